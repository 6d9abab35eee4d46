package se.zaltero.android.nativemint.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.leadingage.Activity_Map;

/**
 * Draws the map through a MainThread that lives only between surfaceCreated and surfaceDestroyed;
 * while no thread exists the canvas reports itself paused.
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	// Screen size, this will be used to do the math for placing different objects on the screen.
	public static int screenWidth = 0;
	/**
	 * Static, so every instance overwrites the same values; they are copied from Activity_Map at
	 * construction, which must have set them first.
	 */
	public static int screenHeight = 0;
	
	// Reference to the thread
    private MainThread thread;

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	
        Log.d("SHITTHREAD!","CREATED NEW SURFACEVIEW!! Gonna add a callback yo");

        // Stays null until surfaceCreated, which is why pauseCanvas and isCanvasPaused check for
        // null.
        thread = null;

        // Adding callback
        getHolder().addCallback(this);
        
        // Set focusable
        setFocusable(true);
        
        // Getting window size
        screenHeight = Activity_Map.screenHeight;
        screenWidth = Activity_Map.screenWidth;
        
        Log.d("SURFVIEW","THE SCREENHEIGHT IN SURFACEVIEW IS = " + screenHeight);
    }

    /**
     * Pauses or resumes the main thread, if one exists.
     */
    public void pauseCanvas(boolean state) {
    	
    	if(thread != null)
    		thread.setPause(state);
    }
    
    /**
     * Get the current pause state of the canvas
     * @return true = the thread is paused or there is no thread
     */
    public boolean isCanvasPaused() {
    	
    	if(thread != null)
    		return thread.isCanvasPaused();
    	
    	// No thread means nothing is drawing, so this counts as paused.
    	return true;
    }
    
    public void setRunning(boolean state) {
    }
    
    /**
     * Called when the surface is created
     */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {	
		
		// Creating the thread
		thread = new MainThread(getHolder());
		
		// Start the thread, flag as running
    	thread.setRunning(true);
        // A fresh thread is made for each created surface, since a Java Thread cannot be started
        // twice.
        thread.start();
		
        Log.d("SURFACE","on create surface");
	}

	/**
	 * Called when the surface is destroyed
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		EzLog.d("SHITTHREAD!", "SURFACE DESTROYED CALLED, START KILLLING IT!!");
		
		
		// Tell the thread it has to stop itself
		thread.setRunning(false);
		
		// Wait for the thread to end before the surface is released
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again
			}
		}
		
		// The thread has been waited for, so it has ended by this log.
		EzLog.d("SHITTHREAD!", "STATE OF THREAD = " + thread.getState());
	}

	/**
	 * Called when the surface gets resized
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
		
		// Not used
	}
}
