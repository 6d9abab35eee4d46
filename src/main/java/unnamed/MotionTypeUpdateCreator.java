/*
 * Parcelable creator that rebuilds SLMotionTypeUpdate objects by passing the parcel to their
 * constructor, and allocates empty arrays of that type for Android unmarshalling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.service.SLMotionTypeUpdate;

/**
 * Creates {@link SLMotionTypeUpdate} instances from parcels.
 */
public final class MotionTypeUpdateCreator implements Parcelable.Creator<SLMotionTypeUpdate> {

	@Override
	public final SLMotionTypeUpdate createFromParcel(Parcel source) {
		return new SLMotionTypeUpdate(source);
	}

	@Override
	public final SLMotionTypeUpdate[] newArray(int size) {
		return new SLMotionTypeUpdate[size];
	}

}
