/*
 * On/off state for the 5 GHz Wi-Fi band, parsed from text by matching labels without regard to
 * case.
 */
package unnamed;

public enum Wifi5GHzEnableState {
	ON("ON"),
	OFF("OFF");


	private final String label;

	Wifi5GHzEnableState(String label) {
		this.label = label;
	}

	public static Wifi5GHzEnableState fromLabel(String label) {
		for (Wifi5GHzEnableState en: values()) {
			if (en.label.equalsIgnoreCase(label)) {
				return en;
			}
		}
		// No label matched, and a null label matches nothing.
		throw new IllegalArgumentException();
	}
}
