/*
 * Represents one raw Bluetooth LE scan result logged on Android: device name, address, signal
 * strength, a type code and the scan record bytes, plus its log record time. Through the
 * WifiDetectionView methods it presents itself as a detection. Its identifier is a BeaconName
 * built from name and address, its level is the RSSI and its frequency is a constant. JSON output
 * goes through AndroidRawBleMeasurementAdapter, which stores the scan record as hex.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Representation of a proximity measurement obtained through bluetooth.
 */
public final class AndroidRawBleMeasurement implements ProximityMeasurement, WifiDetectionView {
  private static LogRecordType TYPE = LogRecordType.ANDROID_RAW_BLE;

  protected final LogRecordTime logRecordTime;

  public String name;
  String address;
  int rssi;
  int type;
  byte[] scanRecord;

  public AndroidRawBleMeasurement(LogRecordTime logRecordTime, String name, String address,
      int rssi, int type, byte[] scanRecord) {
    this.logRecordTime = logRecordTime;
    this.name = name;
    this.address = address;
    this.rssi = rssi;
    this.type = type;
    this.scanRecord = scanRecord;
  }

  /**
   * Returns the static type of BeaconName regardless of this measurement's fields.
   */
  @Override
  public final RadioType getMacAddress() {
    return BeaconName.type;
  }

  @Override
  public final BeaconIdentifier getBssid() {
    // Joins name and address with an underscore, so name "beacon" and address "A1" give
    // "beacon_A1". A null name puts the text "null" in front.
    String bleName = this.name + "_" + this.address;
    return new BeaconName(bleName);
  }

  @Override
  public final LogRecordTime getLogRecordTime() {
    return logRecordTime;
  }

  @Override
  public final LogRecordType getType() {
    return TYPE;
  }

  @Override
  public final Double getLevel() {
    // The integer RSSI widened to a Double, so -70 becomes -70.0.
    return Double.valueOf(rssi);
  }

  @Override
  public final Integer getFrequency() {
    return Integer.valueOf(2400);
  }

  @Override
  public final Long getRecordTime() {
    // Reads the nanosecond receive time from the log record time, so logRecordTime must not be
    // null when this is called.
    return logRecordTime.receiveTimeNs;
  }

  @Override
  public final void writeTo(JsonWriter writer) throws JsonException, IOException {
    new AndroidRawBleMeasurementAdapter();
    AndroidRawBleMeasurementAdapter.writeMeasurement(writer, this);
  }

  @Override
  public final boolean isIos() {
    // Compares two constants and does not look at any field, so this returns false for every
    // instance, and isAndroid below returns true for every instance.
    return DeviceOs.ANDROID.equals(DeviceOs.IOS);
  }

  @Override
  public final boolean isAndroid() {
    return DeviceOs.ANDROID.equals(DeviceOs.ANDROID);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (this.getClass() != obj.getClass()) return false;

    AndroidRawBleMeasurement other = (AndroidRawBleMeasurement) obj;
    if (this.address == null) {
      if (other.address != null) {
        return false;
      }
    } else if (!this.address.equals(other.address)) {
      return false;
    }

    if (this.logRecordTime == null) {
      if (other.logRecordTime != null) {
        return false;
      }
    } else if (!this.logRecordTime.equals(other.logRecordTime)) {
      return false;
    }

    if (this.name == null) {
      if (other.name != null) {
        return false;
      }
    } else if (!this.name.equals(other.name)) {
      return false;
    }
    if (this.rssi != other.rssi) {
      return false;
    }
    // Scan records are compared by content, not by array reference, and are hashed by content
    // below.
    if (!Arrays.equals(this.scanRecord, other.scanRecord)) {
      return false;
    }
    return this.type == other.type;
  }

  @Override
  public final int hashCode() {
    int result = 31 + (this.address == null ? 0 : this.address.hashCode());
    result = result * 31 + (this.logRecordTime == null ? 0 : this.logRecordTime.hashCode());
    result = result * 31 + (this.name == null ? 0 : this.name.hashCode());
    result = result * 31 + this.rssi;
    result = result * 31 + Arrays.hashCode(this.scanRecord);
    result = result * 31 + type;

    return result;
  }

  @Override
  public final String toString() {
    return "AndroidRawBleMeasurement [logRecordTime=" + logRecordTime + ", name=" + name
        + ", address=" + address + ", rssi=" + rssi + ", type=" + type + ", scanRecord="
        + Arrays.toString(scanRecord) + "]";
  }
}
