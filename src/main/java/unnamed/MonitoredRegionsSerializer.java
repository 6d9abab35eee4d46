/*
 * JSON codec for MonitoredRegions whose only field is the "beaconsIds" array. Reading passes each
 * array element through a fresh BeaconIdJsonAdapter into an insertion-ordered set, which build
 * then wraps. Writing delegates to MonitoredRegions.writeBeacons under the same key. The set lives
 * in the instance, so each read needs its own serializer.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public final class MonitoredRegionsSerializer extends JsonAdapter<MonitoredRegions> {
    /**
     * Stays null unless a "beaconsIds" field is read, and build then passes an empty set.
     */
    private Set<BeaconId> beaconIds = null;

    /**
     * Static form of write for callers that hold no serializer instance.
     */
    public static void writeBeaconIds(JsonWriter jgen, MonitoredRegions monitoredRegions) throws JsonException, IOException {
        MonitoredRegions.writeBeacons(jgen, monitoredRegions, "beaconsIds");
    }

    @Override
    public final MonitoredRegions build() throws SLIndoorLocationException{
        return new MonitoredRegions(this.beaconIds == null ? new LinkedHashSet<BeaconId>() : this.beaconIds);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException{
        if (this.beaconIds == null) {
            // a missing list of beacon ids is accepted
        }
    }

    @Override
    public final void write(JsonWriter jgen, MonitoredRegions value) throws JsonException, IOException {
        MonitoredRegions.writeBeacons(jgen, value, "beaconsIds");
    }

    @Override
    public final boolean readField(String fieldName, JsonReader json)
            throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException{
        if ("beaconsIds".equals(fieldName)) {
            // A new set is made for each occurrence, so a repeated key keeps only the last array;
            // duplicate ids collapse, keeping first-seen order.
            this.beaconIds = new LinkedHashSet<>();
            do {
                // The first call moves from START_ARRAY onto the first element or END_ARRAY; each
                // element is read as an object that ends on its END_OBJECT, so the next call lands
                // on the next element.
                JsonToken token = json.nextToken();
                if (token == JsonToken.END_ARRAY) {
                    return true;
                }
                beaconIds.add((BeaconId) new BeaconIdJsonAdapter().readObject(json));
            } while (true);
        }
        // Any other field is left for readObject to skip.
        return false;
    }
}
