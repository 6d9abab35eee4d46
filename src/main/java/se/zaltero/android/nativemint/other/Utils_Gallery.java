package se.zaltero.android.nativemint.other;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Utils_Gallery {
	
	/**
	 * Copies in 1024-byte chunks until end of stream; a read or write error is passed on, and
	 * neither stream is closed.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
	{
	    final int buffer_size=1024;
	    byte[] bytes=new byte[buffer_size];
	    for(;;)
	    {
	      int count=is.read(bytes, 0, buffer_size);
	      if(count==-1)
	          break;
	      os.write(bytes, 0, count);
	    }
	}
	
	public static boolean isSwedishLocale() {
		
		String lang = Locale.getDefault().toString().toLowerCase().trim();
		// Matches "sv" anywhere in the locale string, not only as the language code.
		return (lang.indexOf("sv") != -1);
	}

	public static String replaceSweCharsWithZXY(String str) {

		// Every replace looks for the same "x", so only this first one ever changes anything; "x"
		// becomes "ZX".
		str = str.replace("x", "ZX");
		str = str.replace("x", "ZY");
		str = str.replace("x", "ZZ");

		str = str.replace("x", "zx");
		str = str.replace("x", "zy");
		str = str.replace("x", "zz");

		return str;
	}
}
