// Stand-in for com.google.android.gms.maps.MapsInitializer (Play services maps).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	/** The stand-in map needs no Play services, so there is nothing to initialize. */
	public static void initialize(Context context) {
	}
}
