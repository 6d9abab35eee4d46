/*
 * Looks up the enum constant whose exact name equals the string input, using the expected type as
 * the enum class. Any non-string input throws a ConversionException that includes the context
 * path.
 */
package unnamed;

import java.lang.reflect.Type;

public final class EnumConverter implements Converter {

	@Override
	public Object convert(final ConversionContext context, final Object input, final Type expectedType,
			final Class expectedRawType) {
		if (input instanceof String) {
			return Enum.valueOf((Class) expectedType, input.toString());
		}
		throw new ConversionException(String.format("%s:  Don't know how to convert %s to enumerated constant of %s",
				context.path, input, expectedType));
	}
}
