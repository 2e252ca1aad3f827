/* Stand-in for the icon ad SDK (no registry serves it): one ad's icon and title. */
package jp.maru.mrd;

import android.graphics.Bitmap;

public class IconContent {
	private Bitmap _icon;
	private String _title;

	IconContent(Bitmap icon, String title) {
		_icon = icon;
		_title = title;
	}

	public Bitmap getIcon() {
		return _icon;
	}

	public String getTitle() {
		return _title;
	}
}
