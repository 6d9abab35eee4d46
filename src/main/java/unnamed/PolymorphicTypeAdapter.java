/*
 * Maps discriminator values to classes through register() and looks the current value up in
 * resolveClass, failing with ClassNotFoundException when nothing matches.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the class from the value of a discriminator field of the object being converted.
 */
public final class PolymorphicTypeAdapter<T> implements ClassResolver {
    private final String fieldName;
    private final Map<String, Class<? extends T>> classes = new HashMap<String, Class<? extends T>>();

    public PolymorphicTypeAdapter(String fieldName) {
        this.fieldName = fieldName;
    }

    public final PolymorphicTypeAdapter<T> register(String value, Class<? extends T> type) {
        // A second registration of the same value replaces the first; returning this allows
        // chained registrations.
        classes.put(value, type);
        return this;
    }

    @Override
    public Class resolveClass(ConversionContext context) throws ClassNotFoundException {
        Object value = context.current instanceof Map ? ((Map) context.current).get(fieldName) : null;
        // String.valueOf makes an absent field, or a current value that is not a Map, look up the
        // text null.
        Class type = classes.get(String.valueOf(value));
        if (type == null) {
            throw new ClassNotFoundException("No class for " + fieldName + "=" + value);
        }
        return type;
    }
}
