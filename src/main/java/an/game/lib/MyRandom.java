/*
 * Holds one shared java.util.Random; Initialize must run before SetSeed or any draw, since the
 * field is null until then and again after Release.
 */
package an.game.lib;

import java.util.Random;

public class MyRandom {
	private static Random _rand = null;	// ランダム
	public static void Initialize(){
		_rand = new Random();
	}
	public static void Release(){
		if(_rand != null){
			_rand = null;
		}
	}
	
	/**
	 * シード値設定
	 */
	public static void SetSeed(long seed) {
		_rand.setSeed(seed);
	}
	
	/**
	 * ランダムな値を取得(負あり)
	 */
	public static int RandomInt() {
		return _rand.nextInt();
	}

	/**
	 * 範囲指定なしランダム値(整数)
	 */
	public static int URandomInt(){
		return _rand.nextInt() & 0x7fffffff;	// マイナスを除いたランダム
	}
	/**
	 * The result spans min to max inclusive: min 1 and max 6 map the range 0..5 onto 1..6.
	 */
	public static int RandomInt(int min, int max){
		// min ～ max の値をランダムに返す
		return URandomInt() % (max - min + 1) + min;
	}

}
