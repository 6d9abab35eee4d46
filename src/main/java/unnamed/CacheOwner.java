/*
 * Runnable that writes one key/value pair into the cache storage of a cache handler. Each of the
 * three caught failure kinds is posted to the handler as its own notifier object and its stack
 * trace is printed. The handler's update runnable is posted afterwards, whether the write
 * succeeded or failed with one of those three exceptions.
 */
package unnamed;

import com.galtanor.slutilities.SLCacheHandler;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public final class CacheOwner implements Runnable {
    final SLCacheHandler cacheHandler;
    private String cacheKey;
    private String cacheValue;

    public CacheOwner(SLCacheHandler slCacheHandler, String key, String value) {
        this.cacheHandler = slCacheHandler;
        this.cacheKey = key;
        this.cacheValue = value;
    }

    @Override
    public final void run() {
        try {
            SLCacheHandler.getCacheStorage(this.cacheHandler).updateMap(cacheKey, cacheValue, MapType.SLNR);
        }
        catch (ClientProtocolException exc) {
            this.cacheHandler.handler.post(new HttpFailureNotifier(this, exc));
            exc.printStackTrace();
        }
        catch (IOException exc) {
            this.cacheHandler.handler.post(new IoFailureNotifier(this, exc));
            exc.printStackTrace();
        }
        catch (SLIndoorLocationException exc) {
            this.cacheHandler.handler.post(new LocationFailureNotifier(this, exc));
            exc.printStackTrace();
        }
        this.cacheHandler.handler.post(this.cacheHandler.updateRunnable);
    }
}
