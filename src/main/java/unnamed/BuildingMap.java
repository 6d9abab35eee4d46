package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.MicelloCoordinate2D;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A building map holds information about <ul> <li>the name and UUID
 * (universally unique identifier) of a building map</li> <li>the geo reference of the
 * building map (latitude/longitude of the location and its orientation to
 * north)</li> <li>the network graph (nodes and links) of the building. This
 * network graph is comprised of all floors in the building (determined based on
 * the floor number of node and link positions)</li> <li>the association of
 * floors to micello levels (reference map drawings for presentation on mobile
 * devices) to allow transformation between coordinate systems</li> </ul>
 *
 * @ingroup LocationSourceIndoorTypes
 * \anchor BuildingMap
 */
public final class BuildingMap extends BaseBuildingMap implements ProximityMeasurement {

    private static LogRecordType mapType = LogRecordType.MAP;
    private static final NavigationSettings settings = NavigationSettings.getInstance();

    private Version version = new Version("1.0.0");
    private GeoRef geoRef;
    private NetworkGraphCore network;

    private MapTransformations micelloTransformation;

    private RadioMap radioMap;
    private SuggestedBeaconPlacementContainer beaconPlacements;

    /**
     * Initialize an object of BuildingMap with all required data. This creates a
     * shallow copy - if any of the arguments gets changed, this object gets
     * changed too, and the other way round!
     *
     * @param myGeoRef location and orientation of the network to the outside
     * world
     * @param myNetwork the network
     */
    private BuildingMap(MapInfo myMapInfo, GeoRef myGeoRef, NetworkGraphCore myNetwork, Map<Identifier2, SubMapCore> mySubMapCores,List<SubMapGroup> subMapGroups, MapTransformations sparseLevelMap, RadioMap myRadioMap, SuggestedBeaconPlacementContainer myBeaconPlacements) {

        super(myMapInfo, mySubMapCores, subMapGroups);
        geoRef = myGeoRef;
        network = myNetwork;
        micelloTransformation = sparseLevelMap;
        radioMap = myRadioMap;
        beaconPlacements = myBeaconPlacements;
    }

    /**
     * Static factory method to return a building map from a JSON reader.
     * The input reader is provided by the caller, who is responsible to also
     * close the reader after this method returns (not done automatically).
     *
     * @param reader the JSON reader positioned inside a building map object
     *
     * @return the parsed BuildingMap object
     * @throws IOException in case of an incorrect reader state
     * @throws SLIncompatibleVersionException in case the version of the read
     * BuildingMap object does not match the known formats
     * @throws SLIndoorLocationException for any low level problem in the
     * building map
     */
    public static BuildingMap parse(JsonReader reader) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        // Parsing reads keys in any order and only checks required fields once the closing brace
        // is reached, so each key may appear at most once in effect; a repeated key overwrites the
        // earlier value.
        String myObjectId = null;
        int n = 0;
        Version myVersion = null;
        SuggestedBeaconPlacementContainer myBeaconPlacements = null;
        MapInfo myMapInfo = null;
        GeoRef myGeoRef = null;
        NetworkGraphCore myNetwork = null;
        Map<Identifier2, SubMapCore> mySubMapCores = null;
        List<SubMapGroup> mySubMapGroups = null;
        MapTransformations myMicelloTransformation = null;
        RadioMap myRadioMap = null;

