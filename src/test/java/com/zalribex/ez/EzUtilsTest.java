/*
 * Robolectric tests of the ez helpers, each building its helper directly and checking fixed inputs
 * against expected results. They cover preference storage with its defaults and appended lists,
 * reading and formatting "/Date(ms+offset)/" strings, darkening hex colour strings, and a bitmap
 * round trip through Base64 text.
 */
package com.zalribex.ez;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.graphics.EzColors;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EzUtilsTest {

	@Test
	public void preferencesKeepValuesListsAndDefaults() {
		EzSPHolder sp = new EzSPHolder(RuntimeEnvironment.getApplication());
		assertEquals("", sp.getString("name"));
		// A key that was never written reads as "" from getString and as true from
		// getBooleanTrueIfNotExist.
		assertTrue(sp.getBooleanTrueIfNotExist("flag"));
		sp.putString("name", "Anna");
		sp.putDIYArrayString("ids", "2");
		sp.putDIYArrayString("ids", "5");
		// A second holder on the same application also sees "Anna", so the value lives in the
		// shared preference store and not in the holder object.
		assertEquals("Anna", new EzSPHolder(RuntimeEnvironment.getApplication()).getString("name"));
		// Two puts under "ids" append rather than replace, and the read keeps their order.
		assertArrayEquals(new String[] {"2", "5"}, sp.getDIYArrayString("ids"));
		sp.clear();
		assertEquals("", sp.getString("name"));
	}

	@Test
	public void platformDatesAreReadInTheirOwnOffset() {
		Locale.setDefault(Locale.ENGLISH);
		EzUnixTime time = new EzUnixTime();
		String date = "/Date(1341287352000+0300)/";
		assertEquals(1341287352000L, time.formatUnixTime(date));
		assertEquals("06:49 AM", time.getUnixDateFormated(date));
		// A string cut off before the digits yields 0 instead of throwing.
		assertEquals(0, time.formatUnixTime("/Da"));
		String start = "/Date(1341287352000+0000)/", end = "/Date(1341290952000+0000)/";
		assertTrue(time.isTimeWithinDates(start, 1341287353000L, end));
		// end is 3,600,000 ms (one hour) after start. A time equal to start is rejected while one
		// a second later is accepted, so the start bound is exclusive.
		assertFalse(time.isTimeWithinDates(start, 1341287352000L, end));
	}

	@Test
	public void timesShowInOtherDeviceLanguages() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMAN);
		try {
			EzUnixTime time = new EzUnixTime();
			String date = "/Date(1341287352000+0300)/";
			// Under a German default locale the result is still "06:49 AM", so this format does
			// not follow the device language.
			assertEquals("06:49 AM", time.getUnixDateFormated(date));
			assertTrue(time.getUnixDateFormatedWithCustomTimeZone(date).matches("\\d\\d:\\d\\d"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void darkerColoursReadTheirChannelsAsHex() {
		EzColors colors = new EzColors();
		// The expected strings lower the other two channels by 10 per unit of the last argument,
		// read as hex: 0x6A=106 becomes 0x60=96, and with 2, 0x45=69 becomes 0x31=49. A channel
		// below the step (0x0A, 0x08) stops at 00, and the named channel is left as it is.
		assertEquals("FF6000", colors.convertToDarker(EzColors.RED, "FF6A0A", 1));
		assertEquals("3100C0", colors.convertToDarker(EzColors.BLUE, "4508C0", 2));
	}

	@Test
	public void imagesSurviveTheTripThroughBase64Text() {
		EzGraphicsFactory graphics = new EzGraphicsFactory();
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		String text = graphics.encodeBitmapBytesToString(bitmap);
		// The decoder accepts the text behind a data-URI prefix, and the drawable variant below
		// accepts it bare.
		Bitmap decoded = graphics.decodeImageByteStringtoBitmap("data:image/png;base64," + text);
		assertEquals(4, decoded.getWidth());
		assertEquals(3, decoded.getHeight());
		assertEquals(4, graphics.decodeImageByteStringtoBitmapDrawable(text).getBitmap().getWidth());
	}
}
