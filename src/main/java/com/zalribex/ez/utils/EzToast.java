/*
 * Shows a long-duration toast with the given text as soon as it is constructed.
 */
package com.zalribex.ez.utils;

import android.content.Context;
import android.widget.Toast;

public class EzToast {

	public EzToast(final Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

}
