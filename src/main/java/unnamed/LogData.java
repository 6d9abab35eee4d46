/*
 * Record payload that reports its type and writes its own fields; wrappers compare payloads
 * through equals.
 */
package unnamed;

import java.io.IOException;

public interface LogData extends JsonObject
{
    public LogRecordType getType();

    public void writeTo(JsonWriter writer) throws JsonException, IOException;

    @Override
    public boolean equals(Object obj);

    @Override
    public int hashCode();
}
