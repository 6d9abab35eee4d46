/*
 * HTTP request that sends all of the uploader's cached beacons as one serialized batch and treats
 * any response as success, ignoring the body.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class BeaconsUploadRequest extends HttpRequest
{
  private LocationUploader uploader;
  
  BeaconsUploadRequest(LocationUploader uploader, String url, String acceptType)
    throws MalformedURLException
  {
    super(url, acceptType);
    this.uploader = uploader;
  }
  
  @Override
  public final Object readResponse(InputStream input)
    throws IOException
  {
    return true;
  }
  
  @Override
  public final void writeRequest(OutputStream output)
    throws IOException
  {
    // The batch is stamped with the uploader's session id and with the wall-clock time at the
    // moment the body is written, not when the request was built.
    BeaconDataBatch beaconDataBatch = new BeaconDataBatch(this.uploader.sessionId, System.currentTimeMillis(), this.uploader.beaconCache.getBeacons());
    new BeaconBatchSerializer().writeTo(output, beaconDataBatch);
  }
}