        while (reader.peek() != JsonToken.END_OBJECT) {
            // Caps the number of top-level keys at 10000 so a malformed or endless stream fails
            // with an exception instead of looping.
            if (n >= 10000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            n++;
            String name = reader.nextName();
            // The peek result is discarded; the call only advances the reader to the value token
            // before it is dispatched by name.
            reader.peek();
            if ("objectId".equals(name)) {
                myObjectId = reader.nextString();
                // The objectId acts as a format tag; any other value rejects the whole file at
                // once, before later fields are read.
                if (!"eea36363-f418-4359-b734-49c31b9b40bd".equals(myObjectId)) {
                    throw new SLIncompatibleVersionException("Cannot handle current file, wrong version.");
                }
            } else if ("objectVersion".equals(name)) {
                myVersion = new Version(reader.nextString());
            } else if ("mapInfo".equals(name)) {
                myMapInfo = MapInfo.fromJson(reader);
            } else if ("subMaps".equals(name)) {
                // A LinkedHashMap keeps sub maps in file order, which writeTo relies on to emit
                // them in the same order; a duplicate id silently replaces the earlier sub map.
                mySubMapCores = new LinkedHashMap<>();

                while (reader.peek() != JsonToken.END_ARRAY) {
                    SubMapCore unit = (SubMapCore) new SubMapCoreJson().fromJson(reader);

                    if (unit == null) {
                        throw new SLMissingJsonFieldException("obj is missing");
                    }
                    mySubMapCores.put(unit.getId(), unit);
                }
            } else if ("subMapGroups".equals(name)) {
                mySubMapGroups = new ArrayList<>();

                while (reader.peek() != JsonToken.END_ARRAY) {
                    SubMapGroup gr = SubMapGroup.parseSubMapGroup(reader);
                    mySubMapGroups.add(gr);
                }
            } else if ("geoRef".equals(name)) {
                myGeoRef = GeoRef.parse(reader);
            } else if ("micelloTransformation".equals(name)) {
                myMicelloTransformation = MapTransformations.fromJson(reader);

            } else if ("network".equals(name)) {
                myNetwork = NetworkGraphCore.parse(reader);
            } else if ("radioMap".equals(name)) {
                myRadioMap = (RadioMap) new RadioMapSerializer().fromJson(reader);
            } else if ("suggestedBeaconPlacements".equals(name)) {
                myBeaconPlacements = (SuggestedBeaconPlacementContainer) new SuggestedBeaconPlacementContainerJson().fromJson(reader);
            } else if ("settings".equals(name)) {
                // Settings is a process-wide singleton, so parsing a map with a "settings" key
                // changes settings for every other user of it.
                settings.readJson(reader);
            } else if (reader.peekOptional() != null) {
                reader.skipValue();
            }
        }
        // Required fields are checked only after the loop, so a missing field is reported even if
        // it was merely misspelled.
        if (myObjectId == null) {
            throw new SLMissingJsonFieldException("objectId object is missing");
        }
        if (myVersion == null) {
            throw new SLMissingJsonFieldException("objectVersion object is missing");
        }
        if (myMapInfo == null) {
            throw new SLMissingJsonFieldException("mapInfo object is missing");
        }
        if (myGeoRef == null) {
            throw new SLMissingJsonFieldException("geoRef field is missing");
        }
        if (myNetwork == null) {
            throw new SLMissingJsonFieldException("network field is missing");
        }
        if (mySubMapCores == null) {
            throw new SLMissingJsonFieldException("subMaps field is missing");
        }
        // Beacon placements are optional; an empty container is substituted so later code never
        // sees null here. subMapGroups, micelloTransformation and radioMap stay null when absent.
        if (myBeaconPlacements == null) {
            myBeaconPlacements = new SuggestedBeaconPlacementContainer();
        }

        return new BuildingMap(myMapInfo, myGeoRef, myNetwork, mySubMapCores,
                mySubMapGroups, myMicelloTransformation, myRadioMap, myBeaconPlacements);
    }

