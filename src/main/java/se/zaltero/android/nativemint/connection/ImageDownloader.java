package se.zaltero.android.nativemint.connection;

import android.app.Activity;
import android.widget.ImageView;

import se.zaltero.android.nativemint.leadingage.ImageLoader_Gallery;

/**
 * Downloads a URL's image into an ImageView off the UI thread, through one shared
 * ImageLoader_Gallery (memory and file cache, decoded for 480 px).
 */
public class ImageDownloader {

	/**
	 * CORRECT: the view shows the image of the URL it was last asked for, even when it is reused.
	 */
	public enum Mode {
		CORRECT
	}

	/**
	 * One loader for all instances, built under the class lock so two threads cannot both create
	 * it.
	 */
	private static ImageLoader_Gallery loader;
	private Mode mode = Mode.CORRECT;

	public ImageDownloader(Activity activity) {
		synchronized (ImageDownloader.class) {
			if (loader == null) {
				// The application context keeps the shared loader from holding on to the first
				// Activity.
				loader = new ImageLoader_Gallery(activity.getApplicationContext(), 2);
			}
		}
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void download(String url, ImageView imageView) {
		imageView.setTag(url);
		loader.DisplayImage(url, null, imageView, null);
	}
}
