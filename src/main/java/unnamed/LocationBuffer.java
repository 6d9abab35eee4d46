/*
 * Queues location samples and wifi-scan samples for upload, and thins the queue as it grows.
 * addLocation and addWifiScan append samples after a status check and a minimum-interval check.
 * addStep counts steps that the next location sample absorbs. takeBatch blocks until something is
 * queued, then returns up to 25 of the oldest samples without removing them, so removeOldest has
 * to drop them afterwards. Every public method locks on the buffer, and notify wakes a thread
 * waiting in takeBatch.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages a buffer of location fixes that need to be uploaded.
 */
public final class LocationBuffer {

    private NavigationSettings config = NavigationSettings.getInstance();

    /**
     * Multiplies both minimum intervals. It doubles each time the queue is thinned at 4000 samples
     * and goes back to 1 once the queue holds 25 or fewer.
     */
    private int scaleFactor = 1;
    int minLocationIntervalMs = 2000;
    /**
     * Starts at construction time, so even the first sample has to wait a full interval.
     */
    private long lastSampleTime = Clock.currentTimeGmtMillis();
    private SLCoordinate3D lastLocation = null;

    int minWifiIntervalMs = 2000;
    private long lastWifiTime = Clock.currentTimeGmtMillis();

    private int pendingSteps = 0;
    // Queue of samples that have not yet been sent to the server.
    private ArrayList<LocationSample> samples = new ArrayList<LocationSample>();

    /**
     * Requires a non-empty queue. Trace with five samples: pendingSteps takes s4 and sample 4 is
     * removed; then s2 is added to sample 3 and sample 2 is removed; then s0 goes to sample 1 and
     * sample 0 is removed, leaving [1, 3]. At 4000 samples the loop removes 2000 and keeps 2000.
     * Only step counts move; the kept samples keep their own times and positions.
     */
    private synchronized void mergeOldestSamples() {
        final int lastIndex = samples.size() - 1;
        // The newest sample is dropped; its steps go back to the pending count
        pendingSteps += samples.get(lastIndex).steps;
        // Drop every second sample from the end, adding its steps to the following sample
        for (int i = lastIndex; i >= 0; i -= 2) {
            if (i < lastIndex) {
                LocationSample mergedSample = samples.get(i + 1);
                mergedSample.steps += samples.get(i).steps;
            }
            samples.remove(i);
        }
    }

    public final synchronized int getSampleCount() {
        return samples.size();
    }

    public final synchronized ArrayList<LocationSample> takeBatch() {

        // This is a single check, not a loop. After the wait returns, including on interrupt, the
        // queue may still be empty, and then an empty batch is returned.
        if (samples.isEmpty()) {
            try {
                this.wait();
            } catch (InterruptedException e) {
            }
        }

        int n = (samples.size() < 25) ? samples.size() : 25;
        ArrayList<LocationSample> batch = new ArrayList<LocationSample>(n);

        for (int i = 0; i < n; ++i) {
            batch.add(samples.get(i));
        }

        return batch;
    }

    public final synchronized void addStep() {
        pendingSteps++;
    }

    public final synchronized void removeOldest(int samplesToRemove) {

        for (int i = 0; i < samplesToRemove; ++i) {

            if (!samples.isEmpty()) {
                samples.remove(0);
            }
        }
    }

    public final synchronized void addLocation(SLCoordinate3D position, double uncertainty, double heading, SLLocationStatus locationStatus, ForegroundState foregroundState) {

        if (samples.size() <= 25) {
            scaleFactor = 1;
        }

        long currentTime = Clock.currentTimeGmtMillis();
        long sampleInterval = currentTime - lastSampleTime;
        double distanceFromLast = Double.MAX_VALUE;
        if (lastLocation != null) {
            distanceFromLast = GeoRef.geoToLocal(position, lastLocation, 0).length();
        }

        // Example: with the default 2000 ms and one thinning behind it, a new sample needs 4000 ms
        // since the last one and a geoToLocal length above 2.0. The first sample always passes the
        // distance test because the distance starts at Double.MAX_VALUE.
        if ((locationStatus.equals(SLLocationStatus.CONFIRMED) || config.forceDBUploads) && sampleInterval >= minLocationIntervalMs * scaleFactor && distanceFromLast > 2.0) {
            if (samples.size() >= 4000) {
                mergeOldestSamples();
                scaleFactor <<= 1;
            }
            LocationSample sample = new LocationSample(currentTime, position, uncertainty, heading, pendingSteps, foregroundState);
            samples.add(sample);
            lastSampleTime = currentTime;
            lastLocation = sample.location;
            pendingSteps = 0;
            notify();
        }
    }

    public final synchronized void addWifiScan(List<WifiDetection> beaconScans, SLCoordinate3D center, double radius, double yaw, SLLocationStatus locationStatus, ForegroundState foregroundState) {

        if (samples.size() <= 25) {
            scaleFactor = 1;
        }

        long currentTime = Clock.currentTimeGmtMillis();
        long sampleInterval = currentTime - lastWifiTime;
        // Wifi samples share the queue and the scale factor with location samples. They keep their
        // own timer, skip the distance test and carry zero steps.
        if ((locationStatus.equals(SLLocationStatus.CONFIRMED) || config.forceDBUploads) && sampleInterval >= minWifiIntervalMs * scaleFactor) {
            if (getSampleCount() >= 4000) {
                mergeOldestSamples();
                scaleFactor <<= 1;
            }

            LocationSample sample = new LocationSample(currentTime, center, radius, yaw, 0, foregroundState, beaconScans);
            samples.add(sample);
            lastWifiTime = currentTime;
            notify();
        }
    }

    public final synchronized void clear() {
        samples.clear();
    }

    /**
     * Location samples hold an empty wifi list, so this keeps only wifi samples; a wifi sample
     * created with an empty scan list is dropped too.
     */
    public final synchronized void removeWithoutWifi() {
        Iterator<LocationSample> sampleIter = samples.iterator();
        while (sampleIter.hasNext()) {
            LocationSample sample = sampleIter.next();
            if (sample.wifiScans.isEmpty()) {
                sampleIter.remove();
            }
        }

    }

    public final synchronized void removeWithWifi() {
        Iterator<LocationSample> sampleIter = samples.iterator();
        while (sampleIter.hasNext()) {
            LocationSample sample = sampleIter.next();
            if (!sample.wifiScans.isEmpty()) {
                sampleIter.remove();
            }
        }

    }
}
