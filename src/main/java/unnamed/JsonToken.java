package unnamed;

/**
 * The tokens JsonReader reports.
 */
public enum JsonToken {
    /**
     * End of input has no constant here; nextToken returns null for it.
     */
    START_OBJECT, END_OBJECT, START_ARRAY, END_ARRAY, FIELD_NAME, VALUE_STRING, VALUE_NUMBER, VALUE_TRUE, VALUE_FALSE, VALUE_NULL
}
