/*
 * Keeps up to 256 live attacks in a fixed slot array behind a singleton. CreateInstance and then
 * Initialize must run before AddAttack, which indexes the array without a null check, while Exec
 * and Draw do nothing until Initialize. Exec runs each attack and frees its slot as soon as the
 * attack reports STATE_END.
 */
package an.game.slimeShooter;

public class AttackManager {
	public static final int ATTACK_MAX = 256;
	private static AttackManager _instance = null;
	AttackBase[] _attack;
	
	private AttackManager(){
		_attack = null;
	}
	
	public static void CreateInstance(){
		_instance = new AttackManager();
	}
	
	public static AttackManager GetInstance(){
		return _instance;
	}
	
	public static void Destroy(){
		if(null != _instance){
			_instance.Release();
			_instance = null;
		}
	}

	public void Initialize(){
		_attack = new AttackBase[ATTACK_MAX];
		
		for(int i = 0; i < ATTACK_MAX; ++i){
			_attack[i] = null;
		}
	}
	
	public void Release(){
		if(null != _attack){
			for(int i = 0; i < ATTACK_MAX; ++i){
				if(null != _attack[i]){
					_attack[i].Release();
				}
			}
			_attack = null;
		}
	}
	
	/**
	 * Stores the attack in the first empty slot; when all 256 are taken, the attack is released
	 * and dropped, although the caller still holds its reference.
	 */
	public void AddAttack(AttackBase atk){
		for(int i = 0; i < ATTACK_MAX; ++i){
			if(null == _attack[i]){
				_attack[i] = atk;
				atk = null;
				break;
			}
		}
		
		if(null != atk){
			atk.Release();
		}
	}
	
	/**
	 * An attack that ends is released and its slot cleared in the same pass, so a later Draw skips
	 * it.
	 */
	public void Exec(){
		if(_attack != null){
			for(int i = 0; i < ATTACK_MAX; ++i){
				if(null != _attack[i]){
					_attack[i].Exec();
					if(_attack[i].GetState() == AttackBase.STATE_END){
						_attack[i].Release();
						_attack[i] = null;
					}
				}
			}
		}
	}
	
	public void Draw(){
		if(_attack != null){
			for(int i = 0; i < ATTACK_MAX; ++i){
				if(null != _attack[i]){
					_attack[i].Draw();
				}
			}
		}
	}
} // class AttackManager
