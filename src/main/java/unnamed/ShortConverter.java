/*
 * Converts the input to a Short from a Number or from its string form.
 */
package unnamed;

import java.lang.reflect.Type;

public final class ShortConverter implements Converter {

	@Override
	public Object convert(final ConversionContext context, final Object input, final Type expectedType,
			final Class expectedRawType) {
		if (input instanceof Number) {
			// Narrows without a range check, so 70000 becomes 4464 (70000 minus 65536).
			return ((Number) input).shortValue();
		}
		try {
			// Input such as "1.5", "40000" or null fails here and is rethrown as the context's
			// conversion error.
			return Short.parseShort(input.toString());
		} catch (final Exception e) {
			throw context.conversionError(input, Short.class);
		}
	}
}
