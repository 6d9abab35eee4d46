/*
 * Represents one map pin: a bitmap entity placed by turning its integer latitude and longitude
 * into map pixels through LongLatUtils, offset by the map's adjusted position. Each tick
 * recomputes that position. Except during a scale gesture or scale bounce, the tick then nudges
 * the pin one pixel per axis toward its destination. The ARGB string tints the pin through the
 * Paint used in draw. Taps are resolved against the rectangle built in draw and passed to the pin
 * callback.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.zaltero.android.nativemint.interfaces.Interface_PinCallback;
import se.zaltero.android.nativemint.leadingage.Activity_Map;

public class Icon extends BitmapEntity {

	private static final String TAG = "ICON";
	private int destinationX, destinationY;
	public int latitude, longitude;
	private int id;
	private String pinType;
	// basic Hit rectangle
	Rect destRect;
	private boolean showPin = false;
	Paint p;
	Interface_PinCallback pinCallback;
	boolean onlyOneItem;
	private String argb;

	protected EzSPHolder spHolder;

	/**
	 * A new Icon/pin, basically a bitmap in XY coords
	 * @param id which actual pin doe this apply to
	 * @param lat y
	 * @param lng x
	 */
	public Icon(final Bitmap bitmap, int id, double lat, double lng, Interface_PinCallback pinCallback, boolean onlyOneItem, String argb) 
	{
		super(bitmap);
		// Together with the EntityManager registration in Entity's constructor, one new Icon ends
		// up listed in three managers.
		IconManager.INSTANCE.addIcon(this);// singelton code, icon manager manages the list of icons
		RenderManager.INSTANCE.addEntity(this);
		this.setId(id);

		latitude = LongLatUtils.INSTANCE.removePointFrom(lat);
		longitude = LongLatUtils.INSTANCE.removePointFrom(lng);
		
		// If the map is not ready, the NullPointerException is swallowed and the position stays at
		// 0,0 until a tick recomputes it.
		try {
			setYpos(Activity_Map.map.getAdjustedYpos() + LongLatUtils.INSTANCE.getYPixelPositionOnScaledMap(latitude));
			setXpos(Activity_Map.map.getAdjustedXpos() + LongLatUtils.INSTANCE.getXPixelPositionOnScaledMap(longitude));
		} catch (NullPointerException e) {
			Log.d("ICON", "could not set XY pos..");
		}

		this.pinCallback = pinCallback;

		Log.d("ICON", "CREATED A NEW ICON  ----- LAT = "+latitude+" --- LNG = "+longitude );

		this.onlyOneItem=onlyOneItem;
		
		this.argb = argb;
		
		p= new Paint();

		if(!argb.startsWith("#"))
			argb = "#"+argb;
		
		// Accepts 8, 6 or 3 hex digits after the hash. Color.parseColor rejects the 3-digit form,
		// so that form lands in the catch and gets alpha 150, as non-matching input does.
		Pattern pattern = Pattern.compile("^#([A-Fa-f0-9]{8}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
		Matcher matcher = pattern.matcher(argb);
		
		

		if(matcher.matches()){
			try {
				
				int color = Color.parseColor(argb);
				
				int alpha = Color.alpha(color);
				p.setAlpha(alpha);
				
				bitmap.copy(Bitmap.Config.ARGB_8888, true);
			
				// LightingColorFilter multiplies each pixel's RGB by the colour's channels, so
				// white parts of the pin take the colour. The add value of 1 only raises blue by
				// one step.
				LightingColorFilter lcf = new LightingColorFilter(color,1);
				p.setColorFilter(lcf); 
				
			} catch (IllegalArgumentException e) {
				p.setAlpha(150);
			}
		}
		else{
			p.setAlpha(150);
		}

	}

	@Override
	public void onThreadTick() {

		//step towards the destination unless scaling
		if(Activity_Map.mScaleDetector.isInProgress() || shouldScaleBounce)
		{
			Point newLatLng = LongLatUtils.INSTANCE.getPointonScaledRotatedMap(longitude, latitude);
			setXpos(Activity_Map.map.getAdjustedXpos() + newLatLng.x);
			setYpos(Activity_Map.map.getAdjustedYpos() + newLatLng.y);
		}

		else
		{
			Point newLatLng = LongLatUtils.INSTANCE.getPointonScaledRotatedMap(longitude, latitude);
			setXpos(Activity_Map.map.getAdjustedXpos() + newLatLng.x);
			setYpos(Activity_Map.map.getAdjustedYpos() + newLatLng.y);

			// The position was just reset from the map point, so these steps give at most a
			// one-pixel offset per axis, not an accumulated walk. Example: x 50 with destinationX
			// 0 draws at 49 every tick.
			if(getXpos() < destinationX)
			{
				moveBy(1, 0);
			}
			if(getYpos() < destinationY)
			{
				moveBy(0, 1);
			}
			if(getXpos() > destinationX)
			{
				moveBy(-1, 0);
			}
			if(getYpos() > destinationY)
			{
				moveBy(0, -1);
			}
		}
	}	

	@Override
	public void draw(Canvas canvas) {

		try {

			int halfWidthOfBitMap = (int)(((int)(defaultBitmapWidth*Activity_Map.scaleFactor))/2);
			int halfHeightOfBitMap = (int)(((int)(defaultBitmapHeight*Activity_Map.scaleFactor))/2);

			// The rectangle is twice the default bitmap size and ignores scaleFactor. It is
			// centred horizontally on the position with its bottom edge there. Example: 32 by 32
			// at (100, 200) gives left 68, top 136, right 132, bottom 200. It is also kept as the
			// hit box.
			destRect = new Rect(getIntXpos()-defaultBitmapWidth, getIntYpos()-(defaultBitmapHeight*2),(getIntXpos()+defaultBitmapWidth),(getIntYpos()));
			
			canvas.drawBitmap(bitmap, null, destRect, p);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public int getLongitude() {
		return longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(double lat) {
		latitude = LongLatUtils.INSTANCE.removePointFrom(lat);
	}

	public void setLongitude(double lng) {

		longitude = LongLatUtils.INSTANCE.removePointFrom(lng);
	}

	/**
	 * destRect is only set in draw, so draw must have run at least once. The scale argument is not
	 * read.
	 */
	public Rect getHitBox(float scale) {

		return destRect;
	}

	public int getId() {
		return id;
	}

	private void setId(int id) {
		this.id = id;
	}


	public void setPinType(String pinType) {
		this.pinType = pinType;
	}
	
	public String getPinType()
	{
		return pinType;
	}

	private void setDestinationX(float x)
	{
		destinationX = (int) x;
	}

	private void setDestinationY(float y)
	{
		destinationY = (int) y;
	}

	public void setIsScaleBouncing(boolean isScaleing) {

		shouldScaleBounce = isScaleing;

	}
	
	@Override
	public void destroy()
	{
		IconManager.INSTANCE.removeIcon(this);
		super.destroy();
	}

	/**
	 * Alpha 0 hides the pin but leaves its hit box. Showing sets alpha 255, replacing any alpha
	 * taken from the ARGB colour.
	 */
	public void showPin(boolean showPin) {
		this.showPin = showPin;

		if(this.showPin)
		{
			p.setAlpha(255);
		} else {
			p.setAlpha(0);
		}
	}

	public void opdenDialogForPin() {

		pinCallback.loadPinDialog(id, onlyOneItem);
	}

}
