package se.zaltero.android.nativemint.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

/**
 * The background map. xPos and yPos are the centre of the drawn bitmap, and its drawn size is the
 * bitmap size times Activity_Map.scaleFactor.
 */
public class Map extends BitmapEntity{


	public Activity_Map delegate;
	public boolean displayPosition = true;
	public SLPixelPoint2D pos;
	public double heading, uncertaintyRadius;
	public SLHeadingStatus headingStatus;
	private float newDeltaX, newDeltaY;


	private float scale = 1.0f;
	public float totalScale = 1.0f;

	Paint blue, marker;
	private float[] matrixValues;
	private Matrix matrix;
	private Matrix savedMatrix;

	public Map(Bitmap b, float x, float y) {
		super(b);

		// Make sure to add the BackgroundEntity to the RenderManagers' background
		RenderManager.INSTANCE.addBackground(this);

		init();


	}

	// Bounce the scale back into range and move the map at a constant rate if the finger is not currently touching the screen 
	@Override
	public void onThreadTick() {
		// Outside 0.3 to 2.0, the scale eases back once no pinch is in progress: up 0.01 per tick,
		// or down 0.1 per tick. From 2.35 it takes four ticks to reach 1.95.
		if (Activity_Map.scaleFactor < 0.3f && !Activity_Map.mScaleDetector.isInProgress()) {
			Activity_Map.scaleFactor += 0.01f;
			IconManager.INSTANCE.setIconScaleBounce(true);
		}
		if (Activity_Map.scaleFactor > 2.0f && !Activity_Map.mScaleDetector.isInProgress()) {
			Activity_Map.scaleFactor -= 0.1f;
			IconManager.INSTANCE.setIconScaleBounce(true);
		}

		// The flag is cleared only strictly inside the range, so at exactly 0.3 or 2.0 it keeps
		// its last value.
		if ((Activity_Map.scaleFactor < 2.0f) && (Activity_Map.scaleFactor> 0.3f)) {
			IconManager.INSTANCE.setIconScaleBounce(false);
		}

		// While the screen is not touched, each edge past a 20 px margin is pulled back 10 px per
		// tick. Once a map wider than the screen less 40 px covers both side margins, both side
		// checks fire and the moves cancel.
		if(!Activity_Map.screenIsTouched){
			// left
			if(xPos-((int)getMapWidth()/2) < (0+20)){
				// Move the map to the right so that its left edge comes back towards the left of the screen
				moveBy(10.0f,0);

			}//end if
			//right
			if(xPos+((int)getMapWidth()/2) > (MySurfaceView.screenWidth-20)){
				moveBy(-10.0f,0);

			}
			// up
			if (yPos - ((int)getMapHeight()/2) < (0+20)) {
				moveBy(0, 10.0f);

			} 


			// down
			if(yPos+((int)getMapHeight()/2) > (MySurfaceView.screenHeight-20)){
				moveBy(0,-10.0f);

			}

		}

	}


	@Override
	public void moveBy(float deltaX, float deltaY) {
		setXpos(xPos +deltaX);
		setYpos(yPos+deltaY);
		// Icons get the deltas truncated to int, so fractional moves shift the map but not the
		// icons. For example, a delta of 0.6 moves the icons by 0.
		IconManager.INSTANCE.moveIconsWithMap((int)deltaX, (int)deltaY);
	}

	protected void init() {
		pos = new SLPixelPoint2D(100,100);
		uncertaintyRadius = 10;
		heading = 0;
		headingStatus = SLHeadingStatus.UNCONFIRMED;
		matrix = new Matrix();
		savedMatrix = new Matrix();
		matrixValues = new float[9];
		blue = new Paint();
		// The paint named blue is white, and it fills the whole screen behind the map.
		blue.setColor(Color.WHITE);
		blue.setAlpha(255);
		blue.setStrokeWidth(2.0f);
		blue.setStyle(Paint.Style.FILL);
		marker = new Paint();
		marker.setColor(Color.BLUE);
		marker.setStrokeWidth(2.0f);
	}


