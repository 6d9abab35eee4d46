package se.zaltero.android.nativemint.ibeacon;

import java.util.Arrays;

/**
 * An iBeacon region (proximity UUID, major, minor) with the app's beacon and position event IDs.
 * A sighting made by IBeaconProtocol also carries its proximity: the estimated distance in whole
 * metres from the received signal strength and the beacon's calibrated power at 1 m.
 */
public class IBeacon {

	private byte[] uuid;
	private int major, minor, ibeaconId, positionEventId;
	/**
	 * MAX_VALUE means that no sighting has set a proximity yet.
	 */
	private int proximity = Integer.MAX_VALUE;
	private boolean easiBeacon, positionEvent;

	public IBeacon(byte[] uuid, int major, int minor, int ibeaconId, int positionEventId) {
		this.uuid = uuid;
		this.major = major;
		this.minor = minor;
		this.ibeaconId = ibeaconId;
		this.positionEventId = positionEventId;
	}

	/**
	 * Sets the proximity from a sighting; with a path-loss exponent of 2 the distance is
	 * 10^((txPower - rssi) / 20) metres.
	 */
	void setSignal(int rssi, int txPower) {
		// With txPower -59 and rssi -79 the distance is 10^(20/20) = 10 m; an rssi of -59 gives 1
		// m; a signal stronger than txPower rounds down toward 0.
		proximity = (int) Math.round(Math.pow(10, (txPower - rssi) / 20.0));
	}

	String getKey() {
		// Arrays.toString uses the UUID's contents, so equal regions get equal map keys.
		return Arrays.toString(uuid) + ":" + major + ":" + minor;
	}

	public boolean isSameRegionAs(IBeacon other) {
		// The beacon and position event ids are not compared.
		return Arrays.equals(uuid, other.uuid) && major == other.major && minor == other.minor;
	}

	public int getProximity() {
		return proximity;
	}

	public int getIbeaconId() {
		return ibeaconId;
	}

	public int getPositionEventId() {
		return positionEventId;
	}

	public void setEasiBeacon(boolean easiBeacon) {
		this.easiBeacon = easiBeacon;
	}

	public void setPositionEvent(boolean positionEvent) {
		this.positionEvent = positionEvent;
	}

	@Override
	public String toString() {
		return "IBeacon major " + major + " minor " + minor + " proximity " + proximity + " m";
	}
}
