package se.zaltero.android.nativemint.map;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

/**
 * Converts coordinates to map pixels. The bottom-left corner is fixed at 0,0 and the top-right at
 * 1000 times the bitmap size, so coordinates are in thousandths of a bitmap pixel.
 */
public class LongLatUtils {

	/**
	 * Created when the class loads, which reads Activity_Map.map, so that map must exist by then.
	 */
	public static final LongLatUtils INSTANCE =  new LongLatUtils();
	private static String TAG = "LongLat";
	private static double latBottomLeft;
	private static double longBottomLeft;
	private double latTopRight;
	private double longTopRight;
	private static double longSpan;
	private static double latSpan;

	public LongLatUtils(){
		calculateSpan();

	}

	private void calculateSpan() {

		latBottomLeft = 0;
		longBottomLeft = 0;

		// Recomputed on every conversion so a replaced bitmap is picked up.
		latTopRight = 1000*Activity_Map.map.getBitmapHeight();
		longTopRight = 1000*Activity_Map.map.getBitmapWidth();


		longSpan = longTopRight-longBottomLeft;

		if(longSpan < 0){
			longSpan = longSpan*-1;
		}

		latSpan = latTopRight-latBottomLeft;

		if(latSpan < 0){
			latSpan = latSpan*-1;
		}
	}
	
	public Point getPointonScaledRotatedMap(double longitude,double latitude){
		calculateSpan();
		int x = (int)getXPixelPositionOnScaledMap(longitude );
		int y = (int)getYPixelPositionOnScaledMap(latitude );
		// The position is scaled according to the map scale.
		return new Point(x, y);
	}



	public float getXPixelPositionOnScaledMap(double longitude) {
		calculateSpan();
		// used to calculate the pixel position on a map.
		// we assume that min value of long / lat is bottom left
		double tmpMinval = longitude-longBottomLeft;
		// We want to normalize tmpMinVal (i.e. make it positive)
		if(tmpMinval < 0){
			tmpMinval = tmpMinval *-1;
		}
		// A bitmap width of 800 gives longSpan 800000. Longitude 400000 then gives fraction 0.5
		// and x = 400 * scaleFactor.
		double fraction = tmpMinval/longSpan;
		// fraction is now the normalized position on the assumed map

		// we return the position on the map, scaled by the bitmap width and the scale factor
		return (float)(Activity_Map.map.getBitmapWidth()*fraction)*Activity_Map.scaleFactor;

	}

	public float getYPixelPositionOnScaledMap(double latitude) {
		calculateSpan();
		// used to calculate the pixel position on a map.
		// we assume that min value of long / lat is bottom left
		double tmpMinval = latitude-latBottomLeft;
		// We want to normalize tmpMinVal (i.e. make it positive)
		if(tmpMinval < 0){
			tmpMinval = tmpMinval *-1;
		}
		// Y is flipped because latitude grows upward and screen y grows downward, then the result
		// is raised by 25 scaled pixels.
		double fraction = tmpMinval/latSpan;

		// fraction is now the normalized position on the assumed map
		// we return the position on the map, scaled by the bitmap height and the scale factor
		return (float)((1-fraction)*(Activity_Map.map.getBitmapHeight()))*Activity_Map.scaleFactor-(25*Activity_Map.scaleFactor);
	}



	public int removePointFrom(double latOrLong) {
		// A string under 9 characters gets one zero appended before the dot is removed: 59.3325
		// becomes "59.33250", then 5933250. Strings of 9 or more characters are kept as they are.
		boolean leadingZeros = (String.valueOf(latOrLong).length()<9 ? true : (String.valueOf(latOrLong).length()>9 ? false : false));
		String tmpLatOrLong = String.valueOf(latOrLong);

		if(leadingZeros){
			// then we add a zero to the end of the string.
			StringBuffer tmpBuff = new StringBuffer(tmpLatOrLong);
			tmpBuff.insert(tmpLatOrLong.length(), "0");
			tmpLatOrLong = tmpBuff.toString();
		}

		tmpLatOrLong = tmpLatOrLong.replace(".", "");
		// Throws NumberFormatException for E notation or for digits beyond int range.
		return Integer.valueOf(tmpLatOrLong);
	}

	public Point rotatePoint(float angle, Point p){
		Matrix localMatrix = new Matrix();
		// We get the map rectangle
		RectF mapRectangle = new RectF(Activity_Map.map.getIntXpos(),Activity_Map.map.getIntYpos(),Activity_Map.map.getIntXpos()+Activity_Map.map.getMapWidth(),Activity_Map.map.getIntYpos()+Activity_Map.map.getMapHeight());
		// localMatrix is still identity here, so the rectangle is unchanged.
		localMatrix.mapRect(mapRectangle);

		// Rotates by -angle about the centre of the rectangle whose top-left is the map position.
		localMatrix.setRotate(-angle, mapRectangle.centerX(),mapRectangle.centerY());

		float[] pts = {p.x,p.y};
		localMatrix.mapPoints(pts);


		return new Point((int)pts[0], (int)pts[1]);
	}



}
