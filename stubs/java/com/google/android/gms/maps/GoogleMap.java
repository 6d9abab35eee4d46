// Stand-in for com.google.android.gms.maps.GoogleMap (Play services maps): keeps the markers and the camera that its MapView draws.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final View view;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	LatLng target = new LatLng(0, 0);
	float zoom = 2;

	GoogleMap(View view) {
		this.view = view;
	}

	/**
	 * Returns no Marker, unlike the Maps SDK.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		view.invalidate();
	}

	/** Stand-in hook: the markers added so far. */
	public List<MarkerOptions> getMarkers() {
		return new ArrayList<MarkerOptions>(markers);
	}
}
