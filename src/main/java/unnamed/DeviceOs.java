/*
 * Names the operating systems a device record can report, and parse maps text back to a constant.
 */
package unnamed;

public enum DeviceOs {
	
	UNDEFINED("UNDEFINED"),
	ANDROID("ANDROID"),
	IOS("IOS")
	;
	
	public final String displayName;
	
	DeviceOs(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * Matching ignores case, so "ios" yields IOS; null or any other text throws
	 * IllegalArgumentException.
	 */
	public static DeviceOs parse(String s) {
		for (DeviceOs type : DeviceOs.values()) {
			if (type.displayName.equalsIgnoreCase(s)) {
				return type;
			}
		}
		throw new IllegalArgumentException();
	}
}
