/*
 * Runnable posted by notifySuccess; when run it passes the request itself to the listener's
 * onRequestComplete, if one is set.
 */
package unnamed;

final class SuccessNotifier implements Runnable {

    private AbstractHttpRequest request;

    SuccessNotifier(AbstractHttpRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        if(request.listener != null)
            request.listener.onRequestComplete(request);
    }
}
