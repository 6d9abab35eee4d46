package com.galtanor.slutilities;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

/**
 * Interface to listen for SLIndoorLocationManager events.
 * Callbacks are posted through the handler of the SLIndoorLocationManager.
 *
 * @see SLIndoorLocationManager
 */
public interface SLIndoorLocationManagerListener {
	/**
	 * Location service returns information on the current position with uncertainty.
     * @param coordinate WGS84 estimated geographical coordinate and floor number.
     * @param uncertainty Uncertainty estimate of the location.
	 * @param status The status of the location estimate.
     */
	void didUpdateLocation(SLCoordinate3D coordinate,
                           double uncertainty,
                           SLLocationStatus status);

    /**
     * Indicates the estimated heading.
     * @param headingDeg The direction the device is pointing at in degrees, normalized to the range of 360 degrees.
     * @param status A state indicating the accuracy of the heading.
     */
	void didUpdateHeading(double headingDeg, SLHeadingStatus status);

    /**
     * Indicates that the activity of the user has changed.
     * @param motionType The current activity type.
     */
    void didUpdateMotionType(SLMotionType motionType);

    /**
     * Indicates if the service has finished loading.
     *
     * @see SLIndoorLocationManager#registerListener(SLIndoorLocationManagerListener).
     */
    void didFinishLoadingManager();

    /**
     * Indicates an error while loading the map.
     * @param errorMessage
     * @see SLIndoorLocationManager#registerListener(SLIndoorLocationManagerListener).
     */
    void errorWhileLoadingManager(String errorMessage);

    /**
     * Wifi is turned off on the smartphone.<p>
     * Reported when loading has finished and Wifi is required.
     */
    void errorWifiNotEnabled();

    /**
     * Bluetooth is turned off on the smartphone.<p>
     * Reported when loading has finished and Bluetooth low energy is required and available.
     */
    void errorBleNotEnabled();
}
