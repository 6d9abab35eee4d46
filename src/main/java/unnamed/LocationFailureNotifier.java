/*
 * Runnable that reports an indoor location failure as a download error to the owner's cache
 * handler, passing on only the exception message.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;
import com.galtanor.slutilities.type.SLIndoorLocationException;

final class LocationFailureNotifier implements Runnable {

  private CacheOwner owner;
  private SLIndoorLocationException error;

  LocationFailureNotifier(CacheOwner owner, SLIndoorLocationException error) {
    super();
    this.owner = owner;
    this.error = error;
  }

  @Override
  public final void run () {
    SLCacheHandler.notifyDownloadError(owner.cacheHandler, error.getMessage());
  }

}
