/*
 * Holds the app Context in static fields, together with its default SharedPreferences and one
 * shared editor that every caller uses. SetContext must be called before any other method. Put
 * calls only stage values on the editor, and they are written synchronously when Commit runs. Get
 * calls read the stored preferences and return defValue when a key is absent. GameFeat passes the
 * stored context to GameFeatAppController.show.
 */
package an.game.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class MyContext {

	private static Context _context = null;
	private static SharedPreferences _sp = null;
	private static SharedPreferences.Editor _edit = null;

	// コンテキストを設定
	public static void SetContext(Context context) {
		_context = context;
		_sp = PreferenceManager.getDefaultSharedPreferences(_context);
		// A single editor is kept, so Put calls from anywhere build up together until one Commit.
		_edit = _sp.edit();
	}

	public static Context GetContext() {
		return _context;
	}

	// データのPUT、GET
	public static void PutInt(String key, int value) {
		_edit.putInt(key, value);
	}
	public static void PutFloat(String key, float value) {
		_edit.putFloat(key, value);
	}
	public static void PutLong(String key, long value) {
		_edit.putLong(key, value);
	}
	public static void PutBoolean(String key, boolean value) {
		_edit.putBoolean(key, value);
	}
	public static void PutString(String key, String value) {
		_edit.putString(key, value);
	}
	public static void Commit() {
		_edit.commit();
	}

	public static int GetInt(String key, int defValue) {
		return _sp.getInt(key, defValue);
	}
	public static float GetFloat(String key, float defValue) {
		return _sp.getFloat(key, defValue);
	}
	public static long GetLong(String key, long defValue) {
		return _sp.getLong(key, defValue);
	}
	public static boolean GetBoolean(String key, boolean defValue) {
		return _sp.getBoolean(key, defValue);
	}
	public static String GetString(String key, String defValue) {
		return _sp.getString(key, defValue);
	}

	// GameFeat
	public static void GameFeat() {
		GameFeatAppController.show(_context);
	}
}
