/*
 * Reads and writes typed settings in the application's default SharedPreferences, which it looks
 * up again on each call through the context that App stores. No call works before App.onCreate has
 * set that context. Each setter uses commit, so the value is written to disk before the call
 * returns.
 */
package hu.lanneria.iskolaerettsegi.services;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hu.lanneria.iskolaerettsegi.App;

/**
 * The user's settings (id, name, sound), kept in the application's SharedPreferences.
 */
public class PreferencesManager {

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(App.getContext());
	}

	/**
	 * Reading a key with a getter of another type than the one it was written with makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static String getSetting(String key, String defaultValue) {
		return preferences().getString(key, defaultValue);
	}

	public static int getSetting(String key, int defaultValue) {
		return preferences().getInt(key, defaultValue);
	}

	public static boolean getSetting(String key, boolean defaultValue) {
		return preferences().getBoolean(key, defaultValue);
	}

	public static void setSetting(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public static void setSetting(String key, int value) {
		preferences().edit().putInt(key, value).commit();
	}

	public static void setSetting(String key, boolean value) {
		preferences().edit().putBoolean(key, value).commit();
	}
}
