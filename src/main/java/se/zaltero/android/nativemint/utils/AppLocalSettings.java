package se.zaltero.android.nativemint.utils;

import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

import se.zaltero.android.nativemint.leadingage.Activity_SelfieTicketOptimized;

/**
 * Local settings in one of two SharedPreferences files: one kept for the whole install, one
 * cleared when the app refreshes its data. Missing keys read as "" and false.
 */
public class AppLocalSettings {

	public enum Type {
		PER_APPINSTALL, PER_APPREFRESH
	}

	/**
	 * The mobile-ticket screen while it is open, so a push message can tell it of a valid UUID.
	 */
	public static Activity_SelfieTicketOptimized ActivitySelfieTicketOptimizedInstance;

	private SharedPreferences settings;

	public AppLocalSettings(Type type, Context context) {
		// The file name comes from the enum name, "AppLocalSettings_PER_APPINSTALL" or
		// "AppLocalSettings_PER_APPREFRESH". Renaming a constant switches to another, empty file.
		settings = context.getSharedPreferences("AppLocalSettings_" + type.name(), Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return settings.getString(key, "");
	}

	public void setString(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		settings.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return settings.getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		settings.edit().putBoolean(key, value).commit();
	}

	public Map<String, ?> getAllData() {
		return settings.getAll();
	}

	public void clear() {
		// Empties only this instance's file. The other type's file is untouched.
		settings.edit().clear().commit();
	}
}
