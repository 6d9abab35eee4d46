/*
 * Holds a rectangle geometry of the geomessenger model as three coordinates, base, edge1 and
 * edge2, tagged RECTANGLE, with value equality and hashing built on GeometryBase.
 */
package com.galtanor.slutilities.geomessenger;

import com.galtanor.slutilities.type.SLCoordinate3D;

public class GeoRectangle extends GeometryBase {

	// MARK: - member

	private SLCoordinate3D base;
	private SLCoordinate3D edge1;
	private SLCoordinate3D edge2;

	// MARK: - object life cycle

	public GeoRectangle() {
		// Leaves every field null, including the type, until the setters fill them.
		super();
	}

	public GeoRectangle(String id, SLCoordinate3D base, SLCoordinate3D edge1, SLCoordinate3D edge2) {
		super(id, GeometryType.RECTANGLE);
		this.base = base;
		this.edge1 = edge1;
		this.edge2 = edge2;
	}

	// MARK: - object's properties

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Rejects null, another class, or a different id or type before the three coordinates are
		// compared null-safely.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		GeoRectangle other = (GeoRectangle) obj;
		if (base == null) {
			if (other.base != null) {
				return false;
			}
		} else if (!base.equals(other.base)) {
			return false;
		}
		// Coordinates are matched by position, so a rectangle with edge1 and edge2 swapped does
		// not equal this one unless the two edges are equal.
		if (edge1 == null) {
			if (other.edge1 != null) {
				return false;
			}
		} else if (!edge1.equals(other.edge1)) {
			return false;
		}
		if (edge2 == null) {
			if (other.edge2 != null) {
				return false;
			}
		} else if (!edge2.equals(other.edge2)) {
			return false;
		}
		return true;
	}

	public SLCoordinate3D getBase() {
		return base;
	}

	public SLCoordinate3D getEdge1() {
		return edge1;
	}

	public SLCoordinate3D getEdge2() {
		return edge2;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Each field is folded in with factor 31, in the same order that equals checks them and
		// with null counting as 0, so equal objects hash alike.
		result = prime * result + ((base == null) ? 0 : base.hashCode());
		result = prime * result + ((edge1 == null) ? 0 : edge1.hashCode());
		result = prime * result + ((edge2 == null) ? 0 : edge2.hashCode());
		return result;
	}

	public void setBase(SLCoordinate3D base) {
		this.base = base;
	}

	public void setEdge1(SLCoordinate3D edge1) {
		this.edge1 = edge1;
	}

	public void setEdge2(SLCoordinate3D edge2) {
		this.edge2 = edge2;
	}

	@Override
	public String toString() {
		return "GeometryRectangle [base=" + base + ", edge1=" + edge1 + ", edge2=" + edge2 + ", geometryId="
				+ geometryId + ", geometryType=" + geometryType + "]";
	}
}