    /**
     * Convenience method to call the factory method
     *
     * @see #parse(JsonReader) parse.
     *
     * @param inputStream stream to build the building map from
     * @return the parsed BuildingMap object
     * @throws IOException in case of an incorrect reader state
     * @throws SLIncompatibleVersionException in case the version of the read
     * BuildingMap object does not match the known formats
     * @throws SLIndoorLocationException for any low level problem in the
     * building map
     */
    public static BuildingMap parseStream(InputStream inputStream) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        JsonReader reader = new JsonFactory().createReader(inputStream);
        // Positions the reader on the first token before parse starts reading names.
        reader.peek();
        BuildingMap radioMap = parse(reader);
        // The reader is not closed if parse throws.
        reader.close();
        return radioMap;
    }

    /**
     * Builds the searchable locator for the first sub map of type BASE in insertion order; throws
     * if there is none or no radio map.
     */
    private SubMapPointIndex buildLocator() throws SLIndoorLocationException {

        /* Create the searchable object. */
        Identifier2 baseId = null;
        for (Identifier2 id : subMapCores.keySet()) {
            if(subMapCores.get(id).getType().equals(PositionSource.BASE)){
                baseId = id;
                break;
            }
        }
        if (baseId == null) {
            throw new SLIndoorLocationException("No base map available.");
        }
        SubMapCore myUnit = subMapCores.get(baseId);
        if (myUnit == null) {
            throw new SLIndoorLocationException("Unknown sub map id.");
        }
        if (radioMap == null) {
            throw new SLIndoorLocationException("No radio map available.");
        }
        SubMapPointIndex block = new SubMapPointIndex(myUnit, mapInfo, geoRef,
                network.subgraph(myUnit.getLinkIds()), radioMap);

        // the consistency check is done after building the locator
        if (!radioMap.isConsistentWithRegistry()) {
            throw new SLIndoorLocationException(
                    "Radio and network data are inconsistent.");
        }

        /* Return the searchable object. */
        return block;
    }

    /**
     * Access the top-level MapInfo object.
     *
     * @return a map info object with information about the building map, see
     * \getsymbol{MapInfo}
     */
    @Override
    public final MapInfo getMapInfo() {
        return mapInfo;
    }

    /**
     * Obtain a version without locators.
     *
     *@return the BaseBuildingMap for this BuildingMap.
     */
    public final BaseBuildingMap toBaseMap() {
        return new BaseBuildingMap(mapInfo, subMapCores, subMapGroups);
    }

    /**
     * Get a reference to the information about a sub map. This method returns a
     * searchable object, which can be used for map matching.
     *
     * @param mySubMapId the identifier of the sub map in the list of additional
     * sub maps
     *
     * @return a network map for the sub map, which can be used for map matching,
     * or null if the sub map id is unknown.
     * @throws SLIndoorLocationException
     */
    public final NetworkMap getSubMap(Identifier2 mySubMapId) throws SLIndoorLocationException {
        // Get the submap info. 
        SubMapCore myUnit = subMapCores.get(mySubMapId);
        if (myUnit == null) {
            return null;
        }
        // BASE falls back to a plain NetworkMap without radio data, while RADIO requires it; both
        // BASE and RADIO return the locator for the base sub map, not for the requested id.
        switch (myUnit.getType()) {
            case BASE:
                if (radioMap != null) {
                    return buildLocator();
                } else {
                    return new NetworkMap(myUnit, mapInfo, geoRef, network.subgraph(myUnit.getLinkIds()));
                }
            case RADIO:
                if (radioMap == null) {
                    throw new SLIndoorLocationException("Error: radio data is missing.");
                } else {
                    return buildLocator();
                }
            case SUBPATH:
                myUnit = subMapCores.get(mySubMapId);
                if (myUnit == null) {
                    throw new SLIndoorLocationException("Unknown sub map id " + mySubMapId);
                }
                // releasePath is called on the stored sub map core before the type check below, so
                // it changes shared state held in subMapCores.
                myUnit.releasePath();
                if (!myUnit.getType().equals(PositionSource.SUBPATH)) {
                    throw new SLIndoorLocationException("No subpath with subMapId " + mySubMapId);
                }
                return new SubPathMap(myUnit, mapInfo, geoRef, network.subgraph(myUnit.getLinkIds()));
            default:
                throw new SLIndoorLocationException("Unknown sub map type.");
        }

    }

    /**
     * Transform a geo coordinate given in WGS84 coordinates to an indoor
     * reference frame.
     *
     * @param myCoordinate a geo coordinate in WGS84 coordinates
     * @return the micello coordinate in the coordinate frame of the
     * corresponding micello drawing.
     */
    public final MicelloCoordinate3D toMicelloCoordinate(SLCoordinate3D myCoordinate) {
        // Returns null when no micello transformation was loaded or when the floor has no entry.
        if (micelloTransformation == null) {
            return null;
        }
        FloorNr floor = myCoordinate.getFloorNr();
        MicelloTransformation t = micelloTransformation.transformations.get(floor);
        if (t != null) {
            // The point is taken to local metres around the transformation origin, scaled and
            // rotated, then moved back to geo coordinates around origin shifted by offset.
            Point2D localPoint = GeoRef.geoToLocal(myCoordinate.getCoordinate2D(),t.origin, 0);
            localPoint.scale(t.scale);
            localPoint.rotate(t.rotationRad);
            GeoCoordinate2D midloPoint = GeoRef.localToGeo(localPoint, GeoCoordinate2D.add(t.origin, t.offset), 0);
            MicelloCoordinate2D point = new MicelloCoordinate2D(midloPoint);
            int micelloLevelId = t.levelId;

            return new MicelloCoordinate3D(point, micelloLevelId);
        }
        return null;
    }

    @Override
    public final LogRecordType getType() {
        return mapType;
    }

    /**
     * Set the network location to a new geo location coordinate
     *
     * @param myLocation the new network location
     */
    public final void setNetworkLocation(SLCoordinate2D myLocation) {
        this.geoRef.networkLocation = myLocation;
    }

    @Override
    public final void writeTo(JsonWriter ajs) throws JsonException, IOException {

        // The raw newlines only add line breaks between fields for readability and carry no data.
        ajs.writeRaw("\n");
        // Must match the objectId that parse accepts, or written files cannot be read back.
        ajs.writeField("objectId", "eea36363-f418-4359-b734-49c31b9b40bd");

        ajs.writeRaw("\n");
        ajs.writeField("objectVersion", version.toString());

        ajs.writeRaw("\n");
        ajs.writeField("objectName", this.getClass().getSimpleName());

        ajs.writeRaw("\n");
        ajs.beginObjectField("mapInfo");
        this.mapInfo.writeJson(ajs);
        ajs.endObject();

        ajs.writeRaw("\n");
        ajs.beginArrayField("subMaps");
        for (Identifier2 id : subMapCores.keySet()) {
            ajs.writeRaw("\n");

            SubMapCore core = subMapCores.get(id);
            ajs.beginObject();
            new SubMapCoreJson().writeSubMapCore(ajs, core);
            ajs.endObject();
        }
        ajs.endArray();

        ajs.writeRaw("\n");
        ajs.beginArrayField("subMapGroups");
        // Throws if subMapGroups is null, which parse allows when the key is absent.
        for (SubMapGroup subMapGroup : subMapGroups) {
            ajs.writeRaw("\n");
            ajs.beginObject();
            ajs.writeField("name", subMapGroup.name);
            ajs.writeField("enabled", subMapGroup.enabled);
            ajs.beginArrayField("subMapIds");
            for (Identifier2 id : subMapGroup.subMapIds) {
                ajs.writeString(id.toString());
            }
            ajs.endArray();
            ajs.endObject();
        }
        ajs.endArray();

        // Output the geo reference information
        ajs.writeRaw("\n");
        ajs.beginObjectField("geoRef");
        ajs.writeRaw("\n");
        GeoRef gr = this.geoRef;
        // Orientation is held in radians but written in degrees; GeoRef.parse converts back, e.g.
        // PI/2 is written as 90.
        ajs.writeField("networkOrientation", 180 * gr.networkOrientation / Math.PI);
        ajs.writeRaw("\n");
        ajs.beginObjectField("networkLocation");
        gr.networkLocation.writeTo(ajs);
        ajs.endObject();
        ajs.endObject();
        if (this.micelloTransformation != null) {
            ajs.writeRaw("\n");
            ajs.beginObjectField("micelloTransformation");
            MapTransformations ml = this.micelloTransformation;
            ajs.writeField("mapId", ml.mapId);
            ajs.writeRaw("\n");
            ajs.writeField("communityId", ml.communityId);

            ajs.writeRaw("\n");
            ajs.beginArrayField("transMap");

            for (FloorNr ff : ml.transformations.keySet()) {
                MicelloTransformation m = ml.transformations.get(ff);
                ajs.beginObject();
                ajs.writeField("slFloorNr", m.floorNr.integerValue());
                ajs.writeRaw("\n");
                ajs.writeField("micelloLevelId", m.levelId);
                ajs.writeRaw("\n");
                ajs.writeField("scale", m.scale);
                ajs.writeRaw("\n");
                ajs.writeField("rotationRad", m.rotationRad);
                ajs.writeRaw("\n");
                ajs.beginObjectField("offset");
                m.offset.writeTo(ajs);
                ajs.endObject();
                ajs.beginObjectField("origin");
                m.origin.writeTo(ajs);
                ajs.endObject();
                ajs.endObject();
            }
            ajs.endArray();
            ajs.endObject();
        }
        // Output the network information
        ajs.writeRaw("\n");
        ajs.beginObjectField("network");
        network.write(ajs);
        ajs.endObject();

        // Output the radio map information
        if (radioMap != null) {
            ajs.writeRaw("\n");
            ajs.beginObjectField("radioMap");
            // The switch key is a constant, so only the RadioMapSerializer branch ever runs.
            switch(SwitchKeys.SECOND){
                case SwitchKeys.FIRST:
                    radioMap.writeJson(ajs);
                    break;
                case SwitchKeys.SECOND:
                    RadioMapSerializer sysoutFix = new RadioMapSerializer();
                    sysoutFix.writeRadioMap(ajs, radioMap);
                    break;
                default:
                    break;
            }
            ajs.endObject();
        }
        if (beaconPlacements != null) {
            // An empty placement container is not written, so a round trip turns it back into the
            // default from parse.
            if (!beaconPlacements.suggestedBeaconPlacements.isEmpty()) {
                ajs.writeRaw("\n");
                ajs.beginObjectField("suggestedBeaconPlacements");
                SuggestedBeaconPlacementContainerJson sysoutFix = new SuggestedBeaconPlacementContainerJson();
                sysoutFix.writeBeacons(ajs, beaconPlacements);
                ajs.endObject();
            }
        }
    }

    /**
     * Return true if building radio map is ready.
     *
     * @return true if a radio map is present and ready
     */
    public final boolean isRadioMapReady() {
        return radioMap != null && radioMap.hasRadioMap();
    }

    /**
     * subMapGroups and beaconPlacements take no part in hashCode or equals, so maps differing only
     * there compare equal.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((geoRef == null) ? 0 : geoRef.hashCode());
        result = prime * result + ((mapInfo == null) ? 0 : mapInfo.hashCode());
        result = prime * result + ((micelloTransformation == null) ? 0 : micelloTransformation.hashCode());
        result = prime * result + ((network == null) ? 0 : network.hashCode());
        result = prime * result + ((radioMap == null) ? 0 : radioMap.hashCode());
        result = prime * result + ((subMapCores == null) ? 0 : subMapCores.hashCode());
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
        BuildingMap other = (BuildingMap) obj;
        if (geoRef == null) {
            if (other.geoRef != null) {
                return false;
            }
        } else if (!geoRef.equals(other.geoRef)) {
            return false;
        }
        if (mapInfo == null) {
            if (other.mapInfo != null) {
                return false;
            }
        } else if (!mapInfo.equals(other.mapInfo)) {
            return false;
        }
        if (micelloTransformation == null) {
            if (other.micelloTransformation != null) {
                return false;
            }
        } else if (!micelloTransformation.equals(other.micelloTransformation)) {
            return false;
        }
        if (network == null) {
            if (other.network != null) {
                return false;
            }
        } else if (!network.equals(other.network)) {
            return false;
        }
        if (radioMap == null) {
            if (other.radioMap != null) {
                return false;
            }
        } else if (!radioMap.equals(other.radioMap)) {
            return false;
        }
        if (subMapCores == null) {
            if (other.subMapCores != null) {
                return false;
            }
        } else if (!subMapCores.equals(other.subMapCores)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "BuildingMap [mapInfo=" + mapInfo + ", geoRef=" + geoRef + ", subMapCores=" + subMapCores
                + ", subMapGroups=" + subMapGroups + ", micelloTransformation=" + micelloTransformation + ", radioMap=" + radioMap + "]";
    }

}
