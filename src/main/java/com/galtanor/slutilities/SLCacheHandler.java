/*
 * Wraps a MapDownloader built from the given context and runs the cache download for the given
 * credentials on a new thread through CacheOwner. The static notify helpers let that work report
 * back. They call each registered listener's finished or error callback directly, on whatever
 * thread invokes them.
 */
package com.galtanor.slutilities;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheFlushTask;
import unnamed.CacheOwner;
import unnamed.MapDownloader;

public class SLCacheHandler {

    private MapDownloader cacheStorage;
    private List<SLCacheHandlerListener> listeners = new ArrayList<SLCacheHandlerListener>();
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this class, which must have one.
     */
    public final Handler handler = new Handler();
    public final Runnable updateRunnable = new CacheFlushTask(this);

    public SLCacheHandler(Context context)
    {
        cacheStorage = new MapDownloader(context);
    }

    public static MapDownloader getCacheStorage(SLCacheHandler cacheHandler)
    {
        return cacheHandler.cacheStorage;
    }

    public static void notifyDownloadFinished(SLCacheHandler cacheHandler)
    {
        for (SLCacheHandlerListener listener : cacheHandler.listeners) {
            listener.downloadUpdatedCacheDataIfAvailableFinished();
        }
    }

    public static void notifyDownloadError(SLCacheHandler cacheHandler, String error)
    {
        for (SLCacheHandlerListener listener : cacheHandler.listeners) {
            listener.downloadUpdatedCacheDataIfAvailableError(error);
        }
    }

    public void downloadUpdatedCacheDataIfAvailable(String username, String password)
    {
        // Each call starts its own thread, and nothing here waits for or limits earlier ones.
        Thread thread = new Thread(new CacheOwner(this, password, username));
        thread.start();
    }

    public void registerListener(SLCacheHandlerListener listener)
    {
        this.listeners.add(listener);
    }

    public void unregisterListener(SLCacheHandlerListener listener)
    {
        this.listeners.remove(listener);
    }
}
