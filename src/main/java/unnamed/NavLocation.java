/*
 * A navigation fix made of inherited location state plus position standard deviation, heading,
 * location status, filter source and motion type. It is tagged with the nav-location record type.
 * Writing goes through NavLocationCodec. Equality and hashing combine the superclass's result with
 * all five fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public final class NavLocation extends LocationState
		implements ProximityMeasurement {

	/**
	 * Set once in the static block and returned by every getType call.
	 */
	private static LogRecordType recordType;
	public final MotionSource navFilterStatus;
	public final SLMotionType motionStatus;
	public final Double posStdDev;
	public final Double heading;
	public final SLLocationStatus locationStatus;

	static {
		recordType = LogRecordType.ANDROID_NAV_LOCATION;
	}

	/**
	 * Hands base to the superclass and then sets the five fields. Nulls are accepted here, but
	 * NavLocationCodec.writeFields dereferences or unboxes every one of them.
	 */
	public NavLocation(
			final LocationState base,
			final Double posStdDev,
			final Double heading,
			final SLLocationStatus locationStatus,
			final MotionSource navFilterStatus,
			final SLMotionType motionStatus) {
		super(base);
		this.posStdDev = posStdDev;
		this.heading = heading;
		this.locationStatus = locationStatus;
		this.navFilterStatus = navFilterStatus;
		this.motionStatus = motionStatus;
	}

	/**
	 * Same as above, except the superclass is built from a record time and a coordinate.
	 */
	public NavLocation(
			final LogRecordTime logRecordTime,
			final SLCoordinate3D coordinate,
			final Double posStdDev,
			final Double heading,
			final SLLocationStatus locationStatus,
			final MotionSource navFilterStatus,
			final SLMotionType motionStatus) {
		super(logRecordTime, coordinate);
		this.posStdDev = posStdDev;
		this.heading = heading;
		this.locationStatus = locationStatus;
		this.navFilterStatus = navFilterStatus;
		this.motionStatus = motionStatus;
	}

	@Override
	public LogRecordType getType() {
		return recordType;
	}

	@Override
	public void writeTo(final JsonWriter writer) throws JsonException, IOException {
		new NavLocationCodec().writeFields(writer, this);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// Superclass state is compared first. The getClass check then rejects other LocationState
		// subclasses, such as TapLocation, even when their location fields match.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final NavLocation other = (NavLocation) obj;
		// Boxed doubles use Double.equals, so 0.0 and -0.0 differ and NaN equals NaN.
		if (this.heading == null) {
			if (other.heading != null) {
				return false;
			}
		} else if (!this.heading.equals(other.heading)) {
			return false;
		}
		// Enum fields are compared by identity, which for enums is the same as equals.
		if (this.locationStatus != other.locationStatus) {
			return false;
		}
		if (this.motionStatus != other.motionStatus) {
			return false;
		}
		if (this.navFilterStatus != other.navFilterStatus) {
			return false;
		}
		if (this.posStdDev == null) {
			if (other.posStdDev != null) {
				return false;
			}
		} else if (!this.posStdDev.equals(other.posStdDev)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the superclass hash and folds in each field with multiplier 31. A null field
		// adds 0, which keeps the hash consistent with equals.
		int result = super.hashCode();
		result = prime * result + (this.heading == null ? 0 : this.heading.hashCode());
		result = prime * result + (this.locationStatus == null ? 0 : this.locationStatus.hashCode());
		result = prime * result + (this.motionStatus == null ? 0 : this.motionStatus.hashCode());
		result = prime * result + (this.navFilterStatus == null ? 0 : this.navFilterStatus.hashCode());
		result = prime * result + (this.posStdDev == null ? 0 : this.posStdDev.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// logRecordTime, floorNr, latitude and longitude are inherited from LocationState.
		return "NavLocation [" + "posStdDev=" + posStdDev + ", heading=" + heading + ", locationStatus="
				+ locationStatus + ", navFilterStatus=" + navFilterStatus + ", motionStatus=" + motionStatus
				+ ", logRecordTime=" + logRecordTime + ", floorNr=" + floorNr + ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}
}
