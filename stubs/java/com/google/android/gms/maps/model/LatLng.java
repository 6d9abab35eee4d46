// Stand-in for com.google.android.gms.maps.model.LatLng (Play services maps).
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude, longitude;

	public LatLng(double latitude, double longitude) {
		// No clamping or wrapping, unlike the SDK.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