	@Override
	public void draw(Canvas canvas) {



		try{
			// Fill the entire screen with the background paint
			canvas.drawRect(0, 0,Activity_Map.screenWidth, Activity_Map.screenHeight, blue);

			// Make sure that the position of the maps centre is the reference point.
			Rect destRect = new Rect(getIntXpos()-((int)getMapWidth()/2), getIntYpos()-((int)getMapHeight()/2),getIntXpos()+((int)getMapWidth()/2),getIntYpos()+((int)getMapHeight()/2));
			canvas.drawBitmap(bitmap, sourceRect, destRect, null);

			// The user's position on the map: uncertainty circle, heading once confirmed, and a dot.
			if (displayPosition) {
				// pos is in unscaled bitmap pixels, measured from the drawn bitmap's top-left.
				float x = destRect.left + (float) pos.getX() * Activity_Map.scaleFactor;
				float y = destRect.top + (float) pos.getY() * Activity_Map.scaleFactor;
				marker.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(x, y, (float) uncertaintyRadius * Activity_Map.scaleFactor, marker);
				if (headingStatus == SLHeadingStatus.CONFIRMED) {
					// heading is in degrees. 0 points along +x, and since y grows downward, larger
					// values turn clockwise. The line is 20 px long before scaling.
					canvas.drawLine(x, y, x + (float) (20 * Math.cos(heading * Math.PI / 180.0)) * Activity_Map.scaleFactor,
							y + (float) (20 * Math.sin(heading * Math.PI / 180.0)) * Activity_Map.scaleFactor, marker);
				}
				marker.setStyle(Paint.Style.FILL);
				// The dot keeps a 5 px radius at any scale.
				canvas.drawCircle(x, y, 5, marker);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}

	}





	public float getMapHeight() {
		return this.defaultBitmapHeight*Activity_Map.scaleFactor;

	}

	public float getMapWidth() {
		return this.defaultBitmapWidth*Activity_Map.scaleFactor;

	}

	public float getAdjustedXpos() {
		return xPos-((int)getMapWidth()/2);
	}

	public float getAdjustedYpos() {
		return yPos-((int)getMapHeight()/2);
	}

	public void setNewMapBitmap(Bitmap bitmap){
		super.setBitmap(bitmap);
	}


	public void setToCenterOfScreen(){

		// This reduces to xDiff = half the scaled width. A width of 1000 at scale 0.5 gives
		// translate 250 and xDiff 250, so xPos = screenWidth/2 - 250.
		float initialTranslateX = (getBitmapWidth()*0.5f) - ((getBitmapWidth()*0.5f)*(Activity_Map.scaleFactor)); // the x pos of the destination image (translated)
		float initialTranslateY = (getBitmapHeight()*0.5f) - ((getBitmapHeight()*0.5f)*(Activity_Map.scaleFactor)); // the y pos of the destination image (translated)

		float xDiff =   (getBitmapWidth()*0.5f) - initialTranslateX;
		float yDiff = (getBitmapHeight() * 0.5f) - initialTranslateY;

		setXpos((Activity_Map.screenWidth * 0.5f) - xDiff);
		setYpos((Activity_Map.screenHeight * 0.5f) - yDiff);




	}

	public void gotoPin(int pinx, int piny){
		// pinx and piny are unscaled bitmap pixels, and the result puts the pin at the screen
		// centre. With width 1000, scale 2 and pinx 200, xDiff = 1000 - 1600 = -600. The left edge
		// is then screenWidth/2 - 400, so the pin lands at screenWidth/2.
		float initialTranslateX = getMapWidth() - pinx*(Activity_Map.scaleFactor); // the x pos of the destination image (translated)
		float initialTranslateY = getMapHeight() - piny*(Activity_Map.scaleFactor); // the y pos of the destination image (translated)

		float xDiff =   (getMapWidth()*0.5f) - initialTranslateX;
		float yDiff = (getMapHeight() * 0.5f) - initialTranslateY;

		setXpos((Activity_Map.screenWidth * 0.5f) - xDiff);
		setYpos((Activity_Map.screenHeight * 0.5f) - yDiff);

	}

}
