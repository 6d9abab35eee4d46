package se.zaltero.android.nativemint.adapters;

/**
 * Integer codes for the kinds of image.
 */
public class ImageType {

	/**
	 * Definitions of imagetypes, predefined ID-numbers.
	 */

	public final static int THUMBNAIL = 1;
	/**
	 * Values must stay distinct, since callers compare against them.
	 */
	public final static int GALLERY = 2;
}
