/*
 * Envelope for one log record: the wall-clock time it was written plus its typed payload. Equality
 * and hashing cover both, so two wrappers around equal payloads still differ if their write times
 * differ.
 */
package unnamed;

public final class LogRecordWrapper implements JsonObject
{
    // wall-clock time at which this record is written, in milliseconds since 1970
    long writeTimeMs1970;

    // the record-specific data
    LogData data;


    public LogRecordWrapper(final long writeTimeMs1970, final LogData data)
    {
        this.writeTimeMs1970 = writeTimeMs1970;
        this.data = data;
    }


    /**
     * Stamps the current time, so two wrappers built this way for the same data are unequal unless
     * created within the same millisecond.
     */
    public LogRecordWrapper(final LogData data)
    {
        this.writeTimeMs1970 = System.currentTimeMillis();
        this.data = data;
    }


    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final LogRecordWrapper other = (LogRecordWrapper) obj;
        if (data == null) {
            if (other.data != null) {
                return false;
            }
        } else if (!data.equals(other.data)) {
            return false;
        }

        return writeTimeMs1970 == other.writeTimeMs1970;
    }


    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null payload contributes 0. For example, payload hash 7 and write time 2 give 31 * (31
        // + 7) + 2 = 1180.
        result = prime * result
                 + ((data == null) ? 0 : data.hashCode());
        result =
                prime * result
                + (int) (writeTimeMs1970 ^ (writeTimeMs1970 >>> 32));
        return result;
    }


    @Override
    public final String toString()
    {
        return "LogRecordWrapper [writeTimeMs1970=" + writeTimeMs1970
               + ", data=" + data + "]";
    }
}
