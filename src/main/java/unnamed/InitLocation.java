/*
 * Location state tagged as an initial-location record: it copies a LocationState and reports
 * ANDROID_INIT_LOCATION as its type, which the wrapper codec compares against the type code it
 * read.
 */
package unnamed;

public final class InitLocation extends LocationState implements ProximityMeasurement
{
    private static LogRecordType type = LogRecordType.ANDROID_INIT_LOCATION;


    public InitLocation(LocationState state)
    {
        super(state);
    }

    @Override
    public final LogRecordType getType()
    {
        return type;
    }

    @Override
    public final String toString()
    {
        return "InitLocation ["
               + "logRecordTime=" + logRecordTime
               + ", floorNr=" + floorNr
               + ", latitude=" + latitude
               + ", longitude=" + longitude + "]";
    }
}
