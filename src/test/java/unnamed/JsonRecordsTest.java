/*
 * Checks the JSON record types. Most tests build a value, write it with a JsonWriter, codec or
 * adapter, read it back and compare with equals. Two tests instead read fixed JSON text: one
 * checks that a record without a floor is rejected, the other that the "IMAG" type maps to the iOS
 * magnetometer. The proximity test writes through RecordWriteChecker and reads the result with
 * LogRecordWrapperCodec.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLMotionType;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;

public class JsonRecordsTest {

    @Test
    public void mapInfoRoundTrips() throws Exception {
        // The quotes in the name check escaping, and the last field is null.
        MapInfo info = new MapInfo("Hall \"A\"", "2017-05-01", "venue-1", "map-7", "v3", null);
        StringWriter text = new StringWriter();
        JsonWriter writer = new JsonWriter(text);
        // writeJson writes only the fields, so the test opens and closes the enclosing object
        // itself.
        writer.beginObject();
        info.writeJson(writer);
        writer.endObject();
        writer.close();

        JsonReader reader = new JsonReader(new StringReader(text.toString()));
        // The first token is consumed before fromJson reads the fields.
        reader.nextToken();
        assertEquals(info, MapInfo.fromJson(reader));
    }

    @Test
    public void locationRecordRoundTrips() throws Exception {
        // A negative floor number is part of the round trip.
        NavLocation location = new NavLocation(new LogRecordTime(1500000000000L, 42L),
                new SLCoordinate3D(59.3293, 18.0686, new FloorNr(-1)), 2.5, 0.75,
                SLLocationStatus.CONFIRMED, MotionSource.STEP, SLMotionType.WALKING);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new NavLocationCodec().writeTo(out, location);

        assertEquals(location, new NavLocationCodec().readFrom(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test(expected = SLMissingJsonFieldException.class)
    public void recordWithoutFloorIsRejected() throws Exception {
        // The text has a time, latitude and longitude but no floor, which must raise
        // SLMissingJsonFieldException.
        String json = "{\"logRecordTime\":{\"receiveTimeMs1970\":1,\"receiveTimeNs\":2},"
                + "\"latitude\":59.3,\"longitude\":18.0}";
        new LocationStateCodec().readFrom(new ByteArrayInputStream(json.getBytes("UTF-8")));
    }

    @Test
    public void wifi5GHzBeaconRoundTrips() throws Exception {
        Wifi5GHz wifi = new Wifi5GHz(new Wifi5GHzId("01:23:45:67:89:ab"), "Pixel", "Google", DeviceOs.ANDROID);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Wifi5GHzAdapter().writeTo(out, wifi);

        assertEquals(wifi, new Wifi5GHzAdapter().readFrom(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void iosMagnetometerRecordIsRead() throws Exception {
        // The record's data is nested under "data", with the type code given beside it.
        String json = "{\"writeTimeMs1970\":5,\"type\":\"IMAG\",\"data\":{\"logRecordTime\":"
                + "{\"receiveTimeMs1970\":1,\"receiveTimeNs\":2},\"eventTime\":3,\"x\":1.5,\"y\":2.5,\"z\":3.5}}";
        LogRecordWrapper record = (LogRecordWrapper) new LogRecordWrapperCodec()
                .readFrom(new ByteArrayInputStream(json.getBytes("UTF-8")));
        // The type code "IMAG" must map to IOS_MAGNETOMETER.
        assertEquals(LogRecordType.IOS_MAGNETOMETER, record.data.getType());
    }

    @Test
    public void loggedProximityRecordRoundTrips() throws Exception {
        LogRecordWrapper record = new LogRecordWrapper(5L,
                new AndroidProximityMeasurement(new LogRecordTime(1L, 2L), 3L, 4.5));
        StringWriter text = new StringWriter();
        // canWrite writes the wrapped record into text, and that text is read back below.
        new RecordWriteChecker(new JsonWriter(text)).canWrite(record);

        // The wrapper's write time and its nested measurement must both survive the round trip.
        assertEquals(record, new LogRecordWrapperCodec()
                .readFrom(new ByteArrayInputStream(text.toString().getBytes("UTF-8"))));
    }
}
