/*
 * Checks that GeomessageParser.parse turns a JSON array into Geomessage objects whose geometry
 * class follows geometryType. CIRCLE yields a GeoCircle with a center and radius, and RECTANGLE
 * yields a GeoRectangle with a base and two edges. Each point carries latitude, longitude and
 * floorNr, and is compared through SLCoordinate3D equality.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtanor.slutilities.geomessenger.GeoCircle;
import com.galtanor.slutilities.geomessenger.GeoRectangle;
import com.galtanor.slutilities.geomessenger.Geomessage;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;

import org.junit.Test;

import java.util.List;

public class GeomessageParserTest {

    @Test
    public void readsCirclesAndRectanglesByGeometryType() {
        // Message m1 holds a circle on floor 1; m2 holds a rectangle on floor 2 whose edge1 is
        // 0.001 degrees north of base and whose edge2 is 0.002 degrees east.
        String json = "[{\"geomessengerId\":\"m1\",\"title\":\"Welcome\",\"message\":\"Hall A\",\"startTime\":1000,"
                + "\"endTime\":2000,\"geometry\":{\"geometryId\":\"c1\",\"geometryType\":\"CIRCLE\","
                + "\"center\":{\"latitude\":59.5,\"longitude\":18.25,\"floorNr\":1},\"radius\":5.5}},"
                + "{\"geomessengerId\":\"m2\",\"title\":\"Exit\",\"message\":\"Bye\",\"startTime\":0,\"endTime\":9,"
                + "\"geometry\":{\"geometryId\":\"r1\",\"geometryType\":\"RECTANGLE\","
                + "\"base\":{\"latitude\":59,\"longitude\":18,\"floorNr\":2},"
                + "\"edge1\":{\"latitude\":59.001,\"longitude\":18,\"floorNr\":2},"
                + "\"edge2\":{\"latitude\":59,\"longitude\":18.002,\"floorNr\":2}}}]";

        List<Geomessage> messages = GeomessageParser.parse(json);

        assertEquals(2, messages.size());
        assertEquals("Welcome", messages.get(0).getTitle());
        // The 2000L literal selects the long overload of assertEquals, so endTime must come back
        // as a long.
        assertEquals(2000L, messages.get(0).getEndTime());
        GeoCircle circle = (GeoCircle) messages.get(0).getGeometry();
        assertEquals("c1", circle.getGeometryId());
        // A delta of 0 demands exactly the 5.5 written in the JSON.
        assertEquals(5.5, circle.getRadius(), 0);
        assertEquals(new SLCoordinate3D(59.5, 18.25, new FloorNr(1)), circle.getCenter());
        assertTrue(messages.get(1).getGeometry() instanceof GeoRectangle);
        // The integer 59 in the JSON must read back as the latitude 59.0.
        assertEquals(new SLCoordinate3D(59, 18.002, new FloorNr(2)), ((GeoRectangle) messages.get(1).getGeometry()).getEdge2());
    }
}
