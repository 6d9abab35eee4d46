/*
 * Callbacks that report whether a cache update download finished or failed with a message.
 */
package com.galtanor.slutilities;

public interface SLCacheHandlerListener {
    void downloadUpdatedCacheDataIfAvailableFinished();
    void downloadUpdatedCacheDataIfAvailableError(String error);
}
