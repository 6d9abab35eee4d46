/*
 * Holds a circle geometry of the geomessenger model, a center coordinate and a radius tagged
 * CIRCLE, with value-based equality and hashing layered on GeometryBase.
 */
package com.galtanor.slutilities.geomessenger;

import com.galtanor.slutilities.type.SLCoordinate3D;

public class GeoCircle extends GeometryBase {

	// MARK: - member

	private SLCoordinate3D center;
	private double radius;

	// MARK: - object life cycle

	public GeoCircle() {
		// Leaves id, type and center null and radius 0 until the setters fill them.
		super();
	}

	public GeoCircle(String id, SLCoordinate3D center, double radius) {
		super(id, GeometryType.CIRCLE);
		this.center = center;
		this.radius = radius;
	}

	// MARK: - object's properties

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The base check rejects null, a different class, or a differing id or type before the
		// circle fields are compared.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		GeoCircle other = (GeoCircle) obj;
		if (center == null) {
			if (other.center != null) {
				return false;
			}
		} else if (!center.equals(other.center)) {
			return false;
		}
		// Comparing raw bits makes NaN equal to NaN and makes 0.0 differ from -0.0, matching the
		// bit-based hash below.
		if (Double.doubleToLongBits(radius) != Double.doubleToLongBits(other.radius)) {
			return false;
		}
		return true;
	}

	public SLCoordinate3D getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((center == null) ? 0 : center.hashCode());
		long temp;
		temp = Double.doubleToLongBits(radius);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	public void setCenter(SLCoordinate3D center) {
		this.center = center;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	@Override
	public String toString() {
		return "GeometryCircle [center=" + center + ", radius=" + radius + ", geometryId=" + geometryId
				+ ", geometryType=" + geometryType + "]";
	}

}
