/*
 * Keeps the single shared list of map pins and the operations over it. updateIconOrCreate moves a
 * listed pin by ID or builds a new one from a 32 by 32 circular crop of Activity_Map.pinBitmap.
 * The new Icon then adds itself here through addIcon. Drawing, moving, scale bounce and visibility
 * are applied to each listed icon in turn. Taps are matched against each icon's last drawn
 * rectangle.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import com.zalribex.ez.debug.EzLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.interfaces.Interface_PinCallback;
import se.zaltero.android.nativemint.leadingage.Activity_Map;

public class IconManager {
	public final static IconManager INSTANCE = new IconManager();

	private CopyOnWriteArrayList<Icon> icons = new CopyOnWriteArrayList<Icon>(); //so that we can remove stuff, dont wanna iterator active while removing
	private boolean showPin = true;

	public void updateIconOrCreate(int id, String pinType, String fbImageID, double lat, double lng, Interface_PinCallback pinCallback,  boolean onlyOneItem, String argb){

		Log.d("SERVICE", "FBIMGID asfsdfsf sdfs dfsdf sdf  = "+fbImageID);
		
		boolean doesNotAlreadyExsist = true;

		// Every icon with a matching ID is updated, not just the first; only creation is skipped.
		for (Icon icon : icons) {
			if(icon.getId() == id){

				doesNotAlreadyExsist=false;
				icon.setLatitude(lat);
				icon.setLongitude(lng);

				Log.d("ICONMANAGER", "UPDATED ICON - Lat: "+ lat +" ....... Lng:" + lng);
			}
		}


		if(doesNotAlreadyExsist)
		{

			Bitmap b = convertToCircularBitmap(Activity_Map.pinBitmap, 32, 32);

			Icon newIcon = new Icon(b, id, lat, lng, pinCallback,onlyOneItem,argb);

			newIcon.setPinType(pinType);

			Log.d("ICONMANAGER", "NEW ICON with ID =" + id); 
		}
	}

	/**
	 * Fetches and decodes an image over HTTP and returns Activity_Map.iconBitmap on an
	 * IOException. A stream that is not an image decodes to null rather than throwing.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (IOException e) {
			Log.e("SERVICE","FAILED TO GET BITMAP FROM URL!!!!!!!");
			e.printStackTrace();
			return Activity_Map.iconBitmap;
		}
	}
	/**
	 * NOT USED
	 */
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());

		bmp2 = convertToCircularBitmap(bmp2, 52, 52);

		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, 5, 5, null);
		return bmOverlay;
	}

	/**
	 * Converts a bitmap to circular bitmap
	 */

	public Bitmap convertToCircularBitmap(Bitmap bitmap, int width, int height) {

		// Create a circular profile-picture looking thing
		Bitmap circularBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(circularBitmap);

		final Path path = new Path();
		// For 32 by 32 the circle is centred at 15.5, 15.5 with radius 16, giving the inscribed
		// circle of the square. The whole source is stretched into that square before the clip.
		path.addCircle((float)(width - 1) / 2,
				(float)(height - 1) / 2,
				(float) Math.min(width, height) / 2, Path.Direction.CCW);

		canvas.clipPath(path);

		final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		final Rect dst = new Rect(0, 0, width, height);

		canvas.drawBitmap(bitmap, src, dst, null);

		return circularBitmap;
	}

	public synchronized void updateIconPosById(int id, double lat, double lng)
	{
		for(Icon icon : icons) {
			// Unlike updateIconOrCreate, this stops at the first match and creates nothing when
			// the ID is absent.
			if(icon.getId() == id) {
				icon.setLatitude(lat);
				icon.setLongitude(lng);
				break;
			}
		}
	}

	public synchronized void addIcon(Icon icon)
	{
		icons.add(icon);
	}

	public synchronized void removeIcon(Icon icon)
	{
		icons.remove(icon);
	}

	public synchronized void removeIconByID(int id)
	{
		for (Icon icon: icons) {

			if(icon.getId()==id){
				icons.remove(icon);
			}

		}
	}
	
	public synchronized void removeAllIcon()
	{
		for (Icon icon: icons) {

				icons.remove(icon);
		}
	}

	public synchronized void drawIcon(Canvas canvas)
	{
		for(Icon icon : icons)
		{
			icon.draw(canvas);
		}
	}

	/**
	 * checks the hit boxes of all icons stored, if we hit one then open dialog
	 */
	public void checkHitBoxes(float x, float y, float scaleFactor)
	{
		if(!showPin)
			return;
		int halfResourceBarHeight = Activity_Map.headeHeight;
		EzLog.d("MAP", "HeaderHeight = "+ halfResourceBarHeight);
		for(Icon icon : icons) {
			Rect icHitBox = icon.getHitBox(scaleFactor);
			// Each hit box is widened by 20 px on every side, and y is shifted up by twice
			// Activity_Map.headeHeight before the vertical test. Example: header 50 and touch y
			// 400 give 300. That hits a box with top 290 and bottom 340, since 300 lies in 270 to
			// 360.
			if(x >= icHitBox.left-20 && x < icHitBox.right+20)
			{
				float adjustedY = y - halfResourceBarHeight*2;
				if(adjustedY >= icHitBox.top-20 && adjustedY < icHitBox.bottom+20)
				{
					// Every icon under the touch opens its dialog, so overlapping pins can open
					// several dialogs in one tap.
					icon.opdenDialogForPin();
				}
			}
		}
	}

	public void openPinByID(String id) {


		for (Icon icon : icons) {

			String iconID = String.valueOf(icon.getId());

			// The ID is compared as text ignoring case, so any string equal to the decimal ID
			// matches.
			if(id.equalsIgnoreCase(iconID)){
				icon.opdenDialogForPin();
			}

		}			
	}

	public void moveIconsWithMap(int dx, int dy)
	{
		for(Icon icon : icons)
		{
			icon.moveBy(dx, dy);
		}
	}

	public void moveIconsWithMapScale(int x, int y)
	{
		for(Icon icon : icons)
		{
			icon.moveBy(x, y);
		}
	}

	/**
	 * keep the pins bouncing when scaling
	 */
	public void setIconScaleBounce(boolean isScaling)
	{
		for(Icon icon : icons)
		{
			icon.setIsScaleBouncing(isScaling);
		}
	}


	public void showPin(boolean show) {

		for(Icon icon : icons)
		{
			icon.showPin(show);
		}

		// While this flag is false, checkHitBoxes ignores all taps.
		showPin = show;
	}
	
	public void reset() {
		for(Icon icon : icons)
		{
			// Each icon's destroy also removes it from this list, EntityManager and RenderManager;
			// clear then empties whatever is left.
			icon.destroy();
		}
		icons.clear();
	}
}
