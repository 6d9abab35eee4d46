package se.zaltero.android.nativemint.ibeacon;

/**
 * Receives what IBeaconProtocol's scans find, on the main thread.
 */
public interface IBeaconListener {

	/** A beacon is seen for the first time since the last reset. */
	void enterRegion(IBeacon beacon);

	/** A beacon seen in the previous scan was not seen in the scan that just ended. */
	void exitRegion(IBeacon beacon);

	/** Every sighting of a beacon. */
	void beaconFound(IBeacon beacon);

	/** One of IBeaconProtocol's SEARCH_ states. */
	void searchState(int state);

	/** A scan could not run; the error code of the Bluetooth LE scanner, or ERROR_NO_SCANNER. */
	void operationError(int errorCode);
}
