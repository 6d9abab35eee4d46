/*
 * Converter that turns a decoded JSON map with numeric latitude, longitude and floorNr entries
 * into a 3D coordinate; any non-map input raises a RuntimeException.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.lang.reflect.Type;
import java.util.Map;

public final class PrimitiveAdapter implements Converter {
    @Override
    public final Object convert(ConversionContext context, Object value, Type type, Class targetClass) {
        if (!(value instanceof Map)) {
            throw new RuntimeException("Could not parse json");
        }
        Map map = (Map) value;
        JsonNumber latitude = (JsonNumber) map.get("latitude");
        JsonNumber longitude = (JsonNumber) map.get("longitude");
        // floorNr is read as an int for the floor number, while the other two entries are read as
        // doubles.
        JsonNumber floorId = (JsonNumber) map.get("floorNr");
        return new SLCoordinate3D(latitude.doubleValue(), longitude.doubleValue(), new FloorNr(floorId.intValue()));
    }
}
