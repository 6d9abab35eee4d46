package unnamed;

public class RecordWriteChecker {
    /**
     * Reports true only when encoding and writing throw no exception; any exception gives false.
     */
    public boolean canWrite(LogRecordWrapper logRecord) {
        try {
            new LogRecordWrapperCodec().toJson(null, logRecord);
            ((JsonWriter) null).write("\n");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
