/*
 * Callback that receives a list of detections through WifiDetectionView, such as BLE measurements.
 */
package unnamed;

import java.util.List;

public interface MeasurementListener {
	void onMeasurements(List<? extends WifiDetectionView> measurements);
}
