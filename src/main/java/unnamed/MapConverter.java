/*
 * Builds a HashMap from a map input through the context, passing key and value types from a
 * parameterized expected type.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class MapConverter implements Converter {

	@Override
	public Object convert(final ConversionContext context, final Object input, final Type expectedType,
			final Class expectedRawType) {
		// Both types stay null when the expected type is raw or not parameterized.
		Type keyType = null;
		Type valType = null;
		if ((expectedType != null) && (expectedType instanceof ParameterizedType)) {
			final ParameterizedType pt = (ParameterizedType) expectedType;
			keyType = pt.getActualTypeArguments()[0];
			valType = pt.getActualTypeArguments()[1];
		}

		// Object type arguments are passed as null, so Map<String,Object> gives key type String
		// and no value type.
		return context.convertMap((Map) input, new HashMap(), (keyType == Object.class ? null : keyType),
				(valType == Object.class ? null : valType));
	}
}
