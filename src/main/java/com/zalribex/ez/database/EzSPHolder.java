/*
 * Wraps one app-private SharedPreferences file, named by SPConstants.SpHolderName, with typed put
 * and get methods. Each put writes through the single editor made in the constructor and commits
 * at once, so the value is written before the call returns. Reads fall back to fixed defaults: ""
 * for strings, false for booleans and 0 for numbers, except getBooleanTrueIfNotExist, which falls
 * back to true. The *OtherSP methods open another named preferences file through the stored
 * context on every call. The DIY array methods keep a list as one comma-joined string under a
 * single key.
 */
package com.zalribex.ez.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.database.SPConstants;

public class EzSPHolder
{
	private final String TAG = getClass().getSimpleName();
	private final String SPNAME = SPConstants.SpHolderName;
	public static final String KEY_HAS_PROFILE = "hasProfile";
	SharedPreferences settings;
	SharedPreferences.Editor editor;

	Context context;

	public EzSPHolder(Context context)
	{
		settings = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
		// This one editor is shared by every put, delete and clear call on this file, and each of
		// those calls commits right after its edit.
		editor = settings.edit();
		this.context = context;
	}

	public String getSPName()
	{
		return SPNAME;
	}

	public void putString(String key, String value)
	{
		editor.putString(key, value);
		editor.commit();
	}

	public void putStringInOtherSP(String otherSPName, String key, String value)
	{
		SharedPreferences otherSettings;
		SharedPreferences.Editor otherEditor;

		otherSettings = context.getSharedPreferences(otherSPName, Context.MODE_PRIVATE);
		otherEditor = otherSettings.edit();

		otherEditor.putString(key, value);
		otherEditor.commit();
		
		EzLog.d(TAG, otherSPName+" added "+key+" = "+value);
	}

	public String getStringInOtherSP(String otherSPName, String key)
	{
		SharedPreferences otherSettings;

		otherSettings = context.getSharedPreferences(otherSPName, Context.MODE_PRIVATE);

		return otherSettings.getString(key, "");
	}

	public boolean getBooleanInOtherSP(String otherSPName, String key)
	{
		SharedPreferences otherSettings;

		otherSettings = context.getSharedPreferences(otherSPName, Context.MODE_PRIVATE);

		return otherSettings.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value)
	{
		editor.putBoolean(key, value);
		editor.commit();
		
		if(key.equals("firstTimeRun"))
		{
			EzLog.d(TAG,"OMG! Set firstTimeRun Boolean to: "+value);
		}
	}

	public void putLong(String key, long value)
	{
		editor.putLong(key, value);
		editor.commit();
	}

	public void putInt(String key, int value)
	{
		editor.putInt(key, value);
		editor.commit();
	}

	public void delete(String key)
	{
		editor.remove(key);
		editor.commit();
		EzLog.d(TAG,"NEWSEARCH - DELETED "+key);

	}

	/**
	 * Removes every key in this holder's file only; files reached through the *OtherSP methods are
	 * untouched.
	 */
	public void clear()
	{
		editor.clear();
		editor.commit();
		EzLog.d(TAG,"NEWSEARCH - DELETED ");

	}

	public String getString(String key)
	{
		return settings.getString(key, "");
	}

	public boolean getBoolean(String key)
	{
		return settings.getBoolean(key, false);
	}

	public boolean getBooleanTrueIfNotExist(String key)
	{
		return settings.getBoolean(key, true);
	}

	public long getLong(String key)
	{
		return settings.getLong(key, 0);
	}

	public int getInt(String key)
	{
		return settings.getInt(key, 0);
	}

	public void putDIYArrayString(String key, String valueToPut)
	{
		/**
		 * DIY-Array will let you put many strings in an array (virtual).
		 * Simply, it adds all strings and puts a ',' as a delimiter in the same String object.
		 * 
		 * When fetching, split the string with the same delimiter.
		 */

		String newString = "";

		// Example: with "a,b" stored, putting "c" stores "a,b,c". With nothing stored, getString
		// returns "" and "c" is stored alone. A value that itself holds a comma comes back as two
		// entries on read.
		String previousValues = getString(key);

		if (!previousValues.equals(""))
		{
			newString = previousValues+","+valueToPut;
		}

		else
		{
			newString = valueToPut;
		}

		putString(key, newString);
	}

	/**
	 * When the key is absent, the default "" splits into a one-element array holding "", not an
	 * empty array.
	 */
	public String[] getDIYArrayString(String key)
	{
		/**
		 * @see putDIYArrayString(String key, String valueToPut)
		 */
		
		return settings.getString(key, "").split(",");
	}
}
