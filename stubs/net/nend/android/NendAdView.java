/* Stand-in for the banner ad SDK (no registry serves it): loadAd shows a plain banner placeholder. */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NendAdView extends TextView {
	private int _spotId;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		_spotId = spotId;
	}

	public void loadAd() {
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setMinimumWidth((int)(320 * getResources().getDisplayMetrics().density));
		setMinimumHeight((int)(50 * getResources().getDisplayMetrics().density));
		setText("AD " + _spotId);
	}
}
