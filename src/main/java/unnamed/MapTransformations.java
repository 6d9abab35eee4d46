/*
 * MapTransformations holds a map id, a community id and one per-floor transformation for each
 * floor, all read from JSON by fromJson. The parser walks the object's fields, reads each element
 * of the transMap array through the element type's fromJson, and keys it by that element's floor
 * number. It requires mapId and communityId before building the instance. equals and hashCode
 * cover all three fields, including the contents of the floor map.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MapTransformations {
    public Integer communityId;
    public String mapId;
    /**
     * Keyed by floor number, so two array entries for the same floor leave only the later one.
     */
    public final Map<FloorNr, MicelloTransformation> transformations;

    private MapTransformations(String mI, Integer cId, Map<FloorNr, MicelloTransformation> t) {
        this.mapId = mI;
        this.communityId = cId;
        this.transformations = t;
    }

    /**
     * transMap may be absent, which leaves the floor map empty; only mapId and communityId are
     * required.
     */
    public static MapTransformations fromJson(JsonReader jr) throws IOException, SLJsonProcessingException {
        // A "MicelloTransformationList" wrapper field starts parsing over inside its object
        restart:
        while(true) {
            // Each restart resets the map, both ids and the field counter, so anything read before
            // the wrapper field is discarded.
            Map<FloorNr, MicelloTransformation> t = new HashMap<FloorNr, MicelloTransformation>();
            String mI = null;
            Integer cId = null;
            int sanCount = 0;
            while (jr.nextToken() != JsonToken.END_OBJECT) {
                int sanCount2 = sanCount + 1;
                if (sanCount < 1000) {
                    String field = jr.nextName();
                    jr.nextToken();
                    if (field.equals("mapId")) {
                        mI = jr.nextString();
                    } else if (field.equals("communityId")) {
                        cId = jr.nextInt();
                    } else if (field.equals("transMap")) {
                        // Has its own counter, separate from the field counter: up to 1000
                        // elements are read before END_ARRAY, and the 1001st throws.
                        int sanCount2a = 0;
                        while (jr.nextToken() != JsonToken.END_ARRAY) {
                            int sanCount2b = sanCount2a + 1;
                            if (sanCount2a < 1000) {
                                MicelloTransformation m = MicelloTransformation.fromJson(jr);
                                // Each element's floorNr becomes its key in the map.
                                t.put(m.floorNr, m);
                                sanCount2a = sanCount2b;
                            } else {
                                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                            }
                        }
                    } else if (field.equals("MicelloTransformationList")) {
                        // From here the method returns when the wrapper's own object ends, so
                        // fields after the wrapper in the outer object are not read by this call.
                        continue restart;
                    } else {
                        // Unknown field names are printed to standard output, and their values are
                        // skipped so parsing can continue.
                        if (field != null) {
                            System.out.println("Unrecognized field '" + field + "'!");
                        }
                        if (jr.peek() != null) {
                            jr.skipValue();
                        }
                    }
                    sanCount = sanCount2;
                } else {
                    throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                }
            }
            // mapId is checked before communityId, so when both are missing only mapId is
            // reported.
            if (mI == null) {
                throw new SLMissingJsonFieldException("mapId field is missing");
            } else if (cId == null) {
                throw new SLMissingJsonFieldException("communityId field is missing");
            } else {
                return new MapTransformations(mI, cId, t);
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MapTransformations other = (MapTransformations) obj;
        if (this.communityId == null) {
            if (other.communityId != null) {
                return false;
            }
        } else if (!this.communityId.equals(other.communityId)) {
            return false;
        }
        if (this.mapId == null) {
            if (other.mapId != null) {
                return false;
            }
        } else if (!this.mapId.equals(other.mapId)) {
            return false;
        }
        if (this.transformations == null) {
            if (other.transformations != null) {
                return false;
            }
        } else if (!this.transformations.equals(other.transformations)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = (this.communityId == null ? 0 : this.communityId.hashCode()) + 31;
        return (((result * 31) + (this.mapId == null ? 0 : this.mapId.hashCode())) * 31) + (this.transformations != null ? this.transformations.hashCode() : 0);
    }
}
