package com.zalribex.ez.graphics;

import java.io.IOException;

/**
 * Base64 text to bytes and back, for the images the platform sends and receives as text.
 */
public class Base64 {

	public static byte[] decode(String text) throws IOException {
		try {
			// DEFAULT accepts line breaks in the text. Malformed input is rethrown as IOException,
			// so callers handle one checked type.
			return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	public static String encodeBytes(byte[] bytes) {
		// NO_WRAP gives one line with no newline characters.
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}

}
