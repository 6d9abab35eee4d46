/*
 * Runnable that reports an I/O failure as a download error to the owner's cache handler, passing
 * on only the exception message.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;

import java.io.IOException;

final class IoFailureNotifier implements Runnable {

  private CacheOwner owner;
  private IOException error;

  IoFailureNotifier(CacheOwner owner, IOException error) {
    super();
    this.owner = owner;
    this.error = error;
  }

  @Override
  public final void run () {
    SLCacheHandler.notifyDownloadError(owner.cacheHandler, error.getMessage());
  }

}
