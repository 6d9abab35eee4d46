package unnamed;

/**
 * Character encodings a JsonWriter writes.
 */
public enum Encoding {
    /**
     * This is the only constant, and JsonFactory writes UTF-8 whatever is passed.
     */
    UTF8
}
