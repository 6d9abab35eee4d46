/*
 * Holds the class passed to its constructor and returns it from every resolveClass call without
 * reading the context.
 */
package unnamed;

/**
 * Always resolves to one class.
 */
public final class ParameterizedTypeRef implements ClassResolver {
    private final Class type;

    public ParameterizedTypeRef(Class type) {
        this.type = type;
    }

    @Override
    public Class resolveClass(ConversionContext context) {
        return type;
    }
}
