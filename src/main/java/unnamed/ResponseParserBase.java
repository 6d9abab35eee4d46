/*
 * Subclasses supply parse(); fetchVersionIds opens a POST connection, sends the form body, and
 * hands a successful response stream to parse.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form to the map server and parses the answer.
 */
abstract class ResponseParserBase {

    /**
     * The downloader's server answers the requests.
     */
    ResponseParserBase(MapDownloader2 downloader) {
    }

    abstract Object parse(InputStream inputStream) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException;

    /**
     * Gives null when the server has no answer for the form.
     */
    final Object fetchVersionIds(String url, String postBody) throws IOException, SLIndoorLocationException {
        // Sends the body as UTF-8 form data; any response code other than 200 gives null without
        // reading the body.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(postBody.getBytes("UTF-8"));
        out.close();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        InputStream inputStream = connection.getInputStream();
        try {
            return parse(inputStream);
        } catch (SLIncompatibleVersionException e) {
            throw new SLIndoorLocationException(e.getMessage());
        } finally {
            // Runs whether parse returns or throws, so the response stream is closed on every
            // outcome.
            inputStream.close();
        }
    }
}
