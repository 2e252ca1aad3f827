package an.game.lib;

/**
 * Runs a screen fade in static state. SetFadeIn or SetFadeOut starts it, Exec advances one frame,
 * and Draw paints a wipe inside the rectangle from SetFadeRect. The msec argument is used as a
 * count of Exec calls. A finished fade-out stays in FADE_OUT_END, which keeps the rectangle
 * covered while IsFading returns false. A finished fade-in returns to NONE and draws nothing.
 */
public class MyFader {

	private static final int FADE_STATE_NONE 				= 0;
	private static final int FADE_STATE_FADE_IN 			= 1;
	private static final int FADE_STATE_FADE_OUT 			= 2;
	private static final int FADE_STATE_FADE_OUT_END 		= 3;

	private static int _seq = 0;

	private static int _fadeColor = 0;
	private static int _fadeFrame = 0;
	private static int _fadeFrameMax = 0;
	private static int _fadeX = 0;
	private static int _fadeY = 0;
	private static int _fadeWidth = 0;
	private static int _fadeHeight = 0;

	// フェード矩形設定
	public static void SetFadeRect(int x, int y, int width, int height) {
		_fadeX = x;
		_fadeY = y;
		_fadeWidth = width;
		_fadeHeight = height;
	}

	public static void SetFadeIn(int color, int msec) {
		_seq          = FADE_STATE_FADE_IN;
		_fadeColor    = color;
		_fadeFrameMax = msec;
		_fadeFrame    = 0;
	}

	public static void SetFadeOut(int color, int msec) {
		_seq          = FADE_STATE_FADE_OUT;
		_fadeColor    = color;
		_fadeFrameMax = msec;
		_fadeFrame    = 0;
	}

	public static boolean IsFading() {
		return (_seq == FADE_STATE_FADE_IN || _seq == FADE_STATE_FADE_OUT);
	}

	public static void Exec() {
		if (_seq != FADE_STATE_NONE && _seq != FADE_STATE_FADE_OUT_END) {
			// FADE_OUT_END is excluded by the enclosing check, so a finished fade-out stays
			// finished and does not keep counting.
			if (++_fadeFrame >= _fadeFrameMax) {
				if (_seq == FADE_STATE_FADE_OUT) {
					_seq = FADE_STATE_FADE_OUT_END;
				} else {
					_seq = FADE_STATE_NONE;
				}
			}
		}
	}

	public static void Draw() {

		if (_seq != FADE_STATE_NONE) {
			// フェード幅表示
			float rate; // フェードのレート
			rate  = (float)_fadeFrame / _fadeFrameMax;

			if (_seq == FADE_STATE_FADE_IN) {
				// A fade-in runs the fraction backwards, so the covered area shrinks.
				rate = 1.0f - rate;
			}

			final int FADE_STEP_NUM	= 8;	// フェードのステップ数

			// 補完されていないスクロール位置(なめらかではない)
			int fadeWidth = (int)(FADE_STEP_NUM * rate) * _fadeWidth / FADE_STEP_NUM;
			int fadeHeight = _fadeHeight;
			// A fade-out grows leftward from the right edge, and a fade-in keeps its solid part at
			// the left.
			int x = _fadeX + ((_seq == FADE_STATE_FADE_IN) ? 0 : (_fadeWidth - fadeWidth));
			int y = _fadeY;
			MyPaint.SetColor(_fadeColor);
            MyPaint.DrawRectFill(x, y, fadeWidth, fadeHeight);

            // 補完されたスクロール位置(なめらかにする)
            float per = (rate - (float)(int)(FADE_STEP_NUM * rate) / FADE_STEP_NUM) * FADE_STEP_NUM;

            // A one-step-wide column beside the solid part grows to that fraction of the height.
            // For a fade-out it grows upward from the bottom, and for a fade-in it hangs from the
            // top.
            int fadeWidth2 = _fadeWidth / FADE_STEP_NUM;
            int fadeHeight2 = (int)(_fadeHeight * per);
            x = (_seq == FADE_STATE_FADE_IN) ? (x + fadeWidth) : (x - fadeWidth2);
			y = _fadeY + ((_seq == FADE_STATE_FADE_IN) ? 0 : (_fadeHeight - fadeHeight2));
			MyPaint.DrawRectFill(x, y, fadeWidth2, fadeHeight2);
		}
	}

}
