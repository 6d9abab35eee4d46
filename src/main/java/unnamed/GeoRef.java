/*
 * Places a local network frame on the globe and converts points and headings between that frame
 * and latitude/longitude. parse reads the location and the orientation from JSON, turning degrees
 * into radians, and rejects input missing either one. The instance methods pass the stored
 * location and orientation to the static geoToLocal/localToGeo pair, which use a flat
 * approximation around the origin.
 */
package unnamed;

import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * The building map must contain the geo reference of the building, i.e. its
 * real maps latitude/longitude and orientation.
 */
public final class GeoRef {

	/**
	 * BuildingMap.setNetworkLocation overwrites this in place, which also changes what equals and
	 * hashCode return.
	 */
	public SLCoordinate2D networkLocation;
	/**
	 * Held in radians; BuildingMap reads it directly and writes it back out in degrees.
	 */
	Double networkOrientation;

	/**
	 * Build the geo reference information.
	 *
	 * @param myLocation location of the network in geo coordinates
	 * @param myNetworkOrientation orientation of the network with respect to
	 *                             true north world coordinates, in radians
	 */
	private GeoRef(SLCoordinate2D myLocation, Double myNetworkOrientation) {
		networkLocation = myLocation;
		networkOrientation = myNetworkOrientation;
	}

	public static GeoRef parse(JsonReader reader)	throws IOException, SLJsonProcessingException {
		int n = 0;
		Double myNetworkOrientation = null;
		SLCoordinate2D myLocation = null;

		while(reader.peek() != JsonToken.END_OBJECT) {
			// Stops after 1000 fields so a reader that never reaches END_OBJECT cannot loop
			// forever.
			if (n >= 1000) {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
			n++;
			String name = reader.nextName();
			reader.peek();
			if ("networkOrientation".equals(name)) {
				// Input is in degrees, so 90 is stored as π/2.
				myNetworkOrientation = Math.PI * reader.nextDouble()/180;
			} else if ("networkLocation".equals(name)) {
				myLocation = SLCoordinate2D.fromJson(reader);
			}else if (reader.peekOptional() != null) {
                reader.skipValue();
            }
		}
		// The constructor is private and only parse calls it, so both fields are always set and
		// unboxing the orientation below finds a value.
		if (myNetworkOrientation == null) {
			throw new SLMissingJsonFieldException("networkOrientation object is missing");
		}
		if (myLocation == null) {
			throw new SLMissingJsonFieldException("networkLocation field is missing");
		}
		return new GeoRef(myLocation, myNetworkOrientation);
	}

	public final double toLocalHeading(double geoHeading) {
		// toGlobalHeading uses the same formula, so it undoes this: with orientation 0.5 and geo
		// heading 0.2, the local heading is 0.3, and 0.5 − 0.3 gives back 0.2.
		return (networkOrientation - geoHeading);
	}

	public static GeoCoordinate2D localToGeo(Point2D orig, GeoCoordinate2D origin, double rotationRad) {
		Point2D orient2 = (orig.rotate(-rotationRad));
		// 57.29577951308232 is 180/π, the same scale geoToLocal uses. Point x moves latitude, and
		// y moves longitude with the opposite sign, scaled by the cosine of the origin's latitude.
		double orientLat = origin.getLatitude()+57.29577951308232*orient2.getX()/6367444.6571225;
		double orientLong = origin.getLongitude()-57.29577951308232*orient2.getY()/(6367444.6571225*Math.cos(origin.getLatitude()*Math.PI/180));
		return new GeoCoordinate2D(orientLat, orientLong);
	}

	public static Point2D geoToLocal(GeoCoordinate2D orig, GeoCoordinate2D origin, double rotationRad) {
		// Inverse of localToGeo: the north offset becomes the point's x and the negated east
		// offset becomes its y. Rotation is applied afterwards here, while localToGeo rotates back
		// by the negated angle first.
		double orientY = (orig.getLatitude()-origin.getLatitude())*Math.PI/180 * 6367444.6571225;
		double orientX = -(orig.getLongitude()-origin.getLongitude())*Math.PI/180*6367444.6571225*Math.cos(origin.getLatitude()*Math.PI/180);
		Point2D orient2 = new Point2D(orientY, orientX);
		return orient2.rotate(rotationRad);
	}

	/**
	 * Convert a local point position to a global3dCoordinate.
	 *
	 * @param local  a local point
	 * @return the geo coordinate
	 */
	public final SLCoordinate3D toGeoCoordinate3D(Point3D local) {
		GeoCoordinate2D p = GeoRef.localToGeo(local.toPoint2D(), networkLocation, networkOrientation);
		return new SLCoordinate3D(p.getLatitude(), p.getLongitude(), local.getFloorNr());
	}

	public final Point3D toLocalCoordinate(SLCoordinate3D geo3d) {
		Point2D l = GeoRef.geoToLocal(geo3d.getCoordinate2D(), networkLocation, networkOrientation);
		return new Point3D(l, geo3d.getFloorNr());
	}
	public final double toGlobalHeading(double localHeading) {
		return (networkOrientation - localHeading);
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((networkLocation == null) ? 0 : networkLocation.hashCode());
		result = prime
				* result
				+ ((networkOrientation == null) ? 0 : networkOrientation
						.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		GeoRef other = (GeoRef) obj;
		if (networkLocation == null) {
			if (other.networkLocation != null) {
				return false;
			}
		} else if (!networkLocation.equals(other.networkLocation)) {
			return false;
		}
		if (networkOrientation == null) {
			if (other.networkOrientation != null) {
				return false;
			}
		} else if (!networkOrientation.equals(other.networkOrientation)) {
			return false;
		}
		return true;
	}

	@Override
	public final String toString() {
		return "GeoRef [networkLocation=" + networkLocation
				+ ", networkOrientation=" + networkOrientation + "]";
	}

}
