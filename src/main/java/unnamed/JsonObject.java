package unnamed;

/**
 * Marks a model that a JsonAdapter reads and writes.
 */
public interface JsonObject {
}
