package se.zaltero.android.nativemint.map;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Render loop. Each pass locks the canvas, updates entities, redraws and posts, until
 * setRunning(false).
 */
public class MainThread extends Thread{
	Canvas canvas;

	/** Debugging */
	private static final String TAG = "MainThread";

	/** Desired fps */
	private static final int MAX_FPS = 100;
	/** The frame period in milliseconds*/
	private static final int FRAME_PERIOD = 1000 / MAX_FPS;
	/** Grand max value for frame skipping */
	private static final int MAX_FRAME_SKIPS = 10;

	/** Surface holder that can access the physical surface */
	private SurfaceHolder surfaceHolder;
	/** Flag requesting a canvas update */
	private boolean updateCanvas;
	/** Flag that state if canvas pause is requested */
	private volatile boolean isPaused;
	/** Flag indicating if execution is allowed */
	private volatile boolean running;


	/**
	 * Constructor
	 * @param surfaceHolder is the surface we draw to
	 */
	public MainThread(SurfaceHolder surfaceHolder) {
		// Get handle to the surface
		this.surfaceHolder = surfaceHolder;


		// Start unpaused
		isPaused = false;

	}

	/**
	 * Setter for updating the canvas
	 */
	public void updateCanvas() { updateCanvas = true; }
	/**
	 * Method that request a stop in thread running flag. Suspends execution.
	 * @param b setting the running flag to this value.
	 */
	public void setRunning(boolean b) { running = b; }
	/** 
	 * Pause the surface from drawing.
	 * @param b setting pause to a spesific value
	 */
	public void setPause(boolean b) { isPaused = b; }
	/**
	 * Check if pause is requested.
	 * @return pause flag.
	 */
	public boolean isCanvasPaused() { return isPaused; }

	/**
	 * Called every tick. Updates the entities and draws them to the canvas.
	 */
	@Override
	public void run() {
		// Tell the canvas how much time for each loop
		long beginTime;     // the time when the cycle begun
		int framesSkipped;  // number of frames being skipped 

		Log.v(TAG, "Frame Period " + System.currentTimeMillis());
		while( running ) {
			// While paused, the loop below spins without sleeping until setPause(false) or
			// setRunning(false). Both flags are volatile, so changes from another thread are seen
			// here.
			canvas = null;

			// while canvas is paused, unless a stop is requested
			while(isPaused && running) {
			}
			try {
				canvas = surfaceHolder.lockCanvas();
				synchronized (surfaceHolder) {
					beginTime = System.currentTimeMillis();
					framesSkipped = 0;  // resetting the frames skipped
					// update game state 
					EntityManager.INSTANCE.updateEntities(FRAME_PERIOD, beginTime);
					// render state to the screen
					// draws the canvas on the panel
					RenderManager.INSTANCE.clearCanvas(canvas);
					RenderManager.INSTANCE.drawEntities(canvas);
					// calculate how long did the cycle take
					// calculate sleep time
					int sleepTime = (int)(FRAME_PERIOD - (System.currentTimeMillis() - beginTime));

					if (sleepTime > 0) {
						// if sleepTime > 0 we're OK
						try {
							// send the thread to sleep for a short period
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {}
					}

					// A sleepTime of -25 takes three passes to reach 5, leaving framesSkipped at
					// 3. The loop stops at MAX_FRAME_SKIPS.
					while (sleepTime <= 0 && framesSkipped < MAX_FRAME_SKIPS) {
						// we need to catch up
						sleepTime += FRAME_PERIOD;  // we add the FRAME_PERIOD to get the extra frame we missed
						framesSkipped++;
					}

				}
			}finally {
				// in case of an exception the surface is not left in an inconsistent state
				if (canvas != null) {
					// lockCanvas returns null when the surface is not ready, so only a locked
					// canvas is posted.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}	// end finally

		}


	}
}
