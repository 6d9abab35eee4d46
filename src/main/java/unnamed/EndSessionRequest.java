/*
 * HTTP request that ends a session by sending its id in the body and treats any response as
 * success.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class EndSessionRequest extends HttpRequest
{
  private LocationUploader uploader;
  
  EndSessionRequest(LocationUploader uploader, String url, String acceptType)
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
    DataOutputStream out = new DataOutputStream(output);
    // writeBytes writes only the low byte of each character. Closing the DataOutputStream also
    // closes the underlying output stream.
    out.writeBytes("deviceSessionId=" + this.uploader.sessionId);
    out.flush();
    out.close();
  }
}
