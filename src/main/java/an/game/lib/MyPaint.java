package an.game.lib;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

/* ************************************************************ */
/* 描画管理クラス												*/
/* ------------------------------------------------------------ */
/*  線や四角形、文字列の描画を行う								*/
/* ------------------------------------------------------------ */ 
public class MyPaint {
	public static Paint _paint = null;
	
	/* 初期化*/
	public static void Initialize(){
		_paint = new Paint();
		// The paint is shared. Draw calls set the style each time, while color, alpha and text
		// size persist between calls.
		_paint.setStyle(Style.FILL);
		_paint.setColor(Color.GRAY);
	}
	
	/*終了処理*/
	public static void Release(){
		_paint = null;
	}
	
	/* 色セット
	 * @param color 色
	 */
	public static void SetColor(int color){
		if(_paint != null){
			_paint.setColor(color);
		}
	}
	
	/*　文字サイズ設定
	 * @param　size サイズ
	 */
	public static void SetTextSize(int size){
		if(_paint != null){
			_paint.setTextSize(size);
		}
	}
	
	/*　文字列の上部の空き 
	 * @return ベースラインから上に描画できる余白の位置
	 */
	public static float GetTextAscent(){
		// Before Initialize, measurements return 0 and draw calls do nothing.
		if(_paint == null){
			return 0;
		}
		// Ascent is negative, so negating it gives the height above the baseline.
		return -_paint.ascent();
	}
	
	public static float GetTextDescent(){
		if(_paint == null){
			return 0;
		}
		return _paint.descent();
	}
	
	/*アルファ値セット　セットしなければ255となる
	 * @param alpha アルファ値
	 */
	public static void SetAlpha(int alpha){
		if(_paint != null){
			if(alpha > 255) alpha = 255;
			if(alpha < 0) alpha = 0;
			
			_paint.setAlpha(alpha);
		}
	}
	
	/* 文字列の描画
	 * @param str 描画する文字列
	 * @param x 描画座標X
	 * @param y 描画座標Y
	 */
	public static void DrawString(String str , int x , int y){
		if(_paint != null){
			_paint.setStyle(Style.FILL);
			// y is the top of the text. With ascent -20 and y 10, the baseline is at 30.
			MyImage.GetCanvas().drawText(str, x, -_paint.ascent() + y, _paint);
		}
	}
	
	/*　文字列の幅の取得 
	 * @param str 幅を取得する文字列
	 * @return 幅
	 */
	public static int GetStringWidth(String str){
		if(_paint == null)
			return 0;
		return (int) _paint.measureText(str);
	}

	/*　複数行文字列の描画（1行に収める処理はない）
	 * @param text　描画する文字列
	 * @param x　描画座標X
	 * @param y 描画座標Y
	 */
	public static void DrawText(String text , int x , int y){
		if(_paint != null){
			_paint.setStyle(Style.FILL);
			
			// split drops trailing empty strings, so trailing newlines add no lines. GetTextHeight
			// counts the same way.
			String str[] = text.split("\n");
			
			for(int i = 0; i < str.length; i++){
				MyImage.GetCanvas().drawText(str[i], x, -_paint.ascent() + y + ((-_paint.ascent()+ _paint.descent()) * i), _paint);
			}
		}
	}
	
