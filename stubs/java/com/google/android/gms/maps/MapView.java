// Stand-in for com.google.android.gms.maps.MapView (Play services maps): no tiles; it draws the map's markers (a dot in the marker's hue and its title) where a Web Mercator camera puts them.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends View {

	private final GoogleMap map = new GoogleMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE5E3DF);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	/** Hands the map to the callback on the main thread. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	// The stand-in holds no tiles, surface or connection, so the lifecycle calls have nothing to do.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double pixels = 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density; // the world's width
		float radius = 6 * getResources().getDisplayMetrics().density;
		for (MarkerOptions marker : map.getMarkers()) {
			LatLng p = marker.getPosition();
			if (p == null) continue;
			float x = (float) (getWidth() / 2.0 + (p.longitude - map.target.longitude) / 360 * pixels);
			float y = (float) (getHeight() / 2.0 - (mercator(p.latitude) - mercator(map.target.latitude)) / (2 * Math.PI) * pixels);
			paint.setColor(Color.HSVToColor(new float[] {marker.getIcon().hue, 1, 1}));
			canvas.drawCircle(x, y, radius, paint);
			if (marker.getTitle() != null) {
				paint.setColor(Color.BLACK);
				canvas.drawText(marker.getTitle(), x + 1.5f * radius, y + radius / 2, paint);
			}
		}
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
