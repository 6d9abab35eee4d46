/*
 * Handles a WiFi scan-results broadcast. It converts each result into a detection, publishes the
 * whole scan, and passes the detections to BatchListenerHub while the scanner is active. It then
 * schedules the next scan, closing the loop started by WifiScanner.scheduleScan.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.List;

final class WifiScanReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context c, Intent intent) {
		LogRecordTime time = new LogRecordTime();
		List<ScanResult> scanResults = wifi.wifiManager.getScanResults();
		WifiInfo winfo = wifi.wifiManager.getConnectionInfo();
		winfo.toString();
		wifi.bus.update();
		
		ArrayList<WifiDetection> detections = new ArrayList<WifiDetection>();
		for (ScanResult result : scanResults) {
			// apply the configured signal level offset
		    result.level += wifi.config.wifiLevelOffset;
			try {
				ScanResultWifiDetection detection = new ScanResultWifiDetection(time, result);
				detections.add(detection);
			}
			catch (SLIndoorLocationException e) {
				e.printStackTrace();
			}
		}
		
		WifiScan scan = new WifiScan(time, detections);
		wifi.bus.publish(scan);
		if (wifi.active) {
			BatchListenerHub.dispatch(detections);
		}
		
		
		wifi.scheduleScan();
		wifi.lastScanNanos = time.receiveTimeNs;
	}
	
	private WifiScanner wifi;
	
	WifiScanReceiver(WifiScanner wifi) {
		this.wifi = wifi;
	}
}
