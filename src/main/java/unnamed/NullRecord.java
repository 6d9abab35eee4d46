/*
 * A record of UNKNOWN type whose writeTo emits nothing.
 */
package unnamed;

import java.io.IOException;

public final class NullRecord implements LogData {

	@Override
	public LogRecordType getType() {
		return LogRecordType.UNKNOWN;
	}

	@Override
	public void writeTo(final JsonWriter writer)
			throws JsonException, IOException {
	}
}
