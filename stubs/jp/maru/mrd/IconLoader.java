/*
 * Stand-in for the icon ad SDK's loader (no registry serves it). No network: startLoading hands
 * each registered handler one plain content (a solid icon and a short title), and processTouch
 * opens the touched ad with an ACTION_VIEW intent, as the SDK would.
 */
package jp.maru.mrd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class IconLoader<T> {
	private static final int ICON_SIZE = 64;
	private static final int[] ICON_COLOR = {0xffd04040, 0xff40a040, 0xff4060d0, 0xffd0a020};

	private String _appKey;
	private Activity _activity;
	private Map<T, IconHandler<T>> _handler = new LinkedHashMap<T, IconHandler<T>>();
	private Map<T, IconContent> _content = new LinkedHashMap<T, IconContent>();

	public IconLoader(String appKey, Activity act) {
		_appKey = appKey;
		_activity = act;
	}

	public void putIconHandler(T key, IconHandler<T> handler) {
		_handler.put(key, handler);
	}

	public void removeIconHandler(T key) {
		_handler.remove(key);
	}

	public void startLoading() {
		for (Map.Entry<T, IconHandler<T>> e : new LinkedHashMap<T, IconHandler<T>>(_handler).entrySet()) {
			IconContent content = _content.get(e.getKey());
			if (content == null) {
				Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
				icon.eraseColor(ICON_COLOR[_content.size() % ICON_COLOR.length]);
				content = new IconContent(icon, "AD " + (_content.size() + 1));
				_content.put(e.getKey(), content);
			}
			e.getValue().iconLoaderDidReceiveContent(this, e.getKey(), content);
		}
	}

	public void stopLoading() {
	}

	public void processTouch(T key) {
		if (_content.containsKey(key)) {
			_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.example/" + _appKey + "/" + key)));
		}
	}
}
