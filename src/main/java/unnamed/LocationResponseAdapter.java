/*
 * Reads and writes the JSON form of a SuggestedBeaconPlacementInfo. readField fills one private
 * slot for each recognised key, validate insists that all five were seen, and build turns them
 * into the result object. Writing goes the other way through the static writeLocationResponse,
 * which emits the location first and then four scalar fields. Reading and writing share the same
 * static key strings, so the field names stay in step.
 */
package unnamed;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class LocationResponseAdapter extends JsonAdapter {

    private static String locationKey = "location";
    private static String serverUpdateTimeKey = "serverUpdateTime";
    private static String sliVersionIdKey = "sliVersionId";
    private static String slnrVersionIdKey = "slnrVersionId";
    private static String suggestedPlacementIdKey = "suggestedPlacementId";

    private SLCoordinate3D location = null;
    private Long serverUpdateTime = null;
    private String sliVersionId = null;
    private String slnrVersionId = null;
    private String suggestedPlacementId = null;

    public LocationResponseAdapter() {
        // Default constructor
    }

    /**
     * endObject is called right after the location's writeTo, so the object balance of this output
     * depends on what writeTo leaves open.
     */
    public static void writeLocationResponse(JsonWriter jsonWriter, SuggestedBeaconPlacementInfo beaconPlacementInfo) throws JsonException, IOException {
        // Take care of location
        jsonWriter.name(LocationResponseAdapter.locationKey);
        beaconPlacementInfo.location.writeTo(jsonWriter);
        jsonWriter.endObject();
        // The raw newlines put each field on its own line in the output.
        jsonWriter.writeRaw("\n");

        // Take care of server update time
        if (beaconPlacementInfo.serverUpdateTime == null) {
            // A missing update time is written as -1 rather than left out, so the key is present
            // on both branches.
            jsonWriter.value(LocationResponseAdapter.serverUpdateTimeKey, -1);
        } else {
            jsonWriter.value(LocationResponseAdapter.serverUpdateTimeKey, beaconPlacementInfo.serverUpdateTime);
        }
        jsonWriter.writeRaw("\n");

        // Take care of SLIVersionId
        if (beaconPlacementInfo.sliVersionId == null) {
            // A null version id becomes an empty string, so the key is still written and passes
            // validate when read back.
            jsonWriter.value(LocationResponseAdapter.sliVersionIdKey, "");
        } else {
            jsonWriter.value(LocationResponseAdapter.sliVersionIdKey, beaconPlacementInfo.sliVersionId);
        }
        jsonWriter.writeRaw("\n");

        // Take care of SLNRVersionId
        if (beaconPlacementInfo.slnrVersionId == null) {
            jsonWriter.value(LocationResponseAdapter.slnrVersionIdKey, "");
        } else {
            jsonWriter.value(LocationResponseAdapter.slnrVersionIdKey, beaconPlacementInfo.slnrVersionId);
        }
        jsonWriter.writeRaw("\n");

        // Take care of suggested placement Id
        jsonWriter.value(LocationResponseAdapter.suggestedPlacementIdKey, beaconPlacementInfo.suggestedPlacementId);
        jsonWriter.writeRaw("\n");
    }

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        return new SuggestedBeaconPlacementInfo(this.location, this.serverUpdateTime, this.sliVersionId,
                this.slnrVersionId, this.suggestedPlacementId);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if (this.location == null) {
            throw new SLMissingJsonFieldException("location field is missing");
        }
        if (this.serverUpdateTime == null) {
            throw new SLMissingJsonFieldException("serverUpdateTime field is missing");
        }
        if (this.sliVersionId == null) {
            throw new SLMissingJsonFieldException("sliVersionId field is missing");
        }
        if (this.slnrVersionId == null) {
            throw new SLMissingJsonFieldException("slnrVersionId field is missing");
        }
        if (this.suggestedPlacementId == null) {
            throw new SLMissingJsonFieldException("suggestedPlacementId field is missing");
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, JsonObject jsonObject) throws JsonException, IOException {
        SuggestedBeaconPlacementInfo beaconPlacementInfo = (SuggestedBeaconPlacementInfo)jsonObject;
        LocationResponseAdapter.writeLocationResponse(jsonWriter, beaconPlacementInfo);
    }

    @Override
    public final boolean readField(String fieldName, JsonReader jsonReader) throws JsonException, IOException, SLIndoorLocationException {
        if (LocationResponseAdapter.locationKey.equals(fieldName)) {
            this.location = SLCoordinate3D.fromJson(jsonReader);
        } else if (LocationResponseAdapter.serverUpdateTimeKey.equals(fieldName)) {
            this.serverUpdateTime = jsonReader.readLong();
        } else if (LocationResponseAdapter.sliVersionIdKey.equals(fieldName)) {
            this.sliVersionId = jsonReader.readString();
        } else if (LocationResponseAdapter.slnrVersionIdKey.equals(fieldName)) {
            this.slnrVersionId = jsonReader.readString();
        } else if (LocationResponseAdapter.suggestedPlacementIdKey.equals(fieldName)) {
            this.suggestedPlacementId = jsonReader.readString();
        } else {
            return false;
        }
        return true;
    }

}
