/*
 * Worker started by its own constructor that calls uploadBeacons repeatedly, waiting 10 seconds
 * between attempts, until it returns true.
 */
package unnamed;

final class UsageInfoSender
  implements Runnable
{
  private LocationUploader uploader;
  
  public UsageInfoSender(LocationUploader uploader)
  {
    this.uploader = uploader;
    new Thread(this, "SendBeaconServerData Thread").start();
  }
  
  @Override
  public final void run()
  {
    while (!uploader.uploadBeacons())
    {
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
