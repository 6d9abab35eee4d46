package com.galtanor.slutilities.buildinginfo;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MapInfo;
import unnamed.JsonFactory;
import unnamed.JsonReader;
import unnamed.JsonToken;

/**
 * The BuildingInfo class encapsulates all the information about a building. This includes geographic
 * location and name of the building, any reference data as well as a collection of individual FloorInfo
 * objects for each floor in the building.
 */
public class BuildingInfo {

    /**
     * Either built by the parser or defaulted to null by the protected constructor; equals,
     * hashCode and toString accept null here, but most getters dereference it without a check.
     */
    private MapInfo mapInfo;
    /**
     * Keyed by floor number for lookup; floorOrder keeps the same numbers in file order, since a
     * HashMap keeps no order.
     */
    private Map<FloorNr, FloorInfo> floors;
    /**
     * Floor numbers in the order they appear in the "floors" array. The parser adds each number
     * only once, so this list and the keys of floors hold the same set.
     */
    private List<FloorNr> floorOrder;

    /**
     * Leaves every field null; getters that dereference fields will throw until they are set.
     */
    protected BuildingInfo() {
    }

    private BuildingInfo(MapInfo mapInfo, Map<FloorNr, FloorInfo> floors, List<FloorNr> floorOrder) {
        this.mapInfo = mapInfo;

        this.floors = floors;
        this.floorOrder = floorOrder;
    }

    /**
     * Used by the public constructors to turn a parsed instance into this one. The floors map and
     * floorOrder list are the same objects as in other, not new ones, so a change through either
     * instance shows in both.
     */
    private BuildingInfo(BuildingInfo other) {
        this(
                new MapInfo(other.mapInfo),
                other.floors,
                other.floorOrder
        );
    }