	/*　複数行文字列の描画（1行に収める処理）
	 * @param　text　描画する文字列
	 * @param x 描画座標X
	 * @param y 描画座標Y
	 * @param width 1行の幅
	 */
	public static void DrawText2(String text , int x , int y , int width){
		if(_paint != null){
			_paint.setStyle(Style.FILL);
			
			String str[] = text.split("\n");
			
			int startIndex = 0;
			int index = 0;
			int w = 0;
			int yy = (int)(-_paint.ascent()) + y;
			
			for(int i = 0; i < str.length; i++){
				int slen = str[i].length();
				
				for(int j = 0; j < slen; j++){
					int ccw = (int) _paint.measureText(str[i].substring(j,j+1));
                    
                    // Because the test is >=, a line that would exactly reach width also breaks.
                    // With 25 px glyphs and width 100, three glyphs fit per line.
                    if(( w+ccw) >= width){
                        //描画
                        MyImage.GetCanvas().drawText(str[i].substring(startIndex, index),x,yy,_paint);
                        //描画位置を更新
                        startIndex = index;
                        w = 0;
                        yy = (int)(yy + (-_paint.ascent()+_paint.descent()));
                    }
                    index++;
                    w += ccw;
				}
                if(index > startIndex){
                    MyImage.GetCanvas().drawText(str[i].substring(startIndex, index),x,yy,_paint);
                }
                // Indices restart for each source line, so every newline starts a new drawn line.
                startIndex = 0;
                index = 0;
                w = 0;
                yy = (int)(yy + (-_paint.ascent()+_paint.descent()));
			}
		}
	}
	
	/*複数行の場合最大の幅の取得 
	 * @param text 描画を行う文字列
	 */
	public static int GetTextWidth(String text){
		int result = 0;
		
		if(_paint != null){
			String str[] = text.split("\n");
			
			for(int i = 0; i < str.length; i++){
				int w = (int)_paint.measureText(str[i]);
				if(w > result){
					result = w;
				}
			}
		}
		return result;
	}
	
	/* 複数行の文字列の描画に必要な縦幅を取得　 
	 * @param text 描画する文字列
	 * @return 縦幅
	 */
	public static int GetTextHeight(String text){
		if(_paint == null)
			return 0;
		String str[] = text.split("\n");
		// Line height is truncated before multiplying. With 24.6 px lines, 3 lines give 72.
		return str.length * (int)(-_paint.ascent() + _paint.descent());
	}
	
	/* 矩形描画
	 * @param x　矩形x座標
	 * @param y　矩形y座標
	 * @param width　矩形幅
	 * @param height　矩形高さ
	 */
	public static void DrawRectFill(int x , int y ,int width , int height){
		if(_paint != null){
			_paint.setStyle(Style.FILL);
			MyImage.GetCanvas().drawRect(x, y, x+width, y+height, _paint);
		}
	}
	
	/* 角丸矩形描画
	 * @param x　矩形x座標
	 * @param y　矩形y座標
	 * @param width 矩形幅
	 * @param height 矩形高さ
	 * @param rx 角丸領域Xサイズ
	 * @param ry 角丸領域Yサイズ
	 */
	public static void DrawRoundRectFill(int x , int y , int width , int height , int rx , int ry){
		if(_paint != null){
			_paint.setStyle(Style.FILL);
			RectF rect = new RectF(x , y , x+width , y+height);
			MyImage.GetCanvas().drawRoundRect(rect, rx, ry, _paint);
		}
	}
	

	/* 直線描画 
	 * @param startX 開始X座標
	 * @param startY 開始Y座標
	 * @param stopX 終了X座標
	 * @param stopY 終了Y座標
	 */
	public static void DrawLine(int startX , int startY , int stopX , int stopY){
		if(_paint != null){
			// STROKE at the default width of 0 draws a hairline.
			_paint.setStyle(Style.STROKE);
			MyImage.GetCanvas().drawLine(startX, startY, stopX, stopY, _paint);
		}
	}
	
	/* 円描画
	 * @param cx 円の中心座標X
	 * @param cy 円の中心座標Y
	 * @param radius 円の半径
	 */
	public static void DrawCircleFill(int cx , int cy , int radius){
		if(_paint != null){
			_paint.setStyle(Style.FILL);
			MyImage.GetCanvas().drawCircle(cx, cy, radius, _paint);
		}
	}
	
	/* 円描画
	 * @param cx 円の中心座標X
	 * @param cy 円の中心座標Y
	 * @param radius 円の半径
	 */
	public static void DrawCircle(int cx , int cy , int radius){
		if(_paint != null){
			_paint.setStyle(Style.STROKE);
			MyImage.GetCanvas().drawCircle(cx, cy, radius, _paint);
		}
	}
}
