/*
 * Ignores the expected type and binds the value as a bean of whichever class the resolver picks
 * from the context; a class that can't be found becomes a ConversionException prefixed with the
 * path.
 */
package unnamed;

import java.lang.reflect.Type;

/**
 * Converts an object into the class its resolver picks.
 */
public final class DeserializerAdapter implements Converter {
    private final ClassResolver resolver;

    public DeserializerAdapter(ClassResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public Object convert(ConversionContext context, Object value, Type expectedType, Class expectedRawType) {
        try {
            return context.convertObject(value, resolver.resolveClass(context));
        } catch (ClassNotFoundException e) {
            throw new ConversionException(context.path + ": " + e.getMessage());
        }
    }
}
