/*
 * Subclasses IOException, so parse errors travel through the readers' IOException throws clauses.
 */
package unnamed;

import java.io.IOException;

/**
 * Malformed JSON text.
 */
public class JsonException extends IOException {
    public JsonException(String message) {
        super(message);
    }
}
