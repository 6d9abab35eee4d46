/*
 * Wraps one SLMotionType as a Parcelable so it can ride in a broadcast extra, written and read
 * back as a single enum ordinal.
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.type.SLMotionType;

import unnamed.MotionTypeUpdateCreator;

public class SLMotionTypeUpdate implements Parcelable
{
	private SLMotionType motionType;

	public SLMotionTypeUpdate(SLMotionType motionType)
	{
		this.motionType = motionType;
	}

	public SLMotionType getMotionType() {
		return motionType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public SLMotionTypeUpdate(Parcel in)
	{
		// values()[ordinal] requires both ends to share the same SLMotionType constant order; an
		// unknown ordinal throws ArrayIndexOutOfBoundsException.
		this.motionType = SLMotionType.values()[in.readInt()];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(motionType.ordinal());
	}

	public static final Creator<SLMotionTypeUpdate> CREATOR = new MotionTypeUpdateCreator();

}
