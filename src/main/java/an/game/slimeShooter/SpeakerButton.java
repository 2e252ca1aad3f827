/*
 * Shows and handles a sound on/off toggle. The constructor registers a 96x96 touch area at the
 * given position and layer. A tap flips MyMusic's mute state and saves it under the key "mute",
 * and Draw picks the icon cell that matches the current state. Release removes the touch area and
 * frees the image.
 */
package an.game.slimeShooter;

import an.game.lib.MyContext;
import an.game.lib.MyImage;
import an.game.lib.MyMusic;
import an.game.lib.MyTouchEvent;
import an.game.lib.MyTouchRect;

public class SpeakerButton extends MyTouchRect{
	
	//âπÇÃégÇÒÇ≈Ç¢ÇÈç≈è¨íPà ÇÃâÊëúÇÃÉTÉCÉYÅiê≥ï˚å`Ç√Ç¬ÅH)
	public static final int SPEAKER_BUTTON_GRP_WIDTH = 96;		
	/**
	 * The speaker image holds two 96x96 cells side by side: sound on at x 0 and muted at x 96.
	 */
	public static final int SPEAKER_BUTTON_GRP_HEIGHT = 96;
	private static final int SPEAKER_BUTTON_GRP_SX = 0;
	private static final int SPEAKER_BUTTON_GRP_SY = 0;
	
	private MyImage _img = null;
	
	//ãNìÆà¯êî
	public SpeakerButton(int posX, int posY, int layer){
		_img = MyImage.LoadImage(R.drawable.speaker);
			
		_positionX = posX;
		_positionY = posY;
		_width = SPEAKER_BUTTON_GRP_WIDTH;
		_height = SPEAKER_BUTTON_GRP_HEIGHT;
		_touchLayerNo = layer;
		
		MyTouchEvent.AddTouchRect(this);
	}
	
	//âï˙
	public void Release(){
		MyTouchEvent.DeleteTouchRect(this);

		if(_img != null){
			_img.Release();
			_img = null;
		}
	}
	
	//À™ÉTÉEÉìÉhONÅïOFF
	@Override
	public boolean TapEvent(){
		MyMusic.SetMute(!MyMusic.GetMute());
		MyMusic.PlaySE(R.raw.push);
		
		//ê›íËÇï€ë∂
		MyContext.PutBoolean("mute", MyMusic.GetMute());
		// Commit follows PutBoolean, so the flipped value is written out straight away.
		MyContext.Commit();
		
		SetIconTouchScale();
		
		return true; 
	}
	
	public void Draw(){
		// Nothing is drawn while _touchEnable is false; the touch-scale step runs here in Draw,
		// because this class has no Exec.
		if(_touchEnable){
			int sx = SPEAKER_BUTTON_GRP_SX;
			int sy = SPEAKER_BUTTON_GRP_SY;
		
			if(MyMusic.GetMute()){
				// When muted, the source x moves by one cell, from 0 to 96.
				sx += SPEAKER_BUTTON_GRP_WIDTH;
			}
			
			ExecIconTouchScale();
			DrawIconTouchScale(_img, _positionX, _positionY, sx, sy, SPEAKER_BUTTON_GRP_WIDTH, SPEAKER_BUTTON_GRP_HEIGHT, SPEAKER_BUTTON_GRP_WIDTH, SPEAKER_BUTTON_GRP_HEIGHT);
		}
	}
}
