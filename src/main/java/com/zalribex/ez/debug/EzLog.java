/*
 * Static wrappers around android.util.Log and Toast that emit only while logEnabled is true. The
 * flag is private and no shown code sets it, so it keeps its default of false. p frames one debug
 * message between separator lines so it stands out. displayLogEnabledStatus shows the flag
 * whatever its value.
 */
package com.zalribex.ez.debug;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class EzLog
{
	private static boolean logEnabled;

	public static void d(String tag, String msg)
	{
		if(logEnabled)
		{
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg)
	{
		if(logEnabled)
		{
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg)
	{
		if(logEnabled)
		{
			Log.e(tag, msg);
		}
	}

	public static void v(String tag, String msg)
	{
		if (logEnabled)
		{
			Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg)
	{
		if (logEnabled)
		{
			Log.w(tag, msg);
		}
	}

	public static void p(String tag, String msg)
	{
		if (logEnabled)
		{
			Log.e("**","-------------------------------------------");
			Log.i("**","-------------------------------------------");
			Log.d(tag, msg);
			Log.i("**","-------------------------------------------");
			Log.e("**","-------------------------------------------");
		}
	}
	
	public static void toast(Context c, String msg)
	{
		if (logEnabled)
		{
			Toast.makeText(c, "DEBUG:"+msg, Toast.LENGTH_LONG).show();
		}
	}
	
	public static void displayLogEnabledStatus(Context c)
	{
		Toast.makeText(c, "LOG = "+logEnabled, Toast.LENGTH_SHORT).show();
	}
}
