/*
 * Runnable posted by notifyError that, when run, calls onLoadError on the request's listener if
 * one is still set.
 */
package unnamed;

final class ErrorNotifier implements Runnable {

    private AbstractHttpRequest request;

    private String message;

    ErrorNotifier(AbstractHttpRequest request, String message) {
        this.request = request;
        this.message = message;
    }

    @Override
    public final void run() {
        if(request.listener != null)
            request.listener.onLoadError();
    }

}
