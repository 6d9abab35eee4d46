/*
 * Extends the map entity base with a bitmap. The constructor and setBitmap keep the current
 * bitmap, the default bitmap reference, their size and a full-size source rectangle in step.
 * Centre positions are the integer position plus half the bitmap size scaled by
 * Activity_Map.scaleFactor. destroy unregisters the entity from both EntityManager and
 * RenderManager.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

public abstract class BitmapEntity extends Entity {

	protected Rect sourceRect;
	protected int centerX, centerY;
	protected Bitmap bitmap;
	protected Bitmap defaultBitmap;
	public int defaultBitmapWidth,defaultBitmapHeight;
	
	Matrix mtx;
	boolean isScaleing;
	RectF r;
	boolean shouldScaleBounce;
	
	public BitmapEntity(Bitmap sprite) {

		bitmap = sprite;
		defaultBitmap = sprite;
		defaultBitmapWidth = sprite.getWidth();
		defaultBitmapHeight = sprite.getHeight();
		sourceRect = new Rect(0, 0, defaultBitmapWidth, defaultBitmapHeight);
		mtx = new Matrix();
	}

	public int getCurrentCenterX() {

		// Example: at x 100, a 40 px wide bitmap at scale 1.5 gives 100 + 60 / 2 = 130. The result
		// is also cached in centerX.
		centerX = (int) (getIntXpos() + ((bitmap.getWidth() * Activity_Map.scaleFactor) / 2));
		return centerX;
	}

	public int getCurrentCenterY() {

		centerY = (int) (getIntYpos() + ((bitmap.getHeight() * Activity_Map.scaleFactor) / 2));
		return centerY;
	}

	public int getBitmapHeight() {

		return bitmap.getHeight();
	}
	
	public int getBitmapWidth() {

		return bitmap.getWidth();
	}
	
    public void destroy() {
        // Removing the entity from both managers stops both ticks and drawing for it.
        EntityManager.INSTANCE.removeEntity(this);
        RenderManager.INSTANCE.removeEntity(this);
    }
	
	public void setBitmap(Bitmap newBitmap) {

		bitmap = newBitmap;
		defaultBitmap = newBitmap;
		defaultBitmapHeight = newBitmap.getHeight();
		defaultBitmapWidth = newBitmap.getWidth();
		sourceRect = new Rect(0, 0, defaultBitmapWidth, defaultBitmapHeight);
		EzLog.d("BMENTITY", "BITMAPSHIT - BM w:" + bitmap.getWidth() + " ..w: " + bitmap.getHeight());
		
	}
	
	@Override
	public void recycleBitmap()
	{
		bitmap.recycle();
		defaultBitmap.recycle();
	}
}
