/*
 * Runnable that tells a listener that loading geomessages failed; the manager argument is accepted
 * but not stored.
 */
package unnamed;

public final class GeomessagesFailureNotifier
  implements Runnable
{
  private GeomessageListener listener;
  
  public GeomessagesFailureNotifier(GeomessageManager manager, GeomessageListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    this.listener.didFailLoadingGeomessages();
  }
}
