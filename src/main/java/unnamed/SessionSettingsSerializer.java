/*
 * Converts SessionSettings to and from JSON. readField stores each field in a boxed holder that
 * stays null until the field is seen. validate reports the first missing field by name, and build
 * unboxes the holders into the constructor's primitive parameters. Every field is required, and
 * write emits all of them.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * JSON adapter for {@link SessionSettings}
 */
public final class SessionSettingsSerializer extends JsonAdapter {

    /**
     * Boxed types let validate tell an absent field from false or 0.
     */
    private String deviceSessionId = null;
    private Boolean logLocation = null;
    private Boolean logWifi = null;
    private Integer locUpdateInterval = null;
    private Integer wifiUpdateInterval = null;
    private Long checksum = null;

    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        // Every field except deviceSessionId is unboxed here. Calling build on a document lacking
        // one of them throws NullPointerException instead of the named error validate gives.
        return new SessionSettings(
                this.deviceSessionId,
                this.logLocation,
                this.logWifi,
                this.locUpdateInterval,
                this.wifiUpdateInterval,
                this.checksum
        );
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException {
        if(this.deviceSessionId == null) {
            throw new SLMissingJsonFieldException("deviceSessionId field is missing");
        }
        if(this.logLocation == null) {
            throw new SLMissingJsonFieldException("logLocation field is missing");
        }
        if(this.logWifi == null) {
            throw new SLMissingJsonFieldException("logWifi field is missing");
        }
        if(this.locUpdateInterval == null) {
            throw new SLMissingJsonFieldException("locUpdateInterval field is missing");
        }
        if(this.wifiUpdateInterval == null) {
            throw new SLMissingJsonFieldException("wifiUpdateInterval field is missing");
        }
        if(this.checksum == null) {
            throw new SLMissingJsonFieldException("checksum field is missing");
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, JsonObject jsonObject) throws JsonException, IOException {
        SessionSettings settings = (SessionSettings) jsonObject;
        jsonWriter.writeField("deviceSessionId", settings.deviceSessionId);
        jsonWriter.writeField("logLocation", settings.logLocation);
        jsonWriter.writeField("logWifi", settings.logWifi);
        // LocationUploader.syncSettings turns these values into LocationBuffer's minimum intervals
        // in milliseconds.
        jsonWriter.writeField("locUpdateInterval", settings.locUpdateInterval);
        jsonWriter.writeField("wifiUpdateInterval", settings.wifiUpdateInterval);
        // checksum must match the device time sent with the UsageInfo, or LocationUploader ignores
        // the whole response.
        jsonWriter.writeField("checksum", settings.checksum);
    }

    @Override
    public final boolean readField(String fieldName, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException {
        if ("deviceSessionId".equals(fieldName)) {
            this.deviceSessionId = reader.readString();
            return true;
        } else if ("logLocation".equals(fieldName)) {
            this.logLocation = reader.readBoolean();
            return true;
        } else if ("logWifi".equals(fieldName)) {
            this.logWifi = reader.readBoolean();
            return true;
        } else if ("locUpdateInterval".equals(fieldName)) {
            this.locUpdateInterval = reader.readInt();
            return true;
        } else if ("wifiUpdateInterval".equals(fieldName)) {
            this.wifiUpdateInterval = reader.readInt();
            return true;
        } else if ("checksum".equals(fieldName)) {
            // Read as a long, matching the millisecond device time it is compared with in
            // syncSettings.
            this.checksum = reader.readLong();
            return true;
        }
        // Any other name returns false and leaves every holder as it was.
        return false;
    }
}
