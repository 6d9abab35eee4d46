/*
 * Reads and writes a QuantityContainerCore as JSON: an object descriptor with a fixed objectId and
 * version, followed by a quantities array. When reading, readField collects the descriptor and one
 * QuantityWrapper per array element, validate rejects a wrong or missing descriptor or an absent
 * array, and build turns the wrappers into a container plus both id maps. When writing, quantities
 * go out in ascending serialization id. build iterates quantities, so it needs validate to have
 * confirmed the list is present.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class QuantityContainerSerializer extends JsonAdapter {

    // object descriptor
    private String objectId = null;
    private Version objectVersion = null;
    
    // data
    private List<QuantityWrapper> quantities = null;
    

    /**
     * Write the quantity container into an output stream.
     * 
     * @throws JsonException
     * @throws IOException
     */
    public static void writeCore(JsonWriter jsonWriter, 
            QuantityContainerCore container) throws JsonException, IOException {

        // object descriptor
        jsonWriter.writeRaw("\n");
        // This is the same constant that validate compares against; changing one without the other
        // makes written data unreadable here.
        jsonWriter.writeField("objectId", "a36a1c89-27a0-4ccf-88da-6c1fabe68e52");
        
        jsonWriter.writeRaw("\n");
        // The version is taken from the container's field, while validate accepts only exactly
        // 1.0.0 when reading.
        jsonWriter.writeField("objectVersion", container.version.toString());
        
        // write quantities
        jsonWriter.writeRaw("\n");
        jsonWriter.beginNamedArray("quantities");

        // get uids (quantity ids) and sort them by order of ascending Integers
        List<SerializationId> list = new ArrayList<SerializationId>(
                container.quantityIdToUid.keySet());
        // Sorting relies on SerializationId being Comparable; ids coming out of the hash key set
        // as 2, 0, 1 are written as 0, 1, 2.
        Collections.sort(list);

        // iterate through quantities in order of quantity ids
        SerializationId quantityId;
        BeaconIdentifier identifier;
        AbstractDeviceBeacon deviceBeacon;
        for (Iterator<SerializationId> it = list.iterator(); it.hasNext();) {
            quantityId = it.next();
            identifier = container.quantityIdToUid.get(quantityId);
            // Each id in quantityIdToUid must have its identifier in the container; a missing one
            // yields null here, and createSession then throws a NullPointerException.
            deviceBeacon = container.quantities.get(identifier);
            
            // Each beacon is wrapped together with its id and written as one record by a new
            // BeaconRecord.
            QuantityWrapper wrapper = deviceBeacon.createSession(quantityId);
            new BeaconRecord().writeObject(jsonWriter, wrapper);
            jsonWriter.writeRaw("\n");
        }
        jsonWriter.endArray();
    }

    
    @Override
    public final JsonObject build() throws SLIndoorLocationException {
        QuantityContainer container = new QuantityContainer();
        // Ids come from the parsed records rather than from array position, so build keeps
        // whatever numbering was written.
        Map<SerializationId, BeaconIdentifier> quantityIdToUid = new HashMap<SerializationId, BeaconIdentifier>();
        Map<BeaconIdentifier, SerializationId> uidToQuantityId = new HashMap<BeaconIdentifier, SerializationId>();
        AbstractDeviceBeacon quantity;
        for(QuantityWrapper wrapper : quantities){
            quantity = wrapper.data;
            // put keys by identity, so two records with the same identity leave only the later
            // beacon, and the later id, in the maps.
            container.put(quantity);
            quantityIdToUid.put(wrapper.quantityId, quantity.getIdentity());
            uidToQuantityId.put(quantity.getIdentity(), wrapper.quantityId);
        }
        return new QuantityContainerCore(container, quantityIdToUid, uidToQuantityId);
    }

    @Override
    public final void validate() throws SLMissingJsonFieldException,
            SLIncompatibleVersionException {
        if (objectId == null) throw new SLIncompatibleVersionException("objectId missing");
        if (!objectId.equals("a36a1c89-27a0-4ccf-88da-6c1fabe68e52")) throw new SLIncompatibleVersionException("wrong objectId");
        if (objectVersion == null) throw new SLIncompatibleVersionException("objectVersion missing");
        // Requires exactly version 1.0.0; any other version is rejected.
        if (!objectVersion.equals(new Version("1.0.0"))) throw new SLIncompatibleVersionException("wrong objectVersion");
        if (quantities == null) throw new SLMissingJsonFieldException("quantities missing");
    }

    @Override
    public final void write(JsonWriter jsonWriter, JsonObject jsonObject)
            throws JsonException, IOException {
        QuantityContainerSerializer.writeCore(jsonWriter, 
                (QuantityContainerCore) jsonObject);
    }

    @Override
    public final boolean readField(String attrName, JsonReader jsonReader)
            throws JsonException, IOException, SLIndoorLocationException,
            SLIncompatibleVersionException {
        // Returns false only for unrecognized names, after skipping their value, to tell the
        // caller the field is not one of this object's.
        boolean wasPresent = true;
        if ("objectId".equals(attrName)) {
            this.objectId = jsonReader.nextString();
        } else if ("objectVersion".equals(attrName)) {
            this.objectVersion = new Version(jsonReader.nextString());
        } else if ("quantities".equals(attrName)) {
            this.quantities = new ArrayList<QuantityWrapper>();
            // Each element is parsed by a fresh BeaconRecord and cast to QuantityWrapper; the loop
            // stops when the next token is END_ARRAY.
            while(jsonReader.peek() != JsonToken.END_ARRAY) {
                this.quantities.add((QuantityWrapper) new BeaconRecord().parse(jsonReader));
            }
        } else {
            if (jsonReader.peekValue() != null) {
                jsonReader.skipValue();
            }
            wasPresent = false;
        }
        return wasPresent;
    }
}
