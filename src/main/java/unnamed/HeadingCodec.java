/*
 * Converts heading records to and from JSON. The static write emits a nested logRecordTime object,
 * then the heading value and the status name. The instance side collects fields through readField,
 * checks them in validate and assembles a HeadingRecord in build. A fresh LogRecordTimeCodec
 * parses each nested time object.
 */
package unnamed;

import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class HeadingCodec extends JsonAdapter
{
    /**
     * These three fields stay null until readField sees their names, which is how validate detects
     * missing input.
     */
    private LogRecordTime logRecordTime = null;
    private Double heading;
    private SLHeadingStatus status;


    /**
     * Needs a non-null status, because its enum name is written as a plain string that readField
     * turns back into a constant with valueOf.
     */
    public static void write(final JsonWriter writer, final HeadingRecord heading)
            throws JsonException, IOException
    {
        //logRecordTime
        writer.beginObject("logRecordTime");

        new LogRecordTimeCodec();
        LogRecordTimeCodec.write(writer, heading.logRecordTime);

        writer.endObject();

        //heading
        writer.writeField("heading", heading.heading);

        //heading status
        writer.writeField("status", heading.status.name());
    }


    @Override
    public final JsonObject build() throws SLIndoorLocationException
    {
        return new HeadingRecord(logRecordTime,
                heading, status);
    }


    @Override
    public final void validate() throws SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        if (heading == null) {
            throw new SLMissingJsonFieldException("heading field is missing");
        }

        if (status == null) {
            throw new SLMissingJsonFieldException("status field is missing");
        }

        if (logRecordTime == null) {
            throw new SLMissingJsonFieldException("logRecordTime field is missing");
        }
    }


    @Override
    public final void write(final JsonWriter writer, final JsonObject object)
            throws JsonException, IOException
    {
        write(writer, (HeadingRecord) object);
    }


    /**
     * Names are matched exactly and may arrive in any order; an unrecognised name returns false
     * and leaves its value unread.
     */
    @Override
    public final boolean readField(final String name, final JsonReader reader)
            throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        if ("logRecordTime".equals(name)) {

            logRecordTime = (LogRecordTime) new LogRecordTimeCodec().parse(reader);
        } else if ("heading".equals(name)) {
            heading = reader.nextDouble();
        } else if ("status".equals(name)) {
            // valueOf throws IllegalArgumentException for any string that is not an exact constant
            // name.
            status = SLHeadingStatus.valueOf(reader.nextString());
        } else {
            return false;
        }

        return true;
    }
}
