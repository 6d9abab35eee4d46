/*
 * Converts the input into an ArrayList.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public final class ListConverter implements Converter {

	@Override
	public Object convert(final ConversionContext context, final Object input, final Type expectedType,
			final Class expectedRawType) {
		// Each element of a collection is converted by the context using the expected type.
		if (input instanceof Collection) {
			return context.convertCollection((Collection) input, new ArrayList(), expectedType);
		}

		// Any other value is converted with no target type and wrapped as a one-element list.
		final ArrayList output = new ArrayList();
		output.add(context.convert(input, null));
		return output;
	}
}
