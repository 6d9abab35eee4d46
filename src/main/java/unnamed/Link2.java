/*
 * Link2 models a link between a start node and an end node, with an id, a width and a LinkType,
 * and moves it to and from JSON. fromJson reads one object's fields in any order and builds an
 * instance through the private constructor only once all five are present. writeJson emits those
 * same five keys. Ordering uses the link id alone, while equals and hashCode compare all five
 * fields.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class Link2 implements Comparable {
    protected LinkId linkId;
    protected NodeId startNode;
    protected NodeId endNode;
    private Double width;
    private LinkType type;

    public final LinkId getLinkId() {
        return this.linkId;
    }

    public final NodeId getStartNode() {
        return this.startNode;
    }

    public final NodeId getEndNode() {
        return this.endNode;
    }

    public final Double getWidth() {
        return this.width;
    }

    public final LinkType getType() {
        return this.type;
    }

    /**
     * Copy constructor that runs through the private constructor. The id and node objects are
     * shared with l rather than duplicated, and l must not be null.
     */
    public Link2(Link2 l) {
        this(l.linkId, l.startNode, l.endNode, l.width.doubleValue(), l.type);
    }

    /**
     * Every instance is built here, and width is boxed from a primitive, so no Link2 ever holds a
     * null width.
     */
    private Link2(LinkId id, NodeId start, NodeId end, double w, LinkType lt) {
        this.linkId = id;
        this.startNode = start;
        this.endNode = end;
        this.width = Double.valueOf(w);
        this.type = lt;
    }

    /**
     * Writes only the fields and no object start or end, so the caller must frame the object. Ids
     * go out as plain ints and the type as its enum name, which LinkType.fromString reads back.
     */
    public final void writeJson(JsonWriter jw) throws JsonException, IOException {
        jw.put("linkId", this.linkId.value.intValue());
        jw.put("startNodeId", this.startNode.value.intValue());
        jw.put("endNodeId", this.endNode.value.intValue());
        jw.put("width", this.width.doubleValue());
        jw.put("type", this.type.toString());
    }

    /**
     * Reads fields until the reader reports END_OBJECT. Keys may come in any order, and a repeated
     * key keeps its last value.
     */
    public static Link2 fromJson(JsonReader jr) throws IOException, SLJsonProcessingException {
        Double w = null;
        int sanCount = 0;
        LinkId lId = null;
        NodeId startNodeId = null;
        NodeId endNodeId = null;
        LinkType lt = null;
        while (jr.nextToken() != JsonToken.END_OBJECT) {
            int sanCount2 = sanCount + 1;
            // Caps the loop at 1000 fields: passes 0 to 999 run, and a 1001st field throws instead
            // of the loop running on indefinitely.
            if (sanCount < 1000) {
                String field = jr.nextName();
                jr.nextToken();
                if ("linkId".equals(field)) {
                    lId = new LinkId(jr.nextInt());
                } else if ("startNodeId".equals(field)) {
                    startNodeId = new NodeId(jr.nextInt());
                } else if ("endNodeId".equals(field)) {
                    endNodeId = new NodeId(jr.nextInt());
                } else if ("width".equals(field)) {
                    w = jr.nextDouble();
                } else if ("type".equals(field)) {
                    // An unknown type string makes LinkType.fromString throw
                    // IllegalArgumentException, before the missing-field checks below are reached.
                    lt = LinkType.fromString(jr.nextString());
                } else if (jr.peek() != null) {
                    jr.skipValue();
                }
                sanCount = sanCount2;
            } else {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
        }
        // Checked in this order, so only the first absent field is reported, even when several are
        // missing.
        if (lId == null) {
            throw new SLMissingJsonFieldException("linkId object is missing");
        } else if (startNodeId == null) {
            throw new SLMissingJsonFieldException("startNodeId field is missing");
        } else if (endNodeId == null) {
            throw new SLMissingJsonFieldException("endNodeId field is missing");
        } else if (w == null) {
            throw new SLMissingJsonFieldException("width field is missing");
        } else if (lt == null) {
            throw new SLMissingJsonFieldException("type field is missing");
        } else {
            return new Link2(lId, startNodeId, endNodeId, w.doubleValue(), lt);
        }
    }

    /**
     * Orders by linkId only, so two links with equal ids compare as 0 even when equals is false.
     * obj must be a Link2, or the cast throws ClassCastException.
     */
    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        Link2 o = (Link2) obj;
        return this.linkId.compareValue(o.linkId);
    }

    public String toString() {
        return "Link: linkId = " + this.linkId + ", startNodeId = " + this.startNode + ", endNodeId = " + this.endNode + ", width = " + this.width + ", type = " + this.type;
    }

    /**
     * Combines the same five fields that equals compares, using the 31-multiplier scheme, so equal
     * links always hash alike.
     */
    @Override // java.lang.Object
    public int hashCode() {
        int result = (this.endNode == null ? 0 : this.endNode.hashCode()) + 31;
        return (((((((result * 31) + (this.linkId == null ? 0 : this.linkId.hashCode())) * 31) + (this.startNode == null ? 0 : this.startNode.hashCode())) * 31) + (this.type == null ? 0 : this.type.hashCode())) * 31) + (this.width != null ? this.width.hashCode() : 0);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Link2 other = (Link2) obj;
        if (this.endNode == null) {
            if (other.endNode != null) {
                return false;
            }
        } else if (!this.endNode.equals(other.endNode)) {
            return false;
        }
        if (this.linkId == null) {
            if (other.linkId != null) {
                return false;
            }
        } else if (!this.linkId.equals(other.linkId)) {
            return false;
        }
        if (this.startNode == null) {
            if (other.startNode != null) {
                return false;
            }
        } else if (!this.startNode.equals(other.startNode)) {
            return false;
        }
        // LinkType is an enum, so identity comparison is enough here.
        if (this.type != other.type) {
            return false;
        }
        if (this.width == null) {
            if (other.width != null) {
                return false;
            }
        } else if (!this.width.equals(other.width)) {
            return false;
        }
        return true;
    }
}
