/*
 * Base for requests that send a body and read a typed reply over HttpURLConnection. Subclasses
 * write the body and parse a successful response; execute runs the whole exchange.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class HttpRequest<T> extends Resource {
    private URL url;
    private String contentType;
    public HttpRequest(String url) throws MalformedURLException {
        // The one-argument form sends the body as application/octet-stream.
        this(url, "application/octet-stream");
    }

    public HttpRequest(String url, String contentType) throws MalformedURLException {
        this(new URL(url), contentType);
    }

    private HttpRequest(URL url, String contentType) {
        this.url = url;
        this.contentType = contentType;
    }
    public abstract void writeRequest(OutputStream out) throws IOException;
    public abstract T readResponse(InputStream is) throws IOException;
    /**
     * The body must be fully written and closed before the status is read. Enabling output makes
     * HttpURLConnection send a POST. Only status 200 yields a parsed response; any other status,
     * including 201 or 204, returns null. Reads time out after 10000 ms, and no connect timeout is
     * set.
     */
    public final T execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setDefaultUseCaches(false);
        connection.setRequestProperty("Content-Type",
                contentType);
        connection.setReadTimeout(10000);
        OutputStream os = connection.getOutputStream();
        writeRequest(os);
        os.flush();
        os.close();
        T response = null;
        InputStream in;
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            in = connection.getInputStream();
            response = readResponse(in);
        } else {
            in = connection.getErrorStream();
        }
        // getErrorStream can return null, so only a stream that exists is closed.
        if (in != null) {
            in.close();
        }
        return response;
    }
}
