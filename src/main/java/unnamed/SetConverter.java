/*
 * Converts the input into a HashSet, handing collections to the context for element conversion
 * with the expected type.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;

public final class SetConverter implements Converter {

	@Override
	public Object convert(final ConversionContext context, final Object input, final Type expectedType,
			final Class expectedRawType) {
		if (input instanceof Collection) {
			return context.convertCollection((Collection) input, new HashSet(), expectedType);
		}

		// Any other value is converted with no target type and becomes a one-element set.
		final HashSet output = new HashSet();
		output.add(context.convert(input, null));
		return output;
	}
}
