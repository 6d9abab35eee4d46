/*
 * Converts location states to and from JSON. write emits a nested logRecordTime object and then
 * lets a coordinate copy write its own fields. readField gathers logRecordTime, latitude,
 * longitude and floorNr into nullable fields, which validate checks before build turns them into a
 * LocationState. InitLocationCodec reuses it for its location payload.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class LocationStateCodec extends JsonAdapter
{
    /**
     * Each field stays null until its name is read, which is how validate reports a missing field.
     */
    private LogRecordTime logRecordTime = null;
    private Double latitude = null;
    private Double longitude = null;
    private FloorNr floorNr = null;


    public static void write(final JsonWriter writer, final LocationState state)
            throws JsonException, IOException
    {
        //logRecordTime
        writer.beginObject("logRecordTime");

        new LogRecordTimeCodec();
        LogRecordTimeCodec.write(writer, state.logRecordTime);

        writer.endObject();

        // write the coordinate
        state.toCoordinate().writeTo(writer);
    }


    @Override
    public final LocationState build() throws SLIndoorLocationException
    {
        return new LocationState(logRecordTime, new SLCoordinate3D(latitude, longitude, floorNr));
    }


    @Override
    public final void validate() throws SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        // Checks stop at the first missing field, so a record that lacks both latitude and
        // longitude reports only latitude.
        if (latitude == null) {
            throw new SLMissingJsonFieldException("latitude field is missing");
        }

        if (longitude == null) {
            throw new SLMissingJsonFieldException("longitude field is missing");
        }

        if (floorNr == null) {
            throw new SLMissingJsonFieldException("floorNr field is missing");
        }

        if (logRecordTime == null) {
            throw new SLMissingJsonFieldException("logRecordTime field is missing");
        }
    }


    @Override
    public final void write(final JsonWriter writer, final JsonObject object)
            throws JsonException, IOException
    {
        write(writer, (LocationState) object);
    }


    @Override
    public final boolean readField(final String name, final JsonReader reader)
            throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        if ("logRecordTime".equals(name)) {

            logRecordTime = (LogRecordTime) new LogRecordTimeCodec().parse(reader);
        } else if ("latitude".equals(name)) {
            latitude = reader.nextDouble();
        } else if ("longitude".equals(name)) {
            longitude = reader.nextDouble();
        } else if ("floorNr".equals(name)) {
            floorNr = new FloorNr(reader.nextInt());
        } else {
            // Unrecognised names return false without reading their value.
            return false;
        }

        return true;
    }
}
