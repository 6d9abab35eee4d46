/*
 * Runnable that, when run, tells the cache handler given at construction that its download has
 * finished, through the static notifyDownloadFinished call.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;

public final class CacheFlushTask implements Runnable {

  private SLCacheHandler handler;

  public CacheFlushTask(SLCacheHandler handler) {
    super();
    this.handler = handler;
  }
  
  @Override
  public final void run() {
    SLCacheHandler.notifyDownloadFinished(handler);
  }
  
}
