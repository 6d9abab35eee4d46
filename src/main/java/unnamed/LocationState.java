/*
 * Pairs a three-dimensional coordinate with the LogRecordTime at which it was received, and
 * serialises itself through LocationStateCodec. Equality and hashing cover both the coordinate and
 * the time.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;

import java.io.IOException;

public class LocationState extends SLCoordinate3D implements JsonObject
{
    protected LogRecordTime logRecordTime;


    public LocationState(LocationState state)
    {
        super(state);
        // The LogRecordTime reference is shared, not copied, so changes to its public fields show
        // in both states.
        logRecordTime = state.logRecordTime;
    }


    public LocationState(final LogRecordTime logRecordTime, final SLCoordinate3D criteria)
    {
        super(criteria);
        this.logRecordTime = logRecordTime;
    }


    // plain coordinate copy, serialized without the log record time
    public final SLCoordinate3D toCoordinate()
    {
        return new SLCoordinate3D(latitude, longitude, floorNr);
    }


    @Override
    public void writeTo(final JsonWriter writer) throws JsonException, IOException
    {
        new LocationStateCodec();
        LocationStateCodec.write(writer, this);
    }


    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Exact class comparison means an InitLocation never equals a plain LocationState that
        // holds the same values.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        LocationState other = (LocationState) obj;
        if (logRecordTime == null) {
            if (other.logRecordTime != null) {
                return false;
            }
        } else if (!logRecordTime.equals(other.logRecordTime)) {
            return false;
        }

        return true;
    }


    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Combines the coordinate hash with the time hash: for example, 10 and 5 give 31 * 10 + 5
        // = 315. A null time contributes 0.
        return prime * super.hashCode()
               + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
    }


    @Override
    public String toString()
    {
        return "Location State: logRecordTime=" + logRecordTime
               + ", latitude=" + latitude
               + ", longitude=" + longitude
               + ", floorNr=" + floorNr;
    }
}
