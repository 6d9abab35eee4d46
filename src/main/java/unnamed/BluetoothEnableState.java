/*
 * On/off state for Bluetooth, parsed from text by matching the constant labels without regard to
 * case.
 */
package unnamed;

public enum BluetoothEnableState {
	ON("ON"),
	OFF("OFF");


	private final String label;

	BluetoothEnableState(String label) {
		this.label = label;
	}

	public static BluetoothEnableState fromLabel(String label) {
		for (BluetoothEnableState en: values()) {
			if (en.label.equalsIgnoreCase(label)) {
				return en;
			}
		}
		// No label matched, and a null label matches nothing.
		throw new IllegalArgumentException();
	}
}
