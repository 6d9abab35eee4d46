/*
 * Converts the input into a TreeSet, handing collections to the context for element conversion
 * with the expected type.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.TreeSet;

public final class SortedSetConverter implements Converter {

	@Override
	public Object convert(final ConversionContext context, final Object input, final Type expectedType,
			final Class expectedRawType) {
		if (input instanceof Collection) {
			return context.convertCollection((Collection) input, new TreeSet(), expectedType);
		}

		// A single value becomes a one-element set. The TreeSet uses natural ordering, so a value
		// that is not Comparable throws ClassCastException on add.
		final TreeSet output = new TreeSet();
		output.add(context.convert(input, null));
		return output;
	}
}