    public BuildingInfo(File file) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        // The parse helper closes the reader once parsing succeeds; if parsing throws, that close
        // step is never reached.
        this(parseStream(new FileInputStream(file)));
    }

    /**
     * BuildingInfo constructor
     *
     * @param stream An input stream
     * @throws SLJsonProcessingException Unexpected JSON structure.
     * @throws IOException               Error reading from the input stream.
     * @throws SLIncompatibleVersionException   On incompatible data version
     */
    public BuildingInfo(InputStream stream) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        // The stream is read through to the end of the top-level JSON object.
        this(parseStream(stream));
    }

    public BuildingInfo(String json) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        // Converted to UTF-8 bytes first, so the reader always sees a UTF-8 encoded document
        // whatever the platform default charset is.
        this(parseString(json));
    }

    private static BuildingInfo parseString(String jsonString) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        JsonReader jsonReader = new JsonFactory().createReader(
                new ByteArrayInputStream(jsonString.getBytes("UTF-8"))
        );
        BuildingInfo result = parseJson(jsonReader);
        jsonReader.close();

        return result;
    }

    /**
     * Parses the top-level object. Floor data is required. Map info comes either from a nested
     * "mapInfo" object or from the flat fields name, dataDate, venueId, mapId, mapVersionId and
     * versionName. If both are given, the nested object wins.
     */
    private static BuildingInfo parseJson(final JsonReader reader) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
        // Consumes the opening START_OBJECT, so the loop below starts at the first field name.
        reader.nextToken();
        int safetyNet = 0;
        MapInfo mapInfo = null;
        Map<FloorNr, FloorInfo> floorInfos = null;
        List<FloorNr> floorOrder = new ArrayList<FloorNr>();
        String mapInfoName = null;
        String dataDate = null;
        String venueId = null;
        String mapId = null;
        String mapVersionId = null;
        String versionName = null;

        // Each pass reads one field name and then steps onto its value.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            // Caps the number of top-level fields at 1000. The 1001st field throws instead of
            // looping without end on malformed input.
            if (safetyNet++ < 1000) {
                String name = reader.getCurrentName();
                reader.nextToken();


                if ("mapInfo".equals(name)) {
                    mapInfo = MapInfo.fromJson(reader);
                } else if ("name".equals(name)) {
                    mapInfoName = reader.getText();
                } else if ("dataDate".equals(name)) {
                    dataDate = reader.getText();
                } else if ("venueId".equals(name)) {
                    venueId = reader.getText();
                } else if ("mapId".equals(name)) {
                    mapId = reader.getText();
                } else if ("mapVersionId".equals(name)) {
                    mapVersionId = reader.getText();
                } else if ("versionName".equals(name)) {
                    versionName = reader.getText();
                } else if ("floors".equals(name)) {
                    floorInfos = new HashMap<FloorNr, FloorInfo>();
                    // Each array element is one floor object, parsed up to its END_OBJECT by
                    // FloorInfo.parse. An empty array gives a building with no floors.
                    while (reader.nextToken() != JsonToken.END_ARRAY) {
                        FloorInfo floorInfo = FloorInfo.parse(reader);
                        FloorNr floorNr = floorInfo.getFloorNr();
                        // A floor number may appear only once. A repeat fails the whole parse
                        // instead of replacing the earlier floor.
                        if (floorInfos.containsKey(floorNr)) {
                            throw new SLJsonProcessingException("Parsing failure. Duplicated floors.");
                        } else {
                            floorInfos.put(floorNr, floorInfo);
                            floorOrder.add(floorNr);
                        }
                    }
                } else if (reader.getCurrentToken() != null) {
                    reader.skipChildren();
                }
            } else {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
        }
        if (mapInfo == null) {
            // versionName is the only flat field that may be absent. Any other missing field is
            // reported as a missing mapInfo.
            if (mapInfoName == null || dataDate == null || venueId == null || mapId == null || mapVersionId == null) {
                throw new SLMissingJsonFieldException("mapInfo field is missing");
            } else {
                mapInfo = new MapInfo(mapInfoName, dataDate, venueId, mapId, mapVersionId, versionName);
            }
        }

        // The floors field is mandatory even when the array is empty; only its absence throws.
        if (floorInfos != null) {
            return new BuildingInfo(mapInfo, floorInfos, floorOrder);
        } else {
            throw new SLMissingJsonFieldException("floors field is missing");
        }
    }

    private static BuildingInfo parseStream(InputStream stream) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
        JsonReader jsonReader = new JsonFactory().createReader(stream);
        BuildingInfo result = parseJson(jsonReader);
        jsonReader.close();

        return result;
    }

    /**
     * Converts a geographic SLCoordinate3D to the floor's SLPixelPoint2D.
     *
     * @param geo A geographic SLCoordinate3D.
     * @return An SLPixelPoint2D on the respective floor.
     */
    public SLPixelPoint2D SLCoordinate3DToSLPixelPoint2D(final SLCoordinate3D geo) {
        // Returns null from getFloorInfo for an unknown floor, which then makes this call throw
        // NullPointerException.
        FloorInfo floorInfo = this.getFloorInfo(geo.getFloorNr());
        return floorInfo.SLCoordinate2DToSLPixelPoint2D(geo.getCoordinate2D());
    }

    /**
     * Converts a SLPixelPoint2D on a specific floor to a geographic SLCoordinate3D.
     *
     * @param pixelPoint A SLPixelPoint2D
     * @param floorNr    The number of the floor, to which the SLPixelPoint2D belongs.
     * @return A geographic SLCoordinate3D.
     */
    public SLCoordinate3D SLPixelPoint2DToSLCoordinate3D(final SLPixelPoint2D pixelPoint, FloorNr floorNr) {
        // An unknown floorNr leaves floorInfo null, and the next line throws NullPointerException.
        FloorInfo floorInfo = this.getFloorInfo(floorNr);
        SLCoordinate2D coordinate = floorInfo.SLPixelPoint2DToSLCoordinate2D(pixelPoint);
        return new SLCoordinate3D(coordinate, floorNr);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || this.getClass() != other.getClass()) {
            return false;
        }
        BuildingInfo that = (BuildingInfo) other;
        // Compares floor order as well as content, so two buildings with the same floors listed in
        // a different order are not equal.
        if (this.floorOrder == null) {
            if (that.floorOrder != null) {
                return false;
            }
        } else if (!this.floorOrder.equals(that.floorOrder)) {
            return false;
        }
        if (this.floors == null) {
            if (that.floors != null) {
                return false;
            }
        } else if (!this.floors.equals(that.floors)) {
            return false;
        }
        if (this.mapInfo == null) {
            return that.mapInfo == null;
        }
        return this.mapInfo.equals(that.mapInfo);
    }

    /**
     * Returns a list containing the numbers of all available floors in this building, starting from bottom to top.
     * The default floor is included in the list.
     *
     * @return A list of FloorNr
     */
    public List<FloorNr> getAvailableFloorNrs() {
        // Returns the internal list itself, so changes made by callers alter this building's floor
        // order.
        return floorOrder;
    }

    /**
     * Provides the default floor of this Building.
     *
     * @return The number of the default floor or null when no floors are available.
     */
    public FloorNr getDefaultFloorNr() {
        // Guards the empty case, since get(0) below would throw on an empty list.
        if (floors.isEmpty()) {
            return null;
        }
        List<FloorNr> floorNrs = getAvailableFloorNrs();
        // For this venue the middle floor is the default, otherwise the first one.
        String middleFloorVenueId = "02456d88-e07d-4ca7-baec-72b00cd40e76";
        // For the venue named here the middle index is used, rounded up. For example, 5 floors
        // give index 2 and 4 floors also give index 2. Every other venue, or a null venueId, uses
        // index 0.
        int firstFloor = (mapInfo.venueId == null ? false : mapInfo.venueId.equals(middleFloorVenueId)) ?
                floorNrs.size() / 2 : 0;
        return floorNrs.get(firstFloor);
    }

    /**
     * Obtain the FloorInfo associated with a floor number.
     *
     * @param floorNr Number of the respective floor.
     * @return The FloorInfo
     */
    public FloorInfo getFloorInfo(FloorNr floorNr) {
        return floors.get(floorNr);
    }

    /**
     * Provides the map ID as recorded in the info block.
     *
     * @return The map Id as String.
     */
    public String getMapId() {
        return mapInfo.mapId;
    }

    /**
     * Provides the map name as recorded in the info block.
     *
     * @return the map name
     */
    public String getMapName() {
        return mapInfo.name;
    }

    /**
     * This method provides, if available, the next floor number above the requested floor number. If no floor is there to be found,
     * the initial floor number is returned. If the requested floor number is unknown, null is returned.
     *
     * @param floorNr floor number
     * @return next floor number
     */
    public FloorNr getNextFloorNrAbove(FloorNr floorNr) {
        // Returns null for an unknown floor, unlike running off the end of the list, which returns
        // the input floor.
        if (!this.floorOrder.contains(floorNr)) {
            return null;
        } else {
            // "Above" means the next entry in floorOrder. For the order [-1, 0, 1], asking from 0
            // gives 1 and asking from 1 gives 1 again.
            int index = this.floorOrder.indexOf(floorNr) + 1;
            if (index < this.floorOrder.size()) {
                return this.floorOrder.get(index);
            }
            return floorNr;
        }
    }

    /**
     * This method provides, if available, the next floor number below the requested floor number. If no floor is there to be found,
     * the initial floor number is returned. If the requested floor number is unknown, null is returned.
     *
     * @param floorNr floor number
     * @return next floor number
     */
    public FloorNr getNextFloorNrBelow(FloorNr floorNr) {
        if (!this.floorOrder.contains(floorNr)) {
            return null;
        } else {
            // "Below" means the previous entry in floorOrder. For [-1, 0, 1], asking from -1 gives
            // -1.
            int index = this.floorOrder.indexOf(floorNr) - 1;
            if (index >= 0) {
                return this.floorOrder.get(index);
            }
            return floorNr;
        }
    }

    /**
     * Provides the number of floors available in this building.
     *
     * @return The number of floors available in this building.
     */
    public int getNumberOfFloors() {
        return this.floors.size();
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, in a fixed order, so equal
        // instances hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.floorOrder == null) ? 0 : this.floorOrder.hashCode());
        result = prime * result + ((this.floors == null) ? 0 : this.floors.hashCode());
        return prime * result + ((this.mapInfo == null) ? 0 : this.mapInfo.hashCode());
    }

    /**
     * Checks, whether a FloorInfo for a given floor number is available.
     *
     * @param floorNr Number of the floor to be checked.
     * @return True if a FloorInfo for the given floor number exists.
     */
    public boolean isFloorAvailable(FloorNr floorNr) {
        return floors.containsKey(floorNr);

    }

    @Override
    public String toString() {
        String result = "BuildingInfo:\n";
        result += "mapInfo: " + this.mapInfo + "\n";
        result += "floors: " + this.floors + "\n";
        result += "floorOrder: " + this.floorOrder + "\n";
        return result;
    }
}
