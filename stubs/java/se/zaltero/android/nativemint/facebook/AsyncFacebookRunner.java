// Stand-in for com.facebook.android.AsyncFacebookRunner (the old Facebook Android SDK that this package mirrors): only its listener type is used.
package se.zaltero.android.nativemint.facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onFileNotFoundException(FileNotFoundException e);

		void onMalformedURLException(MalformedURLException e);

		void onFacebookError(FacebookError e);
	}
}
