/*
 * Reads and writes the envelope around each log record. write emits writeTimeMs1970, then the
 * payload's type code, then a nested data object filled by the payload itself. On reading,
 * readField keeps the write time and type and uses the type to choose the codec that parses the
 * data object, so the type must arrive first. validate then rejects input with a missing field, or
 * with a payload whose own type differs from the declared one. build wraps the result in a
 * LogRecordWrapper.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * One instance holds the state of one envelope being read; use a new one per record, because its
 * fields are never reset.
 */
public final class LogRecordWrapperCodec extends JsonAdapter
{
    /**
     * Null until the matching field is read; type also decides how data is parsed.
     */
    private Long writeTimeMs1970 = null;
    private LogRecordType type = null;
    private LogData data;


    @Override
    public final JsonObject build() throws SLIndoorLocationException
    {
        // Relies on validate having passed, since a null write time would throw
        // NullPointerException when unboxed for the constructor.
        return new LogRecordWrapper(writeTimeMs1970, data);
    }


    @Override
    public final void validate() throws SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        // Checks run in this order and stop at the first failure, so the type comparison runs only
        // once all three fields are present and data.getType() cannot be called on null.
        if (writeTimeMs1970 == null) {
            throw new SLMissingJsonFieldException("writeTimeMs1970 field is missing");
        }

        if (type == null) {
            throw new SLMissingJsonFieldException("type field is missing");
        }

        if (data == null) {
            throw new SLMissingJsonFieldException("data field is missing");
        }

