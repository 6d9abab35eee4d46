/*
 * A tap event: inherited location state plus an event time, tagged with the tap-location record
 * type. It is written through TapLocationCodec, and equality and hashing add the event time to the
 * superclass's result.
 */
package unnamed;

import java.io.IOException;

public final class TapLocation extends LocationState implements ProximityMeasurement {

	private static LogRecordType recordType;
	/**
	 * Public and not final, so it can change after construction and alter equals and hashCode.
	 */
	public long eventTime;

	static {
		recordType = LogRecordType.ANDROID_TAP_LOCATION;
	}

	public TapLocation(final long eventTime, final LocationState base) {
		super(base);
		this.eventTime = eventTime;
	}

	@Override
	public LogRecordType getType() {
		return recordType;
	}

	@Override
	public void writeTo(final JsonWriter writer) throws JsonException, IOException {
		new TapLocationCodec().writeFields(writer, this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The getClass check after super.equals rejects other LocationState subclasses with
		// matching location fields.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TapLocation other = (TapLocation) obj;
		if (this.eventTime != other.eventTime) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the high 32 bits into the low ones, so times differing only in the upper half
		// still hash differently.
		result = prime * result + (int) (this.eventTime ^ this.eventTime >>> 32);
		return result;
	}

	@Override
	public String toString() {
		return "TapLocation [" + "eventTime=" + eventTime + ", floorNr=" + floorNr + ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}
}
