/*
 * Carries one heading value and its SLHeadingStatus across a Parcel so the service can put heading
 * updates into a broadcast extra; writeToParcel and the Parcel constructor must keep the same
 * field order, double then int.
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.type.SLHeadingStatus;

import unnamed.HeadingUpdateCreator;

public class SLHeadingUpdate implements Parcelable
{
	private double heading;

	private SLHeadingStatus status;

	public SLHeadingUpdate(double heading, SLHeadingStatus status)
	{
		this.heading = heading;
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public double getHeading() {
		return heading;
	}

	public SLHeadingStatus getStatus() {
		return status;
	}

	@Override
	public String toString()
	{
		return "HeadingUpdate [heading=" + heading + ", status=" + status + "]";
	}

	public SLHeadingUpdate(Parcel in)
	{
		this.heading = in.readDouble();
		// The status crosses as its enum ordinal, so sender and receiver need identical
		// SLHeadingStatus constant order; an out-of-range int throws
		// ArrayIndexOutOfBoundsException.
		this.status = SLHeadingStatus.values()[in.readInt()];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(heading);
		dest.writeInt(status.ordinal());
	}

	public static final Creator<SLHeadingUpdate> CREATOR = new HeadingUpdateCreator();
}
