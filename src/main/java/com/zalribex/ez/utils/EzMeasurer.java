package com.zalribex.ez.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels on the context's screen.
 */
public class EzMeasurer {

	private Context context;

	public EzMeasurer(Context context) {
		this.context = context;
	}

	public int getPixelsForDp(int dp) {
		// The cast truncates the float: 3 dp at density 1.5 is 4.5, which gives 4 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

}
