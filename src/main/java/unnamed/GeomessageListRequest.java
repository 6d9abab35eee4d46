/*
 * HTTP request that asks the server's geomessenger list endpoint for the messages of one map and
 * parses the reply into Geomessage objects. The parsed list is kept in the public result field,
 * which GeomessageManager reads when this request completes.
 */
package unnamed;

import android.content.Context;

import com.galtanor.slutilities.geomessenger.Geomessage;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public final class GeomessageListRequest extends AbstractHttpRequest<List<Geomessage>>{
    private String mapId;
    public List<Geomessage> result;

    public GeomessageListRequest(Context context, String mapId) {
        super(context);
        this.mapId = mapId;
    }
    @Override
    public final String buildBody() throws JsonException, IOException {
        // Form-style body with the map id appended unchanged; a null id sends the text "null".
        return "mapId=" + mapId;
    }

    @Override
    public final URL buildUrl() throws MalformedURLException {
        // The base address is read from the NavigationSettings singleton each time the URL is
        // built.
        return new URL(NavigationSettings.getInstance().serverAddress + "/geomessenger/list");
    }

    @Override
    public final void readResponse(HttpURLConnection connection) throws IOException,
                                                                SLIndoorLocationException,
                                                                SLIncompatibleVersionException {
        GeomessageParser parser = new GeomessageParser();
        InputStream inputStream = connection.getInputStream();
        // Decodes the reply as UTF-8 and collects it in 1024-character chunks until the end of the
        // stream, because the parser needs the complete text.
        Reader reader = new BufferedReader(
                new InputStreamReader(inputStream, "UTF-8"));
        StringBuffer responseBuffer = new StringBuffer();
        char[] buffer = new char[1024];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            responseBuffer.append(buffer, 0, read);
        }
        result = parser.parse(responseBuffer.toString());
    }
}
