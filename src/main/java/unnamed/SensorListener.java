/*
 * Worker started by its own constructor that calls syncSettings with the stored usage info
 * repeatedly, waiting 10 seconds between attempts, until it returns true.
 */
package unnamed;

final class SensorListener
  implements Runnable
{
  private LocationUploader uploader;
  private UsageInfo usageInfo;
  
  public SensorListener(LocationUploader uploader, UsageInfo usageInfo)
  {
    this.uploader = uploader;
    this.usageInfo = usageInfo;
    new Thread(this, "UsageInfo thread").start();

  }
  
  @Override
  public final void run()
  {
	  while (!this.uploader.syncSettings(this.usageInfo)) {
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
