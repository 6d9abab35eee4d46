/*
 * SLGeometry that carries only an id and no shape; setHysteresis accepts a value and stores
 * nothing.
 */
package unnamed;

import com.galtanor.slutilities.geofencing.geometries.SLGeometryId;
import com.galtanor.slutilities.geofencing.interfaces.SLGeometry;

public final class GeometryIdHolder implements SLGeometry {

    private SLGeometryId geometryId;

    @Override
    public final SLGeometryId getGeometryId()
    {
        return geometryId;
    }

    public GeometryIdHolder(SLGeometryId id) {
        geometryId = id;
    }

    @Override
    public final void setHysteresis(double d)
    {
    }
}
