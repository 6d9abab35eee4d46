/*
 * Mutable holder for the on/off state of the Bluetooth, 2.4 GHz Wi-Fi and 5 GHz Wi-Fi radios; the
 * no-argument constructor turns all three on. Instances with the same three states are equal and
 * hash alike.
 */
package unnamed;

public final class RadioEnableState {
	public BluetoothEnableState bluetoothEnableState;
	public Wifi2p4GHzEnableState wifi2p4GHzEnableState;
	public Wifi5GHzEnableState wifi5GHzEnableState;

	public RadioEnableState() {
		this(BluetoothEnableState.ON, Wifi2p4GHzEnableState.ON,Wifi5GHzEnableState.ON );
	}

	public RadioEnableState(BluetoothEnableState bluetoothEnableState, Wifi2p4GHzEnableState wifi2p4GHzEnableState, Wifi5GHzEnableState wifi5GHzEnableState) {
		this.bluetoothEnableState = bluetoothEnableState;
		this.wifi2p4GHzEnableState = wifi2p4GHzEnableState;
		this.wifi5GHzEnableState = wifi5GHzEnableState;
	}

	public final boolean isBluetoothOn() {
		// The field is dereferenced here and in isWifiOn, so a null state throws
		// NullPointerException, while hashCode maps null to 0.
		return bluetoothEnableState.equals(BluetoothEnableState.ON);
	}
	
	public final boolean isWifiOn() {
		
		// True if either band is on; for example, 2.4 GHz OFF with 5 GHz ON gives true.
		return wifi2p4GHzEnableState.equals(Wifi2p4GHzEnableState.ON) || wifi5GHzEnableState.equals(Wifi5GHzEnableState.ON);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RadioEnableState other = (RadioEnableState) obj;
		// Enum constants are singletons, so reference comparison matches states exactly and treats
		// two nulls as equal.
		if (bluetoothEnableState != other.bluetoothEnableState)
			return false;
		if (wifi2p4GHzEnableState != other.wifi2p4GHzEnableState)
			return false;
		return wifi5GHzEnableState == other.wifi5GHzEnableState;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bluetoothEnableState == null) ? 0 : bluetoothEnableState.hashCode());
		result = prime * result + ((wifi2p4GHzEnableState == null) ? 0 : wifi2p4GHzEnableState.hashCode());
		result = prime * result + ((wifi5GHzEnableState == null) ? 0 : wifi5GHzEnableState.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "RadioEnableState [bluetoothEnableState=" + bluetoothEnableState + ", wifi2p4GHzEnableState=" + wifi2p4GHzEnableState + ", wifi5GHzEnableState=" + wifi5GHzEnableState + "]";
	}
}
