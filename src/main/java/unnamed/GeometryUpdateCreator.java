/*
 * Parcelable creator that rebuilds SLGeometryUpdate objects by passing the parcel to their
 * constructor, and allocates empty arrays of that type for Android unmarshalling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.service.SLGeometryUpdate;

/**
 * Creates {@link SLGeometryUpdate} instances from parcels.
 */
public final class GeometryUpdateCreator implements Parcelable.Creator<SLGeometryUpdate> {

	@Override
	public final SLGeometryUpdate createFromParcel(Parcel source) {
		return new SLGeometryUpdate(source);
	}

	@Override
	public final SLGeometryUpdate[] newArray(int size) {
		return new SLGeometryUpdate[size];
	}

}
