/*
 * Sends one LocationBatch as JSON through LocationBatchSerializer and reads back a single long.
 * LocationUploader accepts the upload only when that long equals the batch's sentDeviceTime.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

/**
 * Posts a list of location samples to a server.
 */
final class LocationBatchPoster extends HttpRequest {

    private LocationBatch batch;

    LocationBatchPoster(LocationUploader uploader, String url, LocationBatch batch) throws MalformedURLException {
        super(url);
        this.batch = batch;
    }

    @Override
    public final Object readResponse(InputStream is) throws IOException {
        DataInputStream inStream = new DataInputStream(is);
        // readLong consumes exactly eight big-endian bytes; a shorter body raises EOFException.
        long sentTime = inStream.readLong();
        inStream.close();
        return Long.valueOf(sentTime);
    }

    @Override
    public final void writeRequest(OutputStream os) throws IOException {
        LocationBatchSerializer ser = new LocationBatchSerializer();
        ser.writeTo(os, this.batch);
    }
}
