/*
 * Stores a node's id, floor-plan position and type, parsed from and written to JSON under matching
 * field names. Both constructors copy the position they are given, so a NodeCore never keeps the
 * caller's Point3D.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Common (immutable) data of a road/path network node.
 *
 */
public class NodeCore {
	/**
	 * The id of this node.
	 */
	private NodeId nodeId;

	/**
	 * The position of this node on the floor plan model.
	 */
	private Point3D position;

	/**
	 * The type of this Node, i.e. open-space, entrance/exit or door opening.
	 */
	private NodeType type;

	public NodeCore(final NodeCore base) {
		// Copies the position, so the new core does not share base's Point3D.
		this(
			base.nodeId,
			new Point3D(base.position),
			base.type);
	}

	private NodeCore(final NodeId nodeId, final Point3D position, final NodeType nodeType) {
		super();
		this.nodeId = nodeId;
		this.position = new Point3D(position);
		this.type = nodeType;
	}

	/**
	 * Reads fields until the end of the current object and throws once more than 1000 names are
	 * read. nodeId, position and type are required, and unknown names are skipped.
	 */
	public static NodeCore fromJson(final JsonReader reader) throws IOException, SLJsonProcessingException {
		NodeId nodeId = null;
		Point3D position = null;
		NodeType type = null;
		int iterationCount = 0;
		while (reader.peek() != JsonToken.END_OBJECT) {
			if (iterationCount++ >= 1000) {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
			String name = reader.nextName();
			reader.peek();
			if ("nodeId".equals(name)) {
				int value = reader.nextInt();
				nodeId = new NodeId(value);
			} else if ("position".equals(name)) {
				// The nested position object needs x, y and floorNr and is read under its own
				// 1000-name limit.
				FloorNr floor = null;
				Double x = null;
				Double y = null;
				int posIterationCount = 0;
				while (reader.peek() != JsonToken.END_OBJECT) {
					if (posIterationCount++ >= 1000) {
						throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
					}
					name = reader.nextName();
					reader.peek();
					if ("floorNr".equals(name)) {
						int value = reader.nextInt();
						floor = new FloorNr(value);
					} else if ("x".equals(name)) {
						x = reader.nextDouble();
					} else if ("y".equals(name)) {
						y = reader.nextDouble();
					} else if (reader.peekOrNull() != null) {
						reader.skipValue();
					}
				}
				if (x == null)
					throw new SLMissingJsonFieldException("x object is missing");
				if (y == null)
					throw new SLMissingJsonFieldException("y field is missing");
				if (floor == null)
					throw new SLMissingJsonFieldException("floorNr field is missing");
				position = new Point3D(x, y, floor);
			} else if ("type".equals(name)) {
				String value = reader.nextString();
				// fromLabel throws IllegalArgumentException for an unrecognised label.
				type = NodeType.fromLabel(value);
			} else if (reader.peekOrNull() != null) {
				reader.skipValue();
			}
		}
		if (nodeId == null)
			throw new SLMissingJsonFieldException("nodeId object is missing");
		if (position == null)
			throw new SLMissingJsonFieldException("position field is missing");
		if (type == null)
			throw new SLMissingJsonFieldException("type field is missing");
		return new NodeCore(nodeId, position, type);
	}

	public final NodeId getNodeId() {
		return nodeId;
	}

	public final Point3D getPosition() {
		return position;
	}

	/**
	 * Writes the same field names fromJson reads. type.toString() gives the constant name, which
	 * equals its label for every NodeType, so the output parses back.
	 */
	public final void writeJson(final JsonWriter writer) throws JsonException, IOException {
		writer.writeIntField("nodeId", nodeId.value.intValue());
		writer.beginObject("position");
		position.writeTo(writer);
		writer.endObject();
		writer.writeStringField("type", type.toString());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NodeCore other = (NodeCore) obj;
		if (nodeId == null) {
			if (other.nodeId != null)
				return false;
		} else if (!nodeId.equals(other.nodeId))
			return false;
		if (position == null) {
			if (other.position != null)
				return false;
		} else if (!position.equals(other.position))
			return false;
		// Enum constants are singletons, so identity comparison suffices.
		if (type != other.type)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((nodeId == null) ? 0 : nodeId.hashCode());
		result = prime * result + ((position == null) ? 0 : position.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "NodeCore [nodeId=" + nodeId + ", position=" + position + ", type=" + type + "]";
	}
}
