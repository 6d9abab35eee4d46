/*
 * Runnable posted by notifyFinished; when run it calls onConnectionError on the request's
 * listener, if one is set.
 */
package unnamed;

final class FinishedNotifier implements Runnable {

    private AbstractHttpRequest request;

    FinishedNotifier(AbstractHttpRequest req) {
        request = req;
    }

    @Override
    public final void run() {
        if(request.listener != null)
            request.listener.onConnectionError();
    }

}
