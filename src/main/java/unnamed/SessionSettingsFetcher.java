/*
 * HTTP request that posts usage info and parses the response into SessionSettings. The uploader
 * argument is not kept.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class SessionSettingsFetcher
  extends HttpRequest
{
  private UsageInfo usageInfo;
  
  SessionSettingsFetcher(LocationUploader uploader, String url, UsageInfo usageInfo)
    throws MalformedURLException
  {
    super(url);
    this.usageInfo = usageInfo;
  }
  
  /**
   * Any exception while parsing is printed and turned into a null result, so callers see null and
   * not an exception. The stream is closed on both paths, and only an IOException from close
   * propagates.
   */
  private static SessionSettings readSettings(InputStream input)
    throws IOException
  {
    DataInputStream dataInput = new DataInputStream(input);
    SessionSettings settings;
    try
    {
      settings = (SessionSettings)new SessionSettingsSerializer().readFrom(dataInput);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      settings = null;
    }
    dataInput.close();
    return settings;
  }
  
  @Override
  public final Object readResponse(InputStream input)
    throws IOException
  {
    return readSettings(input);
  }
  
  @Override
  public final void writeRequest(OutputStream output)
    throws IOException
  {
    // The request body is the usage info given to the constructor, serialized by UsageInfoAdapter.
    new UsageInfoAdapter().writeTo(output, this.usageInfo);
  }
}
