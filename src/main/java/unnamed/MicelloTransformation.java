/*
 * Holds one floor's transformation parameters: a scale, a rotation in radians, a geographic
 * offset, an origin and a level id, keyed by floor number. fromJson reads the fields in any order,
 * logs and skips unknown ones, and throws for the first of the six required fields that is
 * missing. The private constructor is reached only from fromJson, so every instance has all six
 * values set.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class MicelloTransformation {
    /**
     * Serves as the map key in MapTransformations.
     */
    public FloorNr floorNr;
    public int levelId;
    public double scale;
    public double rotationRad;
    public GeoCoordinate2D offset;
    public SLCoordinate2D origin;

    private MicelloTransformation(FloorNr fNr, int lId, double s, double a, GeoCoordinate2D o, SLCoordinate2D og) {
        this.floorNr = fNr;
        this.levelId = lId;
        this.scale = s;
        this.rotationRad = a;
        this.offset = o;
        this.origin = og;
    }

    /**
     * Reads fields until END_OBJECT. The nested offset and origin objects are handed to the
     * fromJson methods of GeoCoordinate2D and SLCoordinate2D.
     */
    public static MicelloTransformation fromJson(JsonReader jr) throws IOException, SLJsonProcessingException {
        FloorNr fNr = null;
        // These locals are boxed and start as null, so the checks below can tell an absent field
        // from a value of zero.
        Integer lId = null;
        int sanCount = 0;
        Double sc = null;
        Double rotRad = null;
        GeoCoordinate2D offsetCoord = null;
        SLCoordinate2D originCoord = null;
        while (jr.nextToken() != JsonToken.END_OBJECT) {
            int sanCount2 = sanCount + 1;
            // The field cap here is 10000, so a 10001st field throws.
            if (sanCount < 10000) {
                String field = jr.nextName();
                jr.nextToken();
                if (field.equals("slFloorNr")) {
                    fNr = new FloorNr(jr.nextInt());
                } else if (field.equals("micelloLevelId")) {
                    lId = jr.nextInt();
                } else if (field.equals("scale")) {
                    sc = jr.nextDouble();
                } else if (field.equals("rotationRad")) {
                    rotRad = jr.nextDouble();
                } else if (field.equals("offset")) {
                    offsetCoord = GeoCoordinate2D.fromJson(jr);
                } else if (field.equals("origin")) {
                    originCoord = SLCoordinate2D.fromJson(jr);
                } else {
                    // Unknown names are printed to standard output, and their values are then
                    // skipped.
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
        // Checked in the order the fields are declared, so only the first missing one is named.
        if (fNr == null) {
            throw new SLMissingJsonFieldException("slFloorNr field is missing");
        } else if (lId == null) {
            throw new SLMissingJsonFieldException("micelloLevelId field is missing");
        } else if (sc == null) {
            throw new SLMissingJsonFieldException("scale field is missing");
        } else if (rotRad == null) {
            throw new SLMissingJsonFieldException("rotationRad field is missing");
        } else if (offsetCoord == null) {
            throw new SLMissingJsonFieldException("offset field is missing");
        } else if (originCoord == null) {
            throw new SLMissingJsonFieldException("origin field is missing");
        } else {
            // Unboxing cannot meet null here, because each boxed value was checked above.
            return new MicelloTransformation(fNr, lId.intValue(), sc.doubleValue(), rotRad.doubleValue(), offsetCoord, originCoord);
        }
    }

    /**
     * Labels the floor and level with their JSON key names rather than the field names.
     */
    @Override
    public final String toString() {
        return "MicelloTransformation{scale=" + this.scale + ", rotationRad=" + this.rotationRad + ", offset=" + this.offset + ", origin=" + this.origin + ", slFloorNr=" + this.floorNr + ", micelloLevelId=" + this.levelId + '}';
    }
}
