/*
 * StreamHolder keeps the InputStream given at construction and returns that same stream from
 * getStream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class StreamHolder {
    InputStream stream;

    public StreamHolder(InputStream in) {
        this.stream = in;
    }

    public InputStream getStream() throws IOException {
        return this.stream;
    }
}
