/*
 * Plugs version-id parsing into ResponseParserBase. The constructor only passes the MapDownloader2
 * callback up, and parse delegates to a fresh VersionIdsInfo, whose result must be a
 * VersionIdsData or the cast fails.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;
import java.io.InputStream;

final class ResponseParser extends ResponseParserBase {

    /**
     * Creates a parser that reads a VersionIdsData from an input stream.
     */
    ResponseParser(MapDownloader2 callback) {
        super(callback);
    }

    @Override
    final Object parse(InputStream inputStream) throws SLIndoorLocationException, IOException, SLIncompatibleVersionException {
        return (VersionIdsData) new VersionIdsInfo().readFrom(inputStream);
    }

}
