package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A serializer which can be used to serialize and parse RadioLink objects.
 */
public final class RadioLinkSerializer extends JsonAdapter {


    /*
     * Constructor to create a RadioLinkSerializer instance.
     * @param idMapper A device beacon mapper to map between device beacon identification and serialization id.
     */
    public RadioLinkSerializer(QuantityIdMapper idMapper) {
        // The mapper is used in both directions: identifier to serialization id when writing, and
        // serialization id to identifier when reading.
        super();
        this.idMapper = idMapper;
    }


    /* JSON fields */
    // id for the link
    private LinkId linkId = null;
    // number of points
    private Integer numberOfPoints = null;
    // measured position interval
    private Double distanceInterval = null;

    // signal levels for all access points along the way for this RadioLink
    private Map<BeaconIdentifier, CompactDoubleList> radioData = new HashMap<>();

    // maps unique identifier to serialization id
    private QuantityIdMapper idMapper;

    /**
     * Creates a RadioLink instance from parsed data.
     * @return A RadioLink instance.
     */
    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        // Meant to run after validate has passed. With a null "n" or "di", unboxing into the
        // constructor throws NullPointerException.
        return new RadioLink(linkId, numberOfPoints, distanceInterval, radioData);
    }

    /**
     * Validates the content of parsed JSON data.
     */
    @Override
    public final void validate() throws SLMissingJsonFieldException {
        // basic consistency check on the class fields
        if (numberOfPoints == null) {
            throw new SLMissingJsonFieldException("n field is missing");
        }
        if (distanceInterval == null) {
            throw new SLMissingJsonFieldException("di field is missing");
        }
        if (linkId == null) {
            throw new SLMissingJsonFieldException("id field is missing");
        }
    }

    /**
     * Writes the data of a given RadioLink instance to a JSON stream.
     * @param writer A JSON writer which feeds the JSON stream.
     * @param object A RadioLink object.
     * @throws JsonException
     * @throws IOException
     */
    @Override
    public final void write(JsonWriter writer, JsonObject object) throws JsonException, IOException {
        RadioLink radioLink = (RadioLink) object;
        // This layout names the link id "linkId" and each access point "uid". The layout read by
        // RadioLink.parseFromJson uses "id" for both instead.
        writer.writeField("linkId", radioLink.linkId.value);
        writer.writeField("n", radioLink.numberOfPoints);
        writer.writeField("di", radioLink.distanceInterval);

        writer.writeRaw("\n");
        writer.beginArrayField("data");

        List<BeaconIdentifier> sortedKeyList = new ArrayList<>(radioLink.radioData.keySet());
        Collections.sort(sortedKeyList);

        for (BeaconIdentifier k : sortedKeyList) {
            writer.beginObject();
            // look up the serialization id of the access point
            SerializationId id = idMapper.getQuantityId(k);
            CompactDoubleList values = radioLink.radioData.get(k);
            writer.writeField("uid", id.uid);
            writer.beginArrayField("levels");
            for (int l = 0, limit = values.size; l < limit; l++) {
                double r = values.get(l);
                writer.writeValue(Clock.formatDecimal(r, 1));
            }
            writer.endArray();
            writer.endObject();
            // write line break after each access point entry.
            writer.writeRaw("\n");
        }
        writer.endArray();
    }

    /**
     * Reads the data from an object in a JSON stream.
     * @param name The name of the field to be read.
     * @param reader A JSON reader which feeds the JSON stream.
     * @return True if the object has been parsed.
     * @throws JsonException
     * @throws IOException
     * @throws SLIndoorLocationException
     */
    @Override
    public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException {
        if ("linkId".equals(name)) {
            // read link id
            linkId = new LinkId(reader.nextInt());
        } else if ("n".equals(name)) {
            // read number of points
            numberOfPoints = reader.nextInt();
        } else if ("di".equals(name)) {
            // read distance interval
            distanceInterval = reader.nextDouble();
        } else if ("data".equals(name)) {
            // read all access points and their signal levels along the link.
            while (reader.peek() != JsonToken.END_ARRAY) {
                BeaconIdentifier accessPointKey = null;
                // Entries may follow in any order. An entry is kept only if it has both a "uid"
                // that the mapper resolves and at least one level.
                CompactDoubleList accessPointSignalLevels = new CompactDoubleList(numberOfPoints);
                // read all access points and their signal levels along the link
                while (reader.peek() != JsonToken.END_OBJECT) {
                    String m = reader.nextName();
                    reader.peek();
                    // read serial id for each access point and the sequence of signal levels along the link
                    if ("uid".equals(m)) {
                        // access point key
                        SerializationId pointId = new SerializationId(reader.nextInt());
                        // A null result leaves the entry without a key, and it is then skipped
                        // below.
                        accessPointKey = idMapper.getQuantity(pointId);
                    } else if ("levels".equals(m)) {
                        while (reader.peek() != JsonToken.END_ARRAY) {
                            double level = reader.nextDouble();
                            accessPointSignalLevels.add(level);
                        }
                    }
                }
                // skip data with empty signal level list or uninitialized access point id.
                if (accessPointSignalLevels.isEmpty() || accessPointKey == null) {
                    continue;
                }
                // write access point data to radio data map
                radioData.put(accessPointKey, accessPointSignalLevels);
            }
        } else {
            // nothing read
            return false;
        }
        // field successfully read.
        return true;
    }


}
