/*
 * Callback with one method per sensor sample type plus flush, so an implementer must handle all
 * five calls.
 */
package unnamed;

public interface SensorEventListener2 {
    void onGyroscope(GyroMeasurement measurement);
	void onAccelerometer(AccelerometerMeasurement e);
    void onMagnetometer(MagnetometerMeasurement measurement);
    void onPressure(PressureMeasurement measurement);
    void flush();
}
