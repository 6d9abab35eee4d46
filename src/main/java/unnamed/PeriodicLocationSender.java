/*
 * Worker started by its own constructor that calls endSession repeatedly, waiting 10 seconds
 * between attempts, until it returns true.
 */
package unnamed;

final class PeriodicLocationSender
  implements Runnable
{
  private LocationUploader uploader;
  
  public PeriodicLocationSender(LocationUploader uploader)
  {
    this.uploader = uploader;
    new Thread(this, "SendEndLocation Thread").start();
  }
  
  @Override
  public final void run()
  {
    while (!this.uploader.endSession()) {
      try
      {
        Thread.sleep(10000L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
}
