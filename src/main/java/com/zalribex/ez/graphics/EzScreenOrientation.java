/*
 * Reads screen orientation from a Context: isLandscape checks the resource configuration, and
 * getDetailedOrientation returns the default display's rotation.
 */
package com.zalribex.ez.graphics;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

public class EzScreenOrientation
{
	public boolean isLandscape(Context c)
	{
		if(c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			return true;
		}
		return false;
	}

	public int getDetailedOrientation(Context c)
	{
		WindowManager windowManager =  (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
	
		// The value is one of the Surface.ROTATION_0, ROTATION_90, ROTATION_180 or ROTATION_270
		// constants.
		return display.getRotation();
	}
}
