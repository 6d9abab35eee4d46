/*
 * Tests whether a log record can be serialised by writing it to the given writer, followed by a
 * newline. It returns true on success and false when any exception is thrown along the way.
 */
package unnamed;

public class RecordWriteChecker {
    private final JsonWriter writer;

    public RecordWriteChecker(JsonWriter writer) {
        this.writer = writer;
    }

    public boolean canWrite(LogRecordWrapper logRecord) {
        try {
            new LogRecordWrapperCodec().writeObject(writer, logRecord);
            writer.write("\n");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
