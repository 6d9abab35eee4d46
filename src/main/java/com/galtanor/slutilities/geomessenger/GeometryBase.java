/*
 * Base of the geomessenger geometries, holding a string id and a GeometryType, with equality and
 * hashing that subclasses extend by calling super first.
 */
package com.galtanor.slutilities.geomessenger;

public class GeometryBase {

	// MARK: - member

	protected String geometryId;
	protected GeometryType geometryType;

	// MARK: - object life cycle

	public GeometryBase() {
		super();
	}

	public GeometryBase(String geometryId, GeometryType geometryType) {
		this.geometryId = geometryId;
		this.geometryType = geometryType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Using getClass rather than instanceof keeps equality symmetric across subclasses: a
		// GeometryBase never equals a GeoCircle that has the same id and type.
		if (getClass() != obj.getClass()) {
			return false;
		}
		GeometryBase other = (GeometryBase) obj;
		if (geometryId == null) {
			if (other.geometryId != null) {
				return false;
			}
		} else if (!geometryId.equals(other.geometryId)) {
			return false;
		}
		if (geometryType != other.geometryType) {
			return false;
		}
		return true;
	}

	// MARK: - object's properties

	public String getGeometryId() {
		return geometryId;
	}

	public GeometryType getGeometryType() {
		return geometryType;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((geometryId == null) ? 0 : geometryId.hashCode());
		// Enum hashCode is identity-based, so this hash can differ between JVM runs and should not
		// be persisted.
		result = prime * result + ((geometryType == null) ? 0 : geometryType.hashCode());
		return result;
	}

	public void setGeometryId(String geometryId) {
		this.geometryId = geometryId;
	}

	public void setGeometryType(GeometryType geometryType) {
		this.geometryType = geometryType;
	}

	@Override
	public String toString() {
		return "GeometryBase [geometryId=" + geometryId + ", geometryType=" + geometryType + "]";
	}

}
