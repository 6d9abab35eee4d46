/*
 * Read-only view of one WiFi detection: identifier, radio type, time references, signal level,
 * frequency and device platform.
 */
package unnamed;

public interface WifiDetectionView {

	public RadioType getMacAddress();

	public BeaconIdentifier getBssid();

	public LogRecordTime getLogRecordTime();

	public Double getLevel();

	public Integer getFrequency();

	public Long getRecordTime();

	public boolean isIos();

	public boolean isAndroid();

}
