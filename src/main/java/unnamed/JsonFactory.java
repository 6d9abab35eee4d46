/*
 * Wraps a byte stream in a UTF-8 InputStreamReader or OutputStreamWriter and builds a new
 * JsonReader or JsonWriter over it on each call.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Opens JSON readers and writers on byte streams.
 */
public final class JsonFactory {
    public final JsonReader createReader(InputStream in) {
        return new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public final JsonWriter createWriter(OutputStream out, Encoding encoding) {
        return new JsonWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }
}
