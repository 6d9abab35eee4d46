/*
 * On/off state for the 2.4 GHz Wi-Fi band, parsed from text by matching labels without regard to
 * case.
 */
package unnamed;

public enum Wifi2p4GHzEnableState {
	ON("ON"),
	OFF("OFF");


	private final String label;

	Wifi2p4GHzEnableState(String label) {
		this.label = label;
	}

	public static Wifi2p4GHzEnableState fromLabel(String label) {
		for (Wifi2p4GHzEnableState en: values()) {
			if (en.label.equalsIgnoreCase(label)) {
				return en;
			}
		}
		// No label matched, and a null label matches nothing.
		throw new IllegalArgumentException();
	}
}
