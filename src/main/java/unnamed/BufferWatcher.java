/*
 * Background worker, started by its own constructor, that drains the location buffer by uploading
 * batches through the uploader.
 */
package unnamed;

import java.util.ArrayList;

final class BufferWatcher implements Runnable
{
  private LocationUploader uploader;
  private LocationBuffer buffer;
  
  public BufferWatcher(LocationUploader uploader, LocationBuffer locationBuffer)
  {
    this.uploader = uploader;
    this.buffer = locationBuffer;
    new Thread(this, "SendLocation Thread").start();
  }
  
  @Override
  public final void run()
  {
	  ArrayList<LocationSample> batch;
	  do
	  {
	   // Keeps looping while the uploader is not started or samples remain, and exits once it is
	   // started and the buffer is empty. Samples are removed only after a non-empty batch uploads
	   // successfully; otherwise it waits 10 seconds and tries again.
	   if ((!this.uploader.started) || (this.buffer.getSampleCount() > 0))
	   {
	     batch = this.buffer.takeBatch();
	     if ((batch.size() > 0) && (this.uploader.uploadLocations(batch)))
	     {
	       this.buffer.removeOldest(batch.size());
	     }
	     else {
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
	   else
	   {
		   break;
	   }
	  }
	  
	  while (true);
  }
}
