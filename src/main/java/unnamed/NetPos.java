/*
 * Holds a network-graph position as a link id plus a distance along that link, with JSON reading
 * and writing and value semantics. parse reads fields until it sees END_OBJECT and requires both
 * linkId and distance, and write emits exactly those two fields, so the caller opens and closes
 * the surrounding object in both directions. equals and hashCode both compare distance by its bit
 * pattern and link by equals.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Represents a position on the network graph.
 *
 */
public final class NetPos {

	// LinkId the position lies on.
    public LinkId link;
    // Distance along the link
    public double distance;
    
    
    /**
     * Constructor.
     */
    public NetPos(LinkId linkId, double distance) {
        this.link = linkId;
        this.distance = distance;
    }
    
    /**
     * Copy constructor.
     */
    public NetPos(NetPos netPos) {
        // The copy shares the same LinkId reference as the source rather than creating a new id
        // object.
        this.link = netPos.link;
        this.distance = netPos.distance;
    }
    
    
    /**
     * Build object from a json stream.
     *
     * @return a newly created object
     * @throws SLJsonProcessingException 
     */
    public static NetPos parse(JsonReader jr) 
            throws IOException, SLJsonProcessingException {
        LinkId id = null;
        // Boxed so that a missing distance field stays null and is reported after the loop, which
        // a primitive default of 0 could not signal.
        Double distance = null;

        // parse
        for(int iter = 0; jr.peek() != JsonToken.END_OBJECT; iter++) {
            // Bounds the number of fields read, so the 1001st field makes parsing throw.
            if(iter >= 1000) 
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            // read field
            String attrName = jr.nextName();
            jr.peek();

            // assign to fields
            if ("linkId".equals(attrName)) {
                id = new LinkId(jr.nextInt());
            } else if ("distance".equals(attrName)) {
                distance = jr.nextDouble();
            } else {
                // Unknown fields are skipped, so extra attributes do not stop parsing.
                if (jr.peekValue() != null) {
                    jr.skipValue();
                }
            }
        }

        // validation checks
        if (id == null) {
            throw new SLMissingJsonFieldException("linkId object is missing");
        }

        if (distance == null) {
            throw new SLMissingJsonFieldException("distance field is missing");
        }
        
        return new NetPos(id, distance);
    }


    /**
     * Write network pos as json formatted data.
     *
     * @throws JsonException
     * @throws IOException
     */
    public final void write(JsonWriter jw) throws JsonException, IOException {
        // Writes the link id as a plain int, the form that parse reads back with nextInt.
        jw.writeField("linkId", this.link.value.intValue());
        jw.writeField("distance", this.distance);
    }


    /**
     * Clone this object.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
    	// Builds the copy through the constructor instead of Object.clone, sharing the link
    	// reference.
    	NetPos position = new NetPos(link, distance);
        return position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        NetPos other = (NetPos) obj;
        // Comparing bit patterns makes NaN equal to NaN and 0.0 differ from -0.0, which matches
        // how hashCode hashes the same bits.
        if (Double.doubleToLongBits(distance) != Double
                .doubleToLongBits(other.distance)) return false;
        if (link == null) {
            if (other.link != null) return false;
        } else if (!link.equals(other.link)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(distance);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((link == null) ? 0 : link.hashCode());
        return result;
    }
    
    @Override
	public final String toString() {
        return "NetPos: " + "linkId = " + link + ", distance = " + distance;
    }
}
