package unnamed;

/**
 * A JSON value that can't be turned into the expected type.
 */
public class ConversionException extends RuntimeException {
    /**
     * DeserializerAdapter puts the value's path at the start of the message.
     */
    public ConversionException(String message) {
        super(message);
    }
}
