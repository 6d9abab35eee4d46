/*
 * Describes one usage session: device and used map, customer id, start time and, once set, sent
 * time. UsageInfoAdapter reads the package-private fields directly to write JSON and uses the
 * five-argument constructor when parsing. The three-argument constructor stamps the current time
 * instead. equals and hashCode cover all five fields null-safely and consistently.
 */
package unnamed;

public final class UsageInfo implements JsonObject {
	
	DeviceInfo deviceInfo;
	UsedMapInfo usedMapInfo;
	String customerId;
	Long startDeviceTime;
	/**
	 * This is the only public field, so code outside the package can set it after construction;
	 * until then it is null and left out of the JSON.
	 */
	public Long sentDeviceTime;
	
	public UsageInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId) {
		this.deviceInfo = deviceInfo;
		this.usedMapInfo = usedMapInfo;
		this.customerId = customerId;
		// The start time is the wall-clock milliseconds at construction, so two otherwise
		// identical instances made at different moments are not equal.
		this.startDeviceTime = System.currentTimeMillis();
	}
	
	public UsageInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId, Long startDeviceTime, Long sentDeviceTime) {
		this.deviceInfo = deviceInfo;
		this.usedMapInfo = usedMapInfo;
		this.customerId = customerId;
		this.startDeviceTime = startDeviceTime;
		this.sentDeviceTime = sentDeviceTime;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		UsageInfo other = (UsageInfo) obj;
		
		if (customerId == null) {
			if (other.customerId != null) return false;
		} else {
			if (!customerId.equals(other.customerId)) return false;
		}
		
		if (deviceInfo == null) {
			if (other.deviceInfo != null) return false;
		} else {
			if (!deviceInfo.equals(other.deviceInfo)) return false;
		}
		
		if (sentDeviceTime == null) {
			if (other.sentDeviceTime != null) return false;
		} else {
			if (!sentDeviceTime.equals(other.sentDeviceTime)) return false;
		}
		
		if (startDeviceTime == null) {
			if (other.startDeviceTime != null) return false;
		} else {
			if (!startDeviceTime.equals(other.startDeviceTime)) return false;
		}
		
		if (usedMapInfo == null) {
			if (other.usedMapInfo != null) return false;
		} else {
			if (!usedMapInfo.equals(other.usedMapInfo)) return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		// With every field null the result is 31 to the fifth power, 28629151, because each null
		// adds 0 before the next multiplication by 31.
		int result = 31 + ((customerId == null) ? 0 : customerId.hashCode());
		result = 31 * result + ((deviceInfo == null) ? 0 : deviceInfo.hashCode());
		result = 31 * result + ((sentDeviceTime == null) ? 0 : sentDeviceTime.hashCode());
		result = 31 * result + ((startDeviceTime == null) ? 0 : startDeviceTime.hashCode());
		result = 31 * result + ((usedMapInfo == null) ? 0 : usedMapInfo.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		return "UsageInfo [" +
			"deviceInfo=" + deviceInfo +
			", usedMapInfo=" + usedMapInfo +
			", customerId=" + customerId +
			", startDeviceTime=" + startDeviceTime +
			", sentDeviceTime=" + sentDeviceTime +
			"]";
	}
}
