package unnamed;

import java.lang.reflect.Type;

public final class NumberConverter implements Converter {

	@Override
	public Object convert(final ConversionContext context, final Object input, final Type expectedType,
			final Class expectedRawType) {
		// The input must already be a JsonNumber, or this cast throws ClassCastException.
		final JsonNumber jsonNum = (JsonNumber) input;
		// Integral text stays a Long; anything else becomes a Double
		if (jsonNum.text.matches("\\-?\\d+")) {
			return jsonNum.longValue();
		}
		return jsonNum.doubleValue();
	}
}
