/*
 * Runnable posted through GeomessageManager's Handler; when run, it passes the captured title and
 * message to one listener's didEnterGeomessage.
 */
package unnamed;

public final class EnterGeomessageTask implements Runnable {
    private GeomessageListener listener;
    private String title;
    private String message;

    @Override
    public final void run() {
        listener.didEnterGeomessage(title, message);
    }

    public EnterGeomessageTask(GeomessageManager manager, GeomessageListener listener, String title, String message) {
        this.listener = listener;
        this.title = title;
        this.message = message;
    }
}
