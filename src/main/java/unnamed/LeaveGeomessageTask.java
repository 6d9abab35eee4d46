/*
 * Runnable posted through GeomessageManager's Handler; when run, it passes the captured title and
 * message to one listener's didLeaveGeomessage.
 */
package unnamed;

public final class LeaveGeomessageTask implements Runnable {
    private GeomessageListener listener;
    private String title;
    private String message;

    @Override
    public final void run() {
        listener.didLeaveGeomessage(title, message);
    }

    public LeaveGeomessageTask(GeomessageManager manager, GeomessageListener listener, String title, String message) {
        this.listener = listener;
        this.title = title;
        this.message = message;
    }
}
