/*
 * Serves as a LOG_FILE_INFO record that writes itself through LogFileInfoAdapter.writeFields and
 * is recreated by LogFileInfoAdapter.build when parsing. The fields are protected, and the adapter
 * in the same package reads them directly. equals and hashCode cover the same eight fields with
 * null-safe comparisons, so equal objects hash equally.
 */
package unnamed;

import java.io.IOException;

/**
 * Information about a log file: device, used map, customer, times,
 * user survey and the file's id and name.
 */
public final class LogFileInfo implements ProximityMeasurement {
	
	private static LogRecordType logType = LogRecordType.LOG_FILE_INFO;
	
	protected DeviceInfo deviceInfo;
	protected UsedMapInfo usedMapInfo;
	protected String customerId;
	/**
	 * The device times are boxed Longs so that an absent value can be null; sentDeviceTime in
	 * particular may stay null, and the adapter then leaves it out of the JSON.
	 */
	protected Long startDeviceTime, sentDeviceTime;
	
	protected String logFileId, logFileName;
	protected UserSurvey userSurvey;
	
	/**
	 * The parameter order differs from the field order: logFileId and logFileName come before
	 * userSurvey. customerId, logFileId and logFileName are all Strings, so a call that mixes them
	 * up still compiles.
	 */
	public LogFileInfo(DeviceInfo deviceInfo, UsedMapInfo usedMapInfo, String customerId, Long startDeviceTime, Long sentDeviceTime, String logFileId, String logFileName, UserSurvey userSurvey) {
		this.deviceInfo = deviceInfo;
		this.usedMapInfo = usedMapInfo;
		this.customerId = customerId;
		this.startDeviceTime = startDeviceTime;
		this.sentDeviceTime = sentDeviceTime;
		this.userSurvey = userSurvey;
		this.logFileId = logFileId;
		this.logFileName = logFileName;
	}
	
	@Override
	public final LogRecordType getType() {
		return logType;
	}
	
	@Override
	public void writeTo(JsonWriter writer) throws JsonException, IOException {
		LogFileInfoAdapter adapter = new LogFileInfoAdapter();
		adapter.writeFields(writer, this);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		LogFileInfo other = (LogFileInfo) obj;
		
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
		
		if (logFileId == null) {
			if (other.logFileId != null) return false;
		} else {
			if (!logFileId.equals(other.logFileId)) return false;
		}
		
		if (logFileName == null) {
			if (other.logFileName != null) return false;
		} else {
			if (!logFileName.equals(other.logFileName)) return false;
		}
		
		if (sentDeviceTime == null) {
			if (other.sentDeviceTime != null) return false;
		} else {
			if (!sentDeviceTime.equals(other.sentDeviceTime)) return false;
		}
		
		if (startDeviceTime == null) {
			if (other.startDeviceTime != null) return false;
		} else {
			if (!startDeviceTime.equals(other.startDeviceTime))
				return false;
		}
		
		if (usedMapInfo == null) {
			if (other.usedMapInfo != null) return false;
		} else {
			if (!usedMapInfo.equals(other.usedMapInfo)) return false;
		}
		
		if (userSurvey == null) {
			if (other.userSurvey != null) return false;
		} else {
			if (!userSurvey.equals(other.userSurvey)) return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		int result = 31 + ((customerId == null) ? 0 : customerId.hashCode());
		result = 31 * result + ((deviceInfo == null) ? 0 : deviceInfo.hashCode());
		result = 31 * result + ((logFileId == null) ? 0 : logFileId.hashCode());
		result = 31 * result + ((logFileName == null) ? 0 : logFileName.hashCode());
		result = 31 * result + ((sentDeviceTime == null) ? 0 : sentDeviceTime.hashCode());
		result = 31 * result + ((startDeviceTime == null) ? 0 : startDeviceTime.hashCode());
		result = 31 * result + ((usedMapInfo == null) ? 0 : usedMapInfo.hashCode());
		result = 31 * result + ((userSurvey == null) ? 0 : userSurvey.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		return "LogFileInfo [deviceInfo=" + deviceInfo + ", usedMapInfo="
				+ usedMapInfo + ", customerId=" + customerId
				+ ", startDeviceTime=" + startDeviceTime + ", sentDeviceTime="
				+ sentDeviceTime + ", userSurvey=" + userSurvey + ", logFileId=" + logFileId + ", logFileName=" + logFileName + "]";
	}
}
