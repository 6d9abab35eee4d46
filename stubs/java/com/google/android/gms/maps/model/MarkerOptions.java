// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Play services maps).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;
	private String title, snippet;
	private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** Markers on this map are never dragged. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** Markers on this map always face the screen. */
	public MarkerOptions flat(boolean flat) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
