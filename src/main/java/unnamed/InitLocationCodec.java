/*
 * Reads and writes initial-location records by handing all field reading and checks to one
 * LocationStateCodec, then wrapping the resulting LocationState in an InitLocation.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class InitLocationCodec extends JsonAdapter
{
    /**
     * Created once in the constructor and reused for every field of one record, so the values it
     * collects persist across readField calls.
     */
    private LocationStateCodec stateCodec;


    public InitLocationCodec()
    {
        stateCodec = new LocationStateCodec();
    }


    @Override
    public final JsonObject build() throws SLIndoorLocationException
    {
        return new InitLocation(stateCodec.build());
    }


    @Override
    public final void validate() throws SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        stateCodec.validate();
    }


    @Override
    public final void write(final JsonWriter writer, final JsonObject object)
            throws JsonException, IOException
    {
        // Passing anything other than an InitLocation here throws ClassCastException.
        LocationStateCodec.write(writer, (InitLocation) object);
    }

    @Override
    public final boolean readField(final String name, final JsonReader reader)
            throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        return stateCodec.readField(name, reader);
    }
}
