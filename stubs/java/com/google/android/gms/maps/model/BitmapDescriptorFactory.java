// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Play services maps).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0f, HUE_GREEN = 120f;

	/**
	 * Needs no MapsInitializer call, unlike Play services, where an uninitialized factory throws.
	 */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
