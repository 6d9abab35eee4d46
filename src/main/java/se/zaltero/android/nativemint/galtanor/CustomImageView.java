package se.zaltero.android.nativemint.galtanor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

/**
 * Image view that pans with one finger and pinch-zooms through the image matrix, then draws the
 * position marker, uncertainty circle and heading line on top. totalScale keeps the marker in step
 * with the zoomed image.
 */
public class CustomImageView extends ImageView
{
	Paint blue;
	public double uncertaintyRadius, heading;
	//default value for position.
	public boolean displayPosition = true;
	public SLPixelPoint2D pos;
	public SLHeadingStatus headingStatus;
	private float oldDist;
	//touch start point and zoom mid point
	private float startX,startY,midX,midY;
	private float scale=1.0f;
	private float totalScale=1.0f;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode=NONE;
	//matrix for panning and zooming
	private Matrix matrix, savedMatrix;
	private float[] matrixValues;
	
	public Activity_Map delegate;
	
	
	public CustomImageView(Context context)
	{
		super(context);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context)
	{
		pos=new SLPixelPoint2D(100,100);
		uncertaintyRadius = 10;
		heading = 0;
		headingStatus = SLHeadingStatus.UNCONFIRMED;

		matrix = new Matrix();
		savedMatrix = new Matrix();
		matrixValues = new float[9];
		
		blue = new Paint();
		blue.setColor(Color.BLUE);
		blue.setAlpha(255);
		blue.setStrokeWidth(2);
		blue.setStyle(Style.STROKE);
		
		/**
		 * setOnTouchListener
		 * setOnTouchListener(OnTouchListener)
		 * Register a callback to be invoked when a touch event is sent to this view.
		 * OnTouchListener callbacks are sorted by the following rules:
		 * an OnTouchListener that returns true will override the event and not propagate it any farther
		 * an OnTouchListener that consumes an event will receive all following events in that motion stream, even if it is outside the view.
		 */
		this.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// mask the low 8 bits
				// ACTION_MASK	= 	255;
				switch (event.getAction()&MotionEvent.ACTION_MASK)
				{
					/**
					 * Start pan (dragging)
					 */
					case MotionEvent.ACTION_DOWN:
						
						//create a copy of the original matrix
						savedMatrix.set(matrix);
						
						//save start location
						startX = event.getX();
						startY = event.getY();
						
						mode = DRAG;
						break;
						
					case MotionEvent.ACTION_UP:
					// Lifting any finger ends both drag and zoom. A remaining finger does not
					// resume dragging until a new ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_UP:
						//no processing on release
						mode = NONE;
						
						break;
						
					case MotionEvent.ACTION_MOVE:
						/**
						 * Update pan (dragging)
						 */
						if(mode == DRAG)
						{
							// Restart from the matrix saved at touch-down on every move, so the
							// offset is measured from where the gesture began and is not added up
							// again each move.
							matrix.set(savedMatrix);
							//new position = old saved + delta since start of drag
							matrix.postTranslate(event.getX() - startX, event.getY() - startY);
							CustomImageView.this.setImageMatrix(matrix);
						}
						
						/**
						 * Update zoom
						 */
						else if(mode == ZOOM)
						{
						    float newDist = spacing(event);
						    // Fingers closer than 10 px are ignored, so the scale ratio never
						    // divides by a near-zero distance. oldDist is always above 10 once
						    // ZOOM has started.
						    if(newDist > 10f)
						    {
						    	matrix.set(savedMatrix);
						    	//scale relative to the start distance
						    	scale = newDist / oldDist;
						    	//around mid point
						    	matrix.postScale(scale, scale, midX, midY);
						    	matrix.getValues(matrixValues);
						    	// With only uniform scaling and translation applied, entry 0 of
						    	// the matrix is the total zoom. For example, a saved scale of 2
						    	// and a pinch ratio of 1.5 gives 3.
						    	totalScale = matrixValues[0];
						    	CustomImageView.this.setImageMatrix(matrix);
						    }
						}
						break;
						
					/**
					 * ACTION_POINTER_DOWN = 5
					 * A non-primary pointer has gone down.
					 * Use getActionIndex() to retrieve the index of the pointer that changed,
					 * and getPointerId(int) to retrieve its identifier. The index associated with this action indicates which pointer changed
					 */
					case MotionEvent.ACTION_POINTER_DOWN:
						
						
						// When the two fingers start within 10 px of each other, the mode stays as
						// it was and no zoom begins.
						oldDist = spacing(event);
						//zoom if more than 10 pixels between points
						if(oldDist > 10f)
						{
							// Snapshot the matrix so the zoom is relative to the image at the
							// start of the pinch.
							savedMatrix.set(matrix);
							
							//start mid point
							midX = (event.getX(0) + event.getX(1))/2;
							midY = (event.getY(0) + event.getY(1))/2;
							
							mode = ZOOM;
						}
						break;
				}
				// Returning true consumes every event, so this listener keeps receiving the rest
				// of the motion stream.
				return true;
			}
		});
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if(displayPosition)
		{
			float xPos = 0, yPos = 0, radius = 0;
			
			matrix.getValues(matrixValues);
			// Map the image pixel to view coordinates as translation plus pixel times zoom. For
			// example, a translation of 40, x = 100 and zoom 2 give 240. This assumes the matrix
			// has no rotation or skew.
			xPos = (float)(matrixValues[2] + pos.getX()*totalScale);
			yPos = (float)(matrixValues[5] + pos.getY()*totalScale);
			
			//uncertainty radius
			radius = (float) uncertaintyRadius*totalScale;
			
			
			//draw circle at position defined in map view
			blue.setStyle(Style.STROKE);
			canvas.drawCircle(xPos, yPos, radius, blue);
			if(headingStatus == SLHeadingStatus.CONFIRMED )
			{
				//draw line indicating heading
				canvas.drawLine(xPos, yPos,
						xPos + (float)((20*Math.cos(heading*Math.PI/180.0)))*totalScale, 
						yPos + (float)((20*Math.sin(heading*Math.PI/180.0)))*totalScale, blue);
			}
			// The centre dot keeps a fixed 5 px radius at every zoom level.
			blue.setStyle(Style.FILL);
			canvas.drawCircle(xPos, yPos, 5, blue);
		}
	}
	
    /**
     * Needs at least two pointers. It is only called on pointer-down and during ZOOM, and both
     * imply a second finger.
     */
    private float spacing(MotionEvent event)
    {
    	//distance between touch outputs
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x*x + y*y);
    }
    

}
