/*
 * Runnable that reports a client protocol failure as a download error to the owner's cache
 * handler, passing on only the exception message.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;

import org.apache.http.client.ClientProtocolException;

final class HttpFailureNotifier implements Runnable {

  private CacheOwner owner;
  private ClientProtocolException error;

  HttpFailureNotifier(CacheOwner owner, ClientProtocolException error) {
    super();
    this.owner = owner;
    this.error = error;
  }

  @Override
  public final void run () {
    // owner.cacheHandler is read when run executes, so the handler set on the owner at that moment
    // receives the error.
    SLCacheHandler.notifyDownloadError(owner.cacheHandler, error.getMessage());
  }

}
