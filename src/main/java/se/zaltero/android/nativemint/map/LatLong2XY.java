/*
 * Scales coordinates by ten into map pixels. Latitude is counted down from ten times the map
 * bitmap height.
 */
package se.zaltero.android.nativemint.map;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

public class LatLong2XY {

	public LatLong2XY()
	{
		
	}
	public double convertLat2y(double lat)
	{
		
		return  (Activity_Map.map.getBitmapHeight()*10) - (lat*10);
	}
	
	public double convertLng2x(double lng){

		return lng*10;
	}
}
