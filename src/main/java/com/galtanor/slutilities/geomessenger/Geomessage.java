/*
 * Carries a titled text message with a start and end time and a geometry from the geomessenger
 * model, as a mutable bean whose equality covers all six fields. The geometry is held as
 * GeometryBase, so it may be a GeoCircle, a GeoRectangle or a bare base instance, and its own
 * equals decides whether two geometries match.
 */
package com.galtanor.slutilities.geomessenger;

import unnamed.JsonObject;

/**
 * The geomessage.
 */
public class Geomessage implements JsonObject {

	// MARK: - member

	private String geomessengerId;
	private String title;
	private String message;
	private long startTime;
	private long endTime;
	private GeometryBase geometry;

	// MARK: - object life cycle

	public Geomessage() {
		// Leaves the strings and the geometry null and both times 0 until the setters fill them.
		super();
	}

	public Geomessage(String geomessengerId, String title, String message, long startTime, long endTime,
			GeometryBase geometry) {
		this.geomessengerId = geomessengerId;
		this.title = title;
		this.message = message;
		this.startTime = startTime;
		this.endTime = endTime;
		this.geometry = geometry;
	}

	// MARK: - object's properties

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Geomessage other = (Geomessage) obj;
		if (endTime != other.endTime) {
			return false;
		}
		if (geomessengerId == null) {
			if (other.geomessengerId != null) {
				return false;
			}
		} else if (!geomessengerId.equals(other.geomessengerId)) {
			return false;
		}
		if (geometry == null) {
			if (other.geometry != null) {
				return false;
			}
		} else if (!geometry.equals(other.geometry)) {
			return false;
		}
		if (message == null) {
			if (other.message != null) {
				return false;
			}
		} else if (!message.equals(other.message)) {
			return false;
		}
		if (startTime != other.startTime) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		return true;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getGeomessengerId() {
		return geomessengerId;
	}

	public GeometryBase getGeometry() {
		return geometry;
	}

	public String getMessage() {
		return message;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Longs are folded to int by XOR of their halves: endTime 0x100000001 gives 0x100000000,
		// whose low 32 bits are 0, so it hashes like an endTime of 0.
		result = prime * result + (int) (endTime ^ (endTime >>> 32));
		result = prime * result + ((geomessengerId == null) ? 0 : geomessengerId.hashCode());
		// Uses the geometry's own hashCode, which agrees with the geometry equals used above.
		result = prime * result + ((geometry == null) ? 0 : geometry.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + (int) (startTime ^ (startTime >>> 32));
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setGeomessengerId(String geomessengerId) {
		this.geomessengerId = geomessengerId;
	}

	public void setGeometry(GeometryBase geometry) {
		this.geometry = geometry;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "Geomessage [geomessengerId=" + geomessengerId + ", title=" + title + ", message=" + message
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", geometry=" + geometry + "]";
	}
}
