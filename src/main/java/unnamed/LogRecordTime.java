/*
 * Holds the two receive timestamps of a log record. The no-argument constructor captures them now,
 * and the other constructor takes values supplied when a record is rebuilt from JSON. Equality and
 * hashing use both values.
 */
package unnamed;

public final class LogRecordTime implements JsonObject
{
    // wall-clock time, in milliseconds since 1970
    public long receiveTimeMs1970;

    // monotonic timestamp from System.nanoTime(), in nanoseconds
    public long receiveTimeNs;


    public LogRecordTime()
    {
        this.receiveTimeMs1970 = System.currentTimeMillis();
        // The two clocks are read one after the other, so they describe nearly, but not exactly,
        // the same instant.
        this.receiveTimeNs = System.nanoTime();
    }


    public LogRecordTime(final long receiveTimeMs1970, final long receiveTimeNs)
    {
        this.receiveTimeMs1970 = receiveTimeMs1970;
        this.receiveTimeNs = receiveTimeNs;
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

        final LogRecordTime other = (LogRecordTime) obj;
        if (receiveTimeMs1970 != other.receiveTimeMs1970) {
            return false;
        }

        return receiveTimeNs == other.receiveTimeNs;
    }


    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds each long into an int by XORing its high and low halves. For receiveTimeMs1970 = 1
        // and receiveTimeNs = 0, result goes from 1 to 31 + 1 = 32, then to 31 * 32 + 0 = 992.
        result = prime * result
                 + (int) (receiveTimeMs1970 ^ (receiveTimeMs1970 >>> 32));
        result =
                prime * result + (int) (receiveTimeNs ^ (receiveTimeNs >>> 32));
        return result;
    }


    @Override
    public final String toString()
    {
        return "LogRecordTime ["
               + "receiveTimeMs1970=" + receiveTimeMs1970
               + ", receiveTimeNs=" + receiveTimeNs + "]";
    }
}
