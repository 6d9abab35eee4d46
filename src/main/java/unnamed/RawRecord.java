package unnamed;

/**
 * A labelled record with a byte payload.
 */
public interface RawRecord {
    /**
     * Get record label
     */
    String getLabel();

    /**
     * Get record payload
     */
    byte[] getPayload();
}
