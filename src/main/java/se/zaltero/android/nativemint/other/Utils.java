package se.zaltero.android.nativemint.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.zalribex.ez.database.EzSPHolder;

/**
 * App-wide helpers. Every construction keeps its Context in the static context, which the static
 * members and code without a Context of its own use.
 */
public class Utils {

	/**
	 * Set by whichever Utils was constructed last. Static calls made before any construction see
	 * null.
	 */
	public static Context context;

	/** Set when the project picked in the lobby is public, so Splash needs no pass code for it. */
	public static boolean APPISPUBLIC = false;

	public Utils(Context context) {
		Utils.context = context;
	}

	/**
	 * The project colour stored under key ("ThemeColor", "ThemeSecondColor"), with or without its
	 * leading "#"; gray while none is stored or the value is not a colour.
	 */
	public static int getThemeColor(String key) {
		String color = new EzSPHolder(context).getString(key);
		try {
			// "FF0000" and "#FF0000" give the same colour. Text that parseColor rejects falls back
			// to gray.
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			return Color.GRAY;
		}
	}

	public String loadData(String key) {
		return new EzSPHolder(context).getString(key);
	}

	public void saveData(String value, String key) {
		new EzSPHolder(context).putString(key, value);
	}

	/** Fills a shape background (as from an XML shape drawable) with the colour. */
	public void setShapeColorBackground(Drawable background, int color) {
		// A GradientDrawable or ShapeDrawable is recoloured in place. Any other drawable is
		// tinted, and null is left alone.
		if (background instanceof GradientDrawable) {
			((GradientDrawable) background).setColor(color);
		} else if (background instanceof ShapeDrawable) {
			((ShapeDrawable) background).getPaint().setColor(color);
		} else if (background != null) {
			background.setTint(color);
		}
	}
}
