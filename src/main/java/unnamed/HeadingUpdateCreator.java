/*
 * Parcelable creator that rebuilds SLHeadingUpdate objects by passing the parcel to their
 * constructor, and allocates empty arrays of that type for Android unmarshalling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.service.SLHeadingUpdate;

/**
 * Creates {@link SLHeadingUpdate} instances from parcels.
 */
public final class HeadingUpdateCreator implements Parcelable.Creator<SLHeadingUpdate> {

	@Override
	public final SLHeadingUpdate createFromParcel(Parcel source) {
		return new SLHeadingUpdate(source);
	}

	@Override
	public final SLHeadingUpdate[] newArray(int size) {
		return new SLHeadingUpdate[size];
	}

}
