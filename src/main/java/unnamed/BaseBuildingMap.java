package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Building map holding the map info, the sub maps and the sub map groups.
 *
 * \anchor BaseBuildingMap
 */
public class BaseBuildingMap {

    /**
     * Map information needed for presentation to the user.
     */
    protected  MapInfo mapInfo;
    /**
     * Insertion order is used by rebuildGroups and by the base-map search in BuildingMap.
     */
    protected Map<Identifier2,SubMapCore> subMapCores;
    protected List<SubMapGroup> subMapGroups;

    /**
     * Create a dummy base building map.
     */
    protected BaseBuildingMap(){
        mapInfo = new MapInfo(null, null, null, null, UUID.randomUUID().toString(), null);
        subMapCores = new LinkedHashMap<Identifier2, SubMapCore>();
        subMapGroups = new ArrayList<SubMapGroup>();
    }

    /**
     * Initialize an object of BuildingMap with all required data. Create a
     * shallow copy - if any of the arguments gets changed, this object gets
     * changed too, and the other way round!
     *
     * @param mySubMapCores list of sub map units
     */
    public BaseBuildingMap(MapInfo myMapInfo, Map<Identifier2,SubMapCore> mySubMapCores,
                  List<SubMapGroup> myGroups) {

        mapInfo = myMapInfo;
        subMapCores = mySubMapCores;
        // With no groups given, groups are derived from the sub maps' paths.
        if (myGroups == null) {
            rebuildGroups();
        } else {
            subMapGroups = myGroups;
        }
    }

    /**
     * Unlike the full parser, the first unknown key after all three sections were read ends the
     * loop, leaving the reader inside the object.
     */
    public static BaseBuildingMap parse(JsonReader reader) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        int n = 0;
        MapInfo myMapInfo = null;
        Map<Identifier2,SubMapCore> mySubMapCores = null;
        List<SubMapGroup> mySubMapGroups = null;

        reader.peek();
        while (reader.peek() != JsonToken.END_OBJECT) {
            if (n >= 10000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            n++;
            String name = reader.nextName();
            reader.peek();
            if ("mapInfo".equals(name)) {
                myMapInfo = MapInfo.fromJson(reader);
            } else if ("subMaps".equals(name)) {
                mySubMapCores = new LinkedHashMap<Identifier2, SubMapCore>();
                while (reader.peek() != JsonToken.END_ARRAY) {

                    SubMapCore unit = (SubMapCore) new SubMapCoreJson().fromJson(reader);

                    if (unit == null) {
                        throw new SLMissingJsonFieldException("obj is missing");
                    }
                    mySubMapCores.put(unit.getId(), unit);
                }
            } else if ("subMapGroups".equals(name)) {
                mySubMapGroups = new ArrayList<SubMapGroup>();
                while (reader.peek() != JsonToken.END_ARRAY) {
                    SubMapGroup gr = SubMapGroup.parseSubMapGroup(reader);
                    mySubMapGroups.add(gr);
                }
            } else if (myMapInfo != null && mySubMapCores != null && mySubMapGroups != null) {
                break;
            } else if (reader.peekOptional() != null) {
                reader.skipValue();
            }
        }
        if (myMapInfo == null) {
            throw new SLMissingJsonFieldException("mapInfo object is missing");
        }
        if (mySubMapCores == null) {
            throw new SLMissingJsonFieldException("subMaps field is missing");
        }
        return new BaseBuildingMap(myMapInfo, mySubMapCores, mySubMapGroups);
    }


    private SubMapGroup findOrCreateGroup(String name) {
        SubMapGroup group = null;

        if (!subMapGroups.isEmpty()) {
            for (SubMapGroup g : subMapGroups) {
                if (g.name.equals(name)) {
                    group = g;
                    break;
                }
            }
        }

        if (group == null) {
            group = new SubMapGroup(name);
            subMapGroups.add(group);
        }
        return group;
    }

    /**
     * Rebuild the sub map groups: sub maps without a path go into the group
     * "Base", the others into the group "Subpaths".
     *
     */
    private void rebuildGroups() {
        if(subMapGroups != null)
            subMapGroups.clear();
        else
            subMapGroups = new ArrayList<SubMapGroup>();

        // Iterates a copy of the keys so the map is not read through a live view while groups
        // change.
        for (Identifier2 id : new ArrayList<Identifier2>(subMapCores.keySet())) {
            SubMapCore unit = subMapCores.get(id);
            String groupName = null;
            if (unit.getPath() == null) {
                groupName = "Base";
            } else {
                groupName = "Subpaths";
            }

            SubMapGroup group = findOrCreateGroup(groupName);
            // findOrCreateGroup never returns null, so this branch does not run.
            if (group == null) {
                group = new SubMapGroup(groupName, true);
            }
            group.subMapIds.add(id);
        }
    }


    /**
     * Get the map info.
     * @return MapInfo the map info.
     */
    public  MapInfo getMapInfo() {
        return mapInfo;
    }
    /**
     * Get the current list of sub map infos.
     *
     * @return list of sub map infos
     */
    public final Map<Identifier2, SubMapInfo> getSubMapInfos() {
        Map<Identifier2, SubMapInfo> myInfos = new LinkedHashMap<Identifier2, SubMapInfo>();
        for (Identifier2 id : subMapCores.keySet()) {
            SubMapCore unit = subMapCores.get(id);
            // This value is unused.
            boolean enabled = unit.getEnabled();
            SubMapInfo myUnit = unit;

            myInfos.put(id, myUnit);
        }
        return myInfos;
    }
}
