package unnamed;

import java.lang.reflect.Type;

/**
 * Turns a parsed JSON value (Map, List, String, JsonNumber, Boolean or null) into a value of the
 * expected type.
 */
public interface Converter {
    /**
     * Implementations report a value they can't convert with this unchecked ConversionException.
     */
    Object convert(ConversionContext context, Object value, Type expectedType, Class expectedRawType);
}
