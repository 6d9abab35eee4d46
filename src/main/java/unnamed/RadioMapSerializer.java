package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON serializer for radio maps.
 */
public final class RadioMapSerializer extends JsonAdapter {

    private String objectId = null;
    private Version objectVersion = null;

    /* JSON fields */
    // Routes and radio links are always needed
    private Map<LinkId, RadioLink> radioLinks = null;
    private MonitoredRegions monitoredRegions = null;

    // new fields, if quantity binary format is employed.
    private QuantityContainer idRegistry = null;
    private QuantityContainerCore quantityInfo = null;

    /**
     * Converts an RadioMap object into a JSON format.
     * @param writer A JSON writer which feeds the JSON stream.
     * @param radioMap The RadioMap instance.
     * @throws JsonException
     * @throws IOException
     */
    public static void writeRadioMap(JsonWriter writer, RadioMap radioMap) throws JsonException, IOException {
        // new global fields
        final String objectId = "0addd3f0-c593-46af-bb2d-78c2ac8f6f97";

        // The order of fields matters: quantityInfo must precede quantityData, because readField
        // rejects quantityData when quantityInfo has not been parsed yet.
        writer.writeRaw("\n");
        writer.writeField("objectId", objectId);
        writer.writeRaw("\n");
        writer.writeField("objectVersion", radioMap.objectVersion.toString());

        writer.writeRaw("\n");

        // (de)serialization id registry
        QuantityContainerCore quantityInfo = new QuantityContainerCore(radioMap.idRegistry);
        writer.beginObjectField("quantityInfo");
        new QuantityContainerSerializer().writeCore(writer, quantityInfo);
        writer.endObject();

        writer.writeRaw("\n");
        writer.beginArrayField("quantityData");

        List<LinkId> linkIds = new ArrayList<>(radioMap.radioLinks.keySet());
        // Links are sorted so the output does not depend on map iteration order.
        Collections.sort(linkIds);

        // Links are written with the same container that was written as quantityInfo, so every uid
        // written resolves on reading.
        RadioLinkSerializer radioSerializer = new RadioLinkSerializer(quantityInfo);
        for (LinkId id : linkIds) {
            radioSerializer.write(writer, radioMap.radioLinks.get(id));
            writer.writeRaw("\n");
        }

        writer.endArray();

        if (radioMap.monitoredRegions != null) {
            writer.writeRaw("\n");
            // write monitored regions
            writer.beginObjectField("monitoredRegions");
            new MonitoredRegionsSerializer().write(writer, radioMap.monitoredRegions);
            writer.endObject();
            writer.writeRaw("\n");
        }
    }

