/*
 * Converts LogRecordTime values to and from JSON as two long fields, receiveTimeMs1970 and
 * receiveTimeNs. The enclosing codecs open and close the nested object around write, and they
 * create a new instance of this class to parse one.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class LogRecordTimeCodec extends JsonAdapter
{
    /**
     * Boxed so that null marks a field that has not been read yet.
     */
    private Long receiveTimeMs1970 = null;
    private Long receiveTimeNs = null;


    public static void write(final JsonWriter writer, final LogRecordTime time)
            throws JsonException, IOException
    {
        writer.writeField("receiveTimeMs1970", time.receiveTimeMs1970);
        writer.writeField("receiveTimeNs", time.receiveTimeNs);
    }


    @Override
    public final JsonObject build() throws SLIndoorLocationException
    {
        // Unboxing a null field here throws NullPointerException, so build needs validate to have
        // passed first.
        return new LogRecordTime(receiveTimeMs1970, receiveTimeNs);
    }


    @Override
    public final void validate() throws SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        if (receiveTimeMs1970 == null) {
            throw new SLMissingJsonFieldException("receiveTimeMs1970 field is missing");
        }

        if (receiveTimeNs == null) {
            throw new SLMissingJsonFieldException("receiveTimeNs field is missing");
        }
    }


    @Override
    public final void write(final JsonWriter writer, final JsonObject object)
            throws JsonException, IOException
    {
        write(writer, (LogRecordTime) object);
    }


    @Override
    public final boolean readField(final String name, final JsonReader reader)
            throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        // The two fields may come in either order; an unknown name is left unread and reported by
        // returning false.
        if ("receiveTimeMs1970".equals(name)) {
            receiveTimeMs1970 = reader.nextLong();
        } else if ("receiveTimeNs".equals(name)) {
            receiveTimeNs = reader.nextLong();
        } else {
            return false;
        }

        return true;
    }
}
