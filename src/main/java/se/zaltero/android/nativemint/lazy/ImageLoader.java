package se.zaltero.android.nativemint.lazy;

import android.content.Context;
import android.widget.ImageView;

import se.zaltero.android.nativemint.leadingage.ImageLoader_Gallery;

/**
 * Loads a URL's image into an ImageView through ImageLoader_Gallery's memory and file cache,
 * decoded for 100 px and with the empty-image placeholder while it loads.
 */
public class ImageLoader extends ImageLoader_Gallery {

	public ImageLoader(Context context) {
		super(context, 0);
	}

	/**
	 * Tags the view with the URL, so a recycled view shows only the image it asked for last.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		// Set before loading starts, so the tag already names this URL when any load for the view
		// finishes.
		imageView.setTag(url);
		DisplayImage(url, null, imageView, null);
	}
}
