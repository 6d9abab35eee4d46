/*
 * Lists the kinds of log record, each with the short code stored in a record's type field;
 * fromCode maps a code back to its constant.
 */
package unnamed;

public enum LogRecordType
{
    // Android sensor records
    ANDROID_ACCELEROMETER("AACC"),
    ANDROID_GYROSCOPE("AGYRO"),
    ANDROID_GYROSCOPE_BIAS("AGYROBIAS"),
    ANDROID_MAGNETOMETER("AMAG"),
    ANDROID_PRESSURE("APRESSURE"),
    ANDROID_PROXIMITY("APROX"),
    ANDROID_LIGHT("ALIGHT"),
    ANDROID_DEVICE_ROTATION_STATE("AROT"),

    // iOS sensor records
    IOS_ACCELEROMETER("IACC"),
    IOS_GYROSCOPE("IGYRO"),
    IOS_GYROSCOPE_BIAS("IGYROBIAS"),
    IOS_MAGNETOMETER("IMAG"),
    IOS_PRESSURE("IPRESSURE"),
    // misc stuff
    LOG_FILE_INFO("LOGINFO"),
    ANDROID_BUILD("ABUILD"),
    ANDROID_SETTINGS("ASETTINGS"),
    MAP("MAP"),
    // location, heading and state records
    ANDROID_INIT_LOCATION("AINIT"),
    ANDROID_TAP_LOCATION("ATAP"),
    ANDROID_NAV_LOCATION("ANAV"),
    ANDROID_HEADING("AHEADING"),
    ANDROID_MOTION_STATE("AMOTION"),
    ANDROID_SENSOR_POWER_MODE("APOWER"),
    // records written by Android for scan results
    ANDROID_WIFI_SCAN("AWIFISCAN"),
    ANDROID_BLE_SCAN("ABLESCAN"),
    ANDROID_GENERIC_BLE("AGENBLE"),
    ANDROID_IBEACON("AIBEACON"),
    ANDROID_RAW_BLE("ARAWBLE"),

    // records written by iOS for scan results
    IOS_BLE_SCAN("IBLESCAN"),
    IOS_GENERIC_BLE("IGENBLE"),
    IOS_IBEACON("IIBEACON"),
    IOS_RAW_BLE("IRAWBLE"),

    // user surveys
    ANDROID_USER_SURVEY("ASURVEY"),

    // a sentinel value
    UNKNOWN("UNKNOWN");

    /**
     * Written by LogRecordWrapperCodec as the value of the type field.
     */
    final String code;


    LogRecordType(final String code) {
        this.code = code;
    }


    /**
     * Scans the constants in declaration order and compares case-insensitively, so
     * fromCode("aheading") returns ANDROID_HEADING. A null or unmatched code throws
     * IllegalArgumentException, which the wrapper codec turns into UNKNOWN.
     */
    public static LogRecordType fromCode(final String code) {
        for (final LogRecordType t : copyValues()) {
            if (t.code.equalsIgnoreCase(code)) {
                return t;
            }
        }
        throw new IllegalArgumentException();
    }


    /**
     * Returns a separate array, so callers can modify it without affecting later calls.
     */
    public static LogRecordType[] copyValues()
    {
        return values().clone();
    }
}
