package com.talvimex.qps;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.PrintWriterPrinter;

import com.talvimex.common.LogHelper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * A helper class for long running services that process a set of tasks.
 * 
 * This service will perform the following tasks:
 * <ul>
 *   <li>Setting up an outstanding wake lock <i>until</i> there is no task left to handle</li>
 *   <li>Safely scheduling tasks using Intent extras (important!)</li>
 *   <li>Setting up and executing worker threads (exactly one per service)</li> 
 * </ul>
 *
 * In order to use this service, users should implement two methods:
 * <ul>
 *   <li>{@link #onTaskReceived(Bundle)}, which will be invoked immediately in the main thread</li>
 *   <li>{@link #onHandleTask(Bundle)} is called to perform the task</li>
 * </ul>
 * 
 * <b>Be sure to call {@link #schedule(Context, Bundle, ComponentName)}
 * so we can setup and expect a wake lock.</b>
 */
abstract class WakefulTaskService extends Service {
	/** the action to pass scheduled intents to. */
	static final String ACTION_UPDATE_SETTINGS = "com.talvimex.qps.UPDATE_SETTINGS";
	
	/** the time, the task was scheduled */  
	static final String EXTRA_RECEIVED = "received";
	
	/** the current settings, by key */
	protected final HashMap<String, String> mSettings = new HashMap<String, String>();
	
	/** keep track of best processing latency (in ms) */
	private long mBestTime = Long.MAX_VALUE;
	
	/** number of tasks received */
	private int mTasks;
	
	/** number of tasks scheduled to the handler */
	private int mScheduled;
	
	/** the handler to use for processing our tasks */
	private TaskHandler mHandler;
	
	/** A wake lock we should hold while processing pending messages. */
	private static PowerManager.WakeLock sWakeLock;
	
	/** keep track of worst processing latency (in ms) */
	private long mWorstTime;

	@Override
	public IBinder onBind(Intent intent) {
		throw new IllegalStateException("this service is not meant to be bound, use startService() instead");
	}
	
	@Override
	public void onCreate() {
		LogHelper.v(this, "onCreate()");
		super.onCreate();
		
		// Keeps the static lock if it is held, because schedule() acquired it before starting us.
		// An unheld lock is dropped so the next schedule() creates a fresh one.
		resetLock(true); 
		
		// start a worker thread
		HandlerThread thread = new HandlerThread(getClass().getSimpleName() + "Handler");
		thread.start();
		final Looper looper = thread.getLooper();
		mHandler = new TaskHandler(looper);		
	}
	
	@Override
	public void onDestroy() {
		LogHelper.v(this, "onDestroy()");
		super.onDestroy();
		// Stops the worker thread. resetLock(false) always drops the static reference, so the next
		// schedule() creates a new lock.
		mHandler.getLooper().quit();
		resetLock(false);
	}
	
	@Override
	public void onLowMemory() {
		LogHelper.v(this, "onLowMemory()");
	}
	
	/**
	 * Returns {@link #START_NOT_STICKY}, so the service is not restarted
	 * with a null intent after being killed by the system.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogHelper.v(this, "onStartCommand(" + (intent != null ? intent.toString() : null) + ", " + flags + ")");
		// A null context never creates a lock. Only intents that went through schedule() find it
		// held; anything else stops the service.
		final PowerManager.WakeLock lock = getLock(null);
		if (lock != null && lock.isHeld()) {
			mTasks++;
			boolean success = false;
			
			final boolean isSettings = ACTION_UPDATE_SETTINGS.equals(intent.getAction());
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
			
			try {
				// Settings updates always go to the worker. The || short-circuits, so
				// onTaskReceived is never called for them.
				if (isSettings || false == onTaskReceived(bundle)) {
					mScheduled++;
					// make sure this is actually the scheduling time
					bundle.putLong(EXTRA_RECEIVED, System.currentTimeMillis());
					
					// Both tasks and settings use what=0, so hasTasks() counts pending settings
					// updates too.
					Message msg = mHandler.obtainMessage(0, bundle);
					msg.arg1 = startId;
					msg.arg2 = (isSettings)
						? TaskHandler.SETTINGS
						: TaskHandler.TASK
					;
					mHandler.sendMessage(msg);
					success = true;
				}
			} finally {
				// Each schedule() acquires the lock once. It is released exactly once: here when
				// nothing was posted, including when onTaskReceived throws, and otherwise in the
				// handler.
				if(false == success) {
					lock.release();
					LogHelper.v(this, "released lock=" + lock + " after processing bundle=" + bundle + " in main thread");
					if(false == isLongRunning()) {
						stopSelf(startId);
					}
				}
			}
		} else {
			LogHelper.e(this, "no wake lock initialized or held, stopping service");
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}
	
	/**
	 * Gets the lock, and (if context is not null) lazily initializes it with a
	 * new lock.
	 */
	private static synchronized PowerManager.WakeLock getLock(Context context) {
		// Synchronized so concurrent first calls share one lock. Reference counting lets several
		// outstanding schedule() calls each hold and release it independently.
		if (sWakeLock == null && context != null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulTaskService.class.getSimpleName());
			sWakeLock.setReferenceCounted(true);
			// released in onStartCommand() or in the handler
		}
		return sWakeLock;
	}
	
	/**
	 * Drops the reference to the lock, unless isHeld is set and the lock is currently held.
	 */
	private static synchronized void resetLock(boolean isHeld) {
		LogHelper.v(WakefulTaskService.class, "resetLock(" + isHeld + ") lock=" + sWakeLock);
		// With isHeld false the reference is always dropped.
		if (sWakeLock != null && (false == isHeld || false == sWakeLock.isHeld())) {
			LogHelper.d(WakefulTaskService.class, "dropping reference to lock=" + sWakeLock);
			sWakeLock = null;
		}
	}
	
	/**
	 * A static method for scheduling tasks using this service.
	 * 
	 * It acquires a wake lock and starts the given component; a non-null
	 * bundle is sent as a settings update in the intent extras.
	 */
	static void schedule(Context context, Bundle bundle, ComponentName component) {
		PowerManager.WakeLock lock = getLock(context);
		// Acquired before startService so the device stays awake until onStartCommand or the
		// handler releases it.
		lock.acquire();
		LogHelper.v(WakefulTaskService.class, "acquired lock=" + lock + " before processing bundle=" + bundle);
		
		Intent intent;
		if(bundle != null) {
			// this is a settings update
			intent = new Intent(ACTION_UPDATE_SETTINGS);
			intent.putExtras(bundle);
		} else {
			// A task intent carries no extras; onStartCommand substitutes an empty Bundle.
			intent = new Intent();
		}
		intent.setComponent(component);
		// the lock is released in onStartCommand() or in the handler
		context.startService(intent);
	}	

	/* === CALLBACK HANDLING === */
	
	/**
	 * do pre-processing in {@link WakefulTaskService#onTaskReceived(Bundle)}, called in the main thread
	 * 
	 * @param bundle the task
	 * 
	 * @return
	 * <ul>
	 *    <li>true, if the task has been handled here and shouldn't be scheduled</li>
	 *    <li>false, if the task should be scheduled to {@link #onHandleTask(Bundle)}</li>
	 * </ul>
	 * 
	 */
	protected abstract boolean onTaskReceived(Bundle bundle);
	
	/**
	 * does the actual processing of the task, will be called in a background thread
	 * @param bundle
	 */
	protected abstract void onHandleTask(Bundle bundle);
	
	/** called from the background thread, <em>iff</em> a settings has changed */
	protected void onSettingsChanged(String key, String value) {
	}
	
	/**
	 * 
	 * @return if the service should (not) be shut down when all tasks
	 * are processed, e.g., if we reference listeners that we want to
	 * persist and not release, then this should return true
	 */
	protected abstract boolean isLongRunning();
	
	/* === HANDLER === */
	
	/** handles tasks and settings updates in the worker thread */
	final class TaskHandler extends Handler {
		public static final int TASK = 0;
		public static final int SETTINGS = 1;
		
		/** indicate that we are currently processing a task */
		volatile boolean isHandlingTask = false;
		
		public TaskHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = (Bundle)msg.obj;
			final int startId = msg.arg1;
			final int message = msg.arg2;
			
			try {
				if(SETTINGS == message) {
					for(String key: bundle.keySet()) {
						// The scheduling timestamp is a long added in onStartCommand, not a
						// setting. Non-string values read back as null through getString.
						if(EXTRA_RECEIVED.equals(key)) {
							continue;
						}
						String v = bundle.getString(key);
						String previous = mSettings.put(key, v);
						// TextUtils.equals accepts nulls. A key seen for the first time with a
						// non-null value counts as a change.
						if(false == TextUtils.equals(v, previous)) {
							onSettingsChanged(key, v);
						}
					}
					// The finally block still runs, so settings messages also release the lock and
					// update the latency figures.
					return;
				}

				if(TASK == message) {
					// okay, forward the bundle to the specific service
					isHandlingTask = true;
					onHandleTask(bundle);
				}
			} finally {
				isHandlingTask = false;
				PowerManager.WakeLock lock = getLock(null);
				if(lock != null) {
					lock.release();
				}
				LogHelper.v(WakefulTaskService.this, "released lock=" + lock + " after processing bundle=" + bundle + " outside main thread");
				if(false == isLongRunning()) {
					stopSelf(startId);
				}
				
				// compute latency statistics
				long tm = System.currentTimeMillis() - bundle.getLong(EXTRA_RECEIVED);
				mBestTime = Math.min(mBestTime, tm);
				mWorstTime = Math.max(mWorstTime, tm);
			}
		}
	};
	
	/** return if we have tasks left */
	protected boolean hasTasks() {
		return mHandler.hasMessages(0) || mHandler.isHandlingTask;
	}
	
	/** @see android.app.Service#dump(FileDescriptor, PrintWriter, String[]) */
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.println(WakefulTaskService.class.getSimpleName() + ":");
		for(String key: mSettings.keySet()) {
			String k = key.toString();
			String v = mSettings.get(k).toString();
			writer.println(k + ": " + v);
		}
		writer.println(" Tasks received: " + mTasks);
		// mScheduled counts messages posted to the worker, settings included, counted at posting
		// time.
		writer.println(" Tasks processed: " + mScheduled);
		// Stays Long.MAX_VALUE until the first message has been handled.
		writer.println(" Best latency: " + mBestTime + " ms");
		writer.println(" Worst latency: " + mWorstTime + " ms");
		mHandler.dump(new PrintWriterPrinter(writer), " ");
		writer.println();
	}
}
