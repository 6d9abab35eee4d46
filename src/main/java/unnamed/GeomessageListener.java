/*
 * Callbacks for a failed geomessage load and for entering or leaving a geomessage area.
 */
package unnamed;

public interface GeomessageListener {
    void didFailLoadingGeomessages();
    void didEnterGeomessage(String title, String message);
    void didLeaveGeomessage(String title, String message);
}
