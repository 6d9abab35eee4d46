package unnamed;

import java.util.Arrays;

/**
 * A path of property names from the root of a JSON value; collection elements are named
 * "values", map keys "keys".
 */
public final class TypeKey {
    private final String[] path;

    public TypeKey(String... path) {
        // The array is kept as passed, not copied; equals and hashCode compare its elements in
        // order.
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TypeKey && Arrays.equals(path, ((TypeKey) obj).path);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(path);
    }
}
