/*
 * Decodes and encodes AndroidMagnetometerMeasurement by forwarding every call to a
 * MagnetometerMeasurementAdapter, which holds the parsed fields. build wraps the delegate's result
 * in the Android subtype, so decoded readings report the ANDROID_MAGNETOMETER type.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public final class AndroidMagnetometerMeasurementJsonAdapter extends JsonAdapter {
    /**
     * One delegate per adapter instance, so state parsed by readField is still there when validate
     * and build run.
     */
    private MagnetometerMeasurementAdapter delegate = new MagnetometerMeasurementAdapter();

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        return new AndroidMagnetometerMeasurement(this.delegate.build());
    }

    @Override
    public final void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
        this.delegate.validate();
    }

    @Override
    public final void write(JsonWriter writer, JsonObject value) throws JsonException, IOException {
        this.delegate.write(writer, (AndroidMagnetometerMeasurement) value);
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException {
        return this.delegate.readField(fieldName, reader);
    }
}