        // Catches a declared type that disagrees with the parsed payload. This includes a type
        // field read again after data, since data was parsed with the earlier value. For "AINIT",
        // InitLocationCodec yields an InitLocation whose getType is ANDROID_INIT_LOCATION, so the
        // check passes.
        if (!type.equals(data.getType())) {
            throw new SLMissingJsonFieldException("log data type mismatch, has"
                    + " a new LogRecord type been added and not been added to"
                    + " the silly switch case in LogRecordWrapper.updateField"
                    + "()?");
        }
    }


    @Override
    public final void write(final JsonWriter writer, final JsonObject object)
            throws JsonException, IOException
    {
        // Any other JsonObject throws ClassCastException here, and a null payload fails on the
        // getType call below.
        final LogRecordWrapper wrapper = (LogRecordWrapper) object;
        writer.writeField("writeTimeMs1970", wrapper.writeTimeMs1970);
        // The code comes from the payload itself, so the output always declares its payload's real
        // type. It is written before data so a reader can choose a codec from it.
        writer.writeField("type", wrapper.data.getType().code);
        // The payload writes only its own fields; the nested object is opened and closed here.
        writer.beginObject("data");
        wrapper.data.writeTo(writer);
        writer.endObject();
    }


    /**
     * Handles the three envelope fields; any other name returns false with its value unread.
     */
    @Override
    public final boolean readField(final String name, final JsonReader reader)
            throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException
    {
        if ("writeTimeMs1970".equals(name)) {
            // A repeated field overwrites the earlier value, so the last occurrence wins.
            writeTimeMs1970 = reader.nextLong();
        } else if ("type".equals(name)) {
            // An unrecognised code becomes UNKNOWN rather than an error here, so its data falls to
            // the default case below and is skipped.
            try {
                type = LogRecordType.fromCode(reader.nextString());
            } catch (IllegalArgumentException e) {
                type = LogRecordType.UNKNOWN;
            }
        } else if ("data".equals(name)) {
            // data is parsed at once with the type already read, so a document whose type field
            // comes after data fails here. Without this check, the switch on a null type would
            // throw NullPointerException.
            if (type == null) {
                throw new SLIndoorLocationException("type field is missing!");
            }

            // Each case creates a fresh codec for the payload and casts its parse result to
            // LogData, so that codec must build an object implementing LogData or a
            // ClassCastException follows.
            switch(type) {
                case ANDROID_ACCELEROMETER:
                    AndroidAccelerometerMeasurementBuilder accelerometerBuilder =
                            new AndroidAccelerometerMeasurementBuilder();
                    data = (LogData) accelerometerBuilder.parse(reader);
                    break;

                case ANDROID_GYROSCOPE:
                    AndroidGyroscopeMeasurementBuilder gyroscopeBuilder =
                            new AndroidGyroscopeMeasurementBuilder();
                    data = (LogData) gyroscopeBuilder.parse(reader);
                    break;

                case ANDROID_GYROSCOPE_BIAS:
                    AndroidGyroscopeBiasMeasurementBuilder gyroscopeBiasBuilder =
                            new AndroidGyroscopeBiasMeasurementBuilder();
                    data = (LogData) gyroscopeBiasBuilder.parse(reader);
                    break;

                case ANDROID_MAGNETOMETER:
                    AndroidMagnetometerMeasurementJsonAdapter androidMagnetometerMeasurementJsonAdapter =
                            new AndroidMagnetometerMeasurementJsonAdapter();
                    data = (LogData) androidMagnetometerMeasurementJsonAdapter.parse(reader);
                    break;

                // Android and iOS pressure records share the same MeasurementSetAdapter.
                case ANDROID_PRESSURE:
                    MeasurementSetAdapter androidPressureMeasurementJsonAdapter =
                            new MeasurementSetAdapter();
                    data = (LogData) androidPressureMeasurementJsonAdapter.parse(reader);
                    break;

                case ANDROID_PROXIMITY:
                    AndroidProximityMeasurementAdapter androidProximityMeasurementJsonAdapter =
                            new AndroidProximityMeasurementAdapter();
                    data = (LogData) androidProximityMeasurementJsonAdapter.parse(reader);
                    break;

                case ANDROID_LIGHT:
                    AndroidLightMeasurementJsonAdapter androidLightMeasurementJsonAdapter =
                            new AndroidLightMeasurementJsonAdapter();
                    data = (LogData) androidLightMeasurementJsonAdapter.parse(reader);
                    break;

                case ANDROID_DEVICE_ROTATION_STATE:
                    OrientationRecordJsonAdapter deviceOrientationMeasurementJsonAdapter =
                            new OrientationRecordJsonAdapter();
                    data = (LogData) deviceOrientationMeasurementJsonAdapter.parse(reader);
                    break;

                case IOS_ACCELEROMETER:
                    AccelerometerAdapter accelerometerAdapter =
                            new AccelerometerAdapter();
                    data = (LogData) accelerometerAdapter.parse(reader);
                    break;

                case IOS_GYROSCOPE:
                    GyroscopeAdapter gyroscopeAdapter =
                            new GyroscopeAdapter();
                    data = (LogData) gyroscopeAdapter.parse(reader);
                    break;

                case IOS_GYROSCOPE_BIAS:
                    GyroscopeBiasAdapter gyroscopeBiasAdapter =
                            new GyroscopeBiasAdapter();
                    data = (LogData) gyroscopeBiasAdapter.parse(reader);
                    break;

                case IOS_MAGNETOMETER:
                    MagnetometerAdapter magnetometerAdapter =
                            new MagnetometerAdapter();
                    data = (LogData) magnetometerAdapter.parse(reader);
                    break;

                case IOS_PRESSURE:
                    MeasurementSetAdapter iosPressureMeasurementJsonAdapter =
                            new MeasurementSetAdapter();
                    data = (LogData) iosPressureMeasurementJsonAdapter.parse(reader);
                    break;

                case LOG_FILE_INFO:
                    LogFileInfoAdapter logFileInfoAdapter =
                            new LogFileInfoAdapter();
                    data = (LogData) logFileInfoAdapter.parse(reader);
                    break;

                case ANDROID_BUILD:
                    AndroidOsBuildSerializer androidOsBuildSerializer =
                            new AndroidOsBuildSerializer();
                    data = (LogData) androidOsBuildSerializer.parse(reader);
                    break;

                case ANDROID_SETTINGS:
                    throw new SLIndoorLocationException("TBD!");

                // Map payloads are parsed by a static method of BuildingMap, with no codec
                // instance and no cast.
                case MAP:
                    data = BuildingMap.parse(reader);
                    break;

                case ANDROID_INIT_LOCATION:
                    InitLocationCodec initLocationCodec =
                            new InitLocationCodec();
                    data = (LogData) initLocationCodec.parse(reader);
                    break;

                case ANDROID_NAV_LOCATION:
                    NavLocationCodec navLocationCodec =
                            new NavLocationCodec();
                    data = (LogData) navLocationCodec.parse(reader);
                    break;

                case ANDROID_TAP_LOCATION:
                    TapLocationCodec tapLocationCodec =
                            new TapLocationCodec();
                    data = (LogData) tapLocationCodec.parse(reader);
                    break;

                // Heading payloads go through HeadingCodec, whose readField collects
                // logRecordTime, heading and status.
                case ANDROID_HEADING:
                    HeadingCodec headingCodec =
                            new HeadingCodec();
                    data = (LogData) headingCodec.parse(reader);
                    break;

                case ANDROID_MOTION_STATE:
                    MotionStateRecordCodec motionStateRecordCodec =
                            new MotionStateRecordCodec();
                    data = (LogData) motionStateRecordCodec.parse(reader);
                    break;

                case ANDROID_SENSOR_POWER_MODE:
                    SensorPowerModeCodec sensorPowerModeCodec =
                            new SensorPowerModeCodec();
                    data = (LogData) sensorPowerModeCodec.parse(reader);
                    break;

                case ANDROID_WIFI_SCAN:
                    WifiScanAdapter wifiScanAdapter = new WifiScanAdapter();
                    data = (LogData) wifiScanAdapter.parse(reader);
                    break;

                case ANDROID_BLE_SCAN:
                    BleScanBuilder bleScanBuilder = new BleScanBuilder();
                    data = (LogData) bleScanBuilder.parse(reader);
                    break;

                case ANDROID_IBEACON:
                    BeaconMeasurementJsonAdapter beaconAdapter =
                            new BeaconMeasurementJsonAdapter();
                    data = (LogData) beaconAdapter.parse(reader);
                    break;

                case ANDROID_GENERIC_BLE:
                    AndroidGenericBleMeasurementBuilder androidGenericBleBuilder =
                            new AndroidGenericBleMeasurementBuilder();
                    data = (LogData) androidGenericBleBuilder.parse(reader);
                    break;

                case ANDROID_RAW_BLE:
                    AndroidRawBleMeasurementAdapter rawBeaconAdapter =
                            new AndroidRawBleMeasurementAdapter();
                    data = (LogData) rawBeaconAdapter.parse(reader);
                    break;

                // Reached by UNKNOWN and by the types that have no case here: the four iOS scan
                // types and ANDROID_USER_SURVEY.
                default:
                    // record types without a parser: keep a placeholder and skip the value
                    data = new NullRecord();
                    reader.skipValue();
                    break;

            }

        } else {
            return false;
        }

        return true;
    }

}
