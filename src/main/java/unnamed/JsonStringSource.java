/*
 * Each createReader call wraps the stored string in a new StringReader, so every reader starts at
 * its first character.
 */
package unnamed;

import java.io.StringReader;

/**
 * JSON text held in a string.
 */
public final class JsonStringSource {
    private final String text;

    public JsonStringSource(String text) {
        this.text = text;
    }

    public final JsonReader createReader() {
        return new JsonReader(new StringReader(text));
    }
}
