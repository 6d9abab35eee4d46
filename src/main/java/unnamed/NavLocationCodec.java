/*
 * Reads and writes nav-location records as JSON, layering five navigation fields over a
 * LocationStateCodec that handles the shared location fields. readField tries its own names first
 * and otherwise delegates to base. validate checks the five fields and then base. build asks base
 * for the LocationState and wraps it in a NavLocation. Writing emits the base fields first and
 * then the navigation fields, flat in the same object.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

public final class NavLocationCodec extends JsonAdapter {

	private Double posStdDev = null;
	private Double heading = null;
	private SLLocationStatus locationStatus = null;
	private MotionSource navFilterStatus = null;
	private SLMotionType motionStatus = null;
	/**
	 * The base codec collects location fields across readField calls, so one codec instance holds
	 * the state of one record being read.
	 */
	private LocationStateCodec base = new LocationStateCodec();

	@Override
	public JsonObject build()
 throws SLIndoorLocationException {
		final LocationState locationState = this.base.build();
		return new NavLocation(locationState, this.posStdDev, this.heading,
				this.locationStatus, this.navFilterStatus, this.motionStatus);
	}

	@Override
	public final void validate()
 throws SLIndoorLocationException,
			SLIncompatibleVersionException {
		// Checks run in this order, so if both posStdDev and heading are absent, the exception
		// names posStdDev.
		if (this.posStdDev == null) {
			throw new SLMissingJsonFieldException("posStdDev field is missing");
		}
		if (this.heading == null) {
			throw new SLMissingJsonFieldException("heading field is missing");
		}
		if (this.locationStatus == null) {
			throw new SLMissingJsonFieldException("locationStatus field is missing");
		}
		if (this.navFilterStatus == null) {
			throw new SLMissingJsonFieldException("navFilterStatus field is missing");
		}
		if (this.motionStatus == null) {
			throw new SLMissingJsonFieldException("motionStatus field is missing");
		}
		// Base fields are validated only after all five navigation fields are present.
		this.base.validate();
	}

	public void writeFields(final JsonWriter writer, final NavLocation rval)
 throws JsonException, IOException {
		this.base.write(writer, rval);
		// Each field is unboxed or dereferenced, so a null field throws NullPointerException here.
		writer.value("posStdDev", rval.posStdDev.doubleValue());
		writer.value("heading", rval.heading.doubleValue());
		writer.value("locationStatus", rval.locationStatus.name());
		// The filter source is written by its label and read back through MotionSource.fromString.
		// The two enums use name() and valueOf instead.
		writer.value("navFilterStatus", rval.navFilterStatus.label);
		writer.value("motionStatus", rval.motionStatus.name());
	}

	@Override
	public void write(final JsonWriter writer, final JsonObject jsonobj)
 throws JsonException,
			IOException {
		writeFields(writer, (NavLocation) jsonobj);
	}

	@Override
	public boolean readField(final String fieldname, final JsonReader reader)
 throws JsonException, IOException,
			SLIndoorLocationException,
			SLIncompatibleVersionException {
		if ("posStdDev".equals(fieldname)) {
			this.posStdDev = reader.nextDouble();
		} else if ("heading".equals(fieldname)) {
			this.heading = reader.nextDouble();
		} else if ("locationStatus".equals(fieldname)) {
			this.locationStatus = SLLocationStatus.valueOf(reader.nextString());
		} else if ("navFilterStatus".equals(fieldname)) {
			this.navFilterStatus = MotionSource.fromString(reader.nextString());
		} else if ("motionStatus".equals(fieldname)) {
			this.motionStatus = SLMotionType.valueOf(reader.nextString());
		} else if (!this.base.readField(fieldname, reader)) {
			return false;
		}
		return true;
	}
}