    /**
     * Creates a RadioMap object, with information read from a JSON stream.
     * @return The created RadioMap object.
     * @throws SLIndoorLocationException
     */
    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        RadioMap radioMap = new RadioMap(radioLinks, idRegistry);
        if (monitoredRegions != null) {
            radioMap.monitoredRegions = this.monitoredRegions;
        }
        return radioMap;
    }


    /**
     * Checks if all necessary fields in the RadioMap JSON stream have been set.
     * @throws SLMissingJsonFieldException
     * @throws SLIncompatibleVersionException
     */
    @Override
    public final void validate() throws SLMissingJsonFieldException, SLIncompatibleVersionException {

        // legacy format without object id
        if (objectId == null) {
            // check for needed fields
            if (radioLinks == null) {
                throw new SLMissingJsonFieldException("radioLinks object is missing");
            }
            if (idRegistry == null) {
                throw new SLMissingJsonFieldException("quantities object is missing");
            }
            if (this.monitoredRegions != null) {
                // monitored regions are optional
            }
        } else {

            // check for needed fields
            if (objectId == null) {
                throw new SLIncompatibleVersionException("objectId missing");
            }
            if (!objectId.equals("0addd3f0-c593-46af-bb2d-78c2ac8f6f97")) {
                throw new SLIncompatibleVersionException("wrong objectId");
            }
            if (objectVersion == null) {
                throw new SLIncompatibleVersionException("objectVersion missing");
            }
            if (!objectVersion.equals(new Version("4.0.0"))) {
                throw new SLIncompatibleVersionException("wrong objectVersion");
            }



            // check for needed fields
            if (radioLinks == null) {
                throw new SLMissingJsonFieldException("radioLinks object is missing");
            }
            if (quantityInfo == null) {
                throw new SLMissingJsonFieldException("quantities object is missing");
            }
            if (this.monitoredRegions != null) {
                // monitored regions are optional
            }
            // In the versioned layout the registry comes from quantityInfo. It has to be set here,
            // before createObject, or the RadioMap constructor receives null.
            this.idRegistry = quantityInfo.quantities;
        }


    }

    /**
     * Writes the content of a RadioMap object to a JSON stream.
     * @param writer A JSON writer which feeds the JSON stream.
     * @param object A RadioMap instance.
     * @throws JsonException
     * @throws IOException
     */
    @Override
    public final void write(JsonWriter writer, JsonObject object) throws JsonException, IOException {
        writeRadioMap(writer, (RadioMap) object);
    }

    /**
     * Reads the data from an object in a JSON stream.
     * @param name The name of the field to be read.
     * @param reader A JSON reader which feeds the JSON stream.
     * @return True if the object has been parsed.
     * @throws JsonException
     * @throws IOException
     * @throws SLIndoorLocationException
     * @throws SLIncompatibleVersionException
     */
    @Override
    public final boolean readField(String name, JsonReader reader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

        if ("objectId".equals(name)) {
            this.objectId = reader.nextString();

        } else if ("objectVersion".equals(name)) {
            this.objectVersion = new Version(reader.nextString());


        } else if ("quantityInfo".equals(name)) {
            // (de/serialization) id holder map
            this.quantityInfo = (QuantityContainerCore) new QuantityContainerSerializer().parse(reader);


        } else if ("quantityData".equals(name)) {
            // Repeating the field replaces the links read before.
            this.radioLinks = new HashMap<>();
            if (reader.currentToken() != JsonToken.START_ARRAY) {
                throw new SLJsonProcessingException("Parsing failed, radio map error.");
            }

            // check processing state (parsing of entry quantities needed, before processing quantities)
            if(this.quantityInfo==null){
                throw new SLJsonProcessingException("Parsing failed, erronous radio map json representation.");
            }
            
            
            int cnt = 0;
            // Each link is parsed with the mapper taken from quantityInfo. A duplicate link id
            // keeps the last link read.
            while (reader.peek() != JsonToken.END_ARRAY) {
                // counter for sanity bound
                if (cnt++ >= 1000000) {
                    throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                }

                // when it is time to parse the link data, the serialization ids need to have been parsed before.
                RadioLinkSerializer serializer = new RadioLinkSerializer(this.quantityInfo);

                RadioLink link = (RadioLink) serializer.parse(reader);
                this.radioLinks.put(link.linkId, link);
            }

        } else if ("monitoredRegions".equals(name)) {
            // optional monitored regions
            this.monitoredRegions = new MonitoredRegionsSerializer().parse(reader);

        } else if ("radioLinks".equals(name)) {
            // conversion guards against mixing with the versioned format.
            if (this.objectId != null || this.objectVersion != null) {
                throw new SLIncompatibleVersionException("incompatible radio map object");
            }
            // reset data fields
            radioLinks = new HashMap<>();
            idRegistry = new QuantityContainer();

            if (reader.currentToken() != JsonToken.START_ARRAY) {
                throw new SLJsonProcessingException("Parsing failed, radio map error.");
            }
            int cnt = 0;
            while (reader.peek() != JsonToken.END_ARRAY) {
                // counter for sanity bound
                if (cnt++ >= 1000000) {
                    throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                }

                // The registry starts empty and gains each access point the first time a link
                // mentions it.
                RadioLink link = RadioLink.parseFromJson(reader, idRegistry);
                radioLinks.put(link.linkId, link);
            }
        } else {
            // nothing read
            return false;
        }
        // field successfully read.
        return true;
    }

}
