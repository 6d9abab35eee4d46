/*
 * Parcelable wrapper that lets a geofence geometry ride in a broadcast extra by writing only its
 * id string; the Parcel constructor wraps that id in a GeometryIdHolder, so the rebuilt update
 * carries an id holder, not the original geometry object.
 */
package com.galtanor.slutilities.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

import unnamed.GeometryIdHolder;
import unnamed.GeometryUpdateCreator;

public class SLGeometryUpdate implements Parcelable
{
	private SLGeometry geometry;

	public SLGeometryUpdate(Parcel in)
	{
		// only the geometry id is transported through the parcel
		this.geometry = new GeometryIdHolder(new SLGeometryId(in.readString()));
	}

	public SLGeometryUpdate(SLGeometry geometry)
	{
		this.geometry = geometry;
	}

	@Override
	public int describeContents() {
		return 0;
	}

    public SLGeometry getGeometry() {
        return geometry;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Exactly one string is written, matching the single readString in the Parcel constructor,
		// so the two must change together.
		dest.writeString(geometry.getGeometryId().getGeometryId());
	}

	public static final Creator<SLGeometryUpdate> CREATOR = new GeometryUpdateCreator();
}
