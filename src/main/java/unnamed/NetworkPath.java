/*
 * Holds a route as an ordered list of link ids with optional start and end positions, read from
 * and written to JSON under the same field names. Copies of the positions taken at construction
 * let resetPositions restore them after the live ones have changed. Equality and hashing use only
 * the live positions and the link list.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An indoor travel path, represented as a link sequence on an indoor map.
 *
 */
public final class NetworkPath {
	private List<LinkId> linkIds;
	private NetPos startPosition;
	private NetPos endPosition;
	/**
	 * Copies of the constructor's positions, kept apart from the live ones so resetPositions can
	 * restore them.
	 */
	private NetPos originalStartPosition;
	private NetPos originalEndPosition;

	private NetworkPath(final List<LinkId> linkIdSequence, final NetPos startPosition,
			final NetPos endPosition) {
		this.linkIds = linkIdSequence;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		if (startPosition != null) {
			this.originalStartPosition = new NetPos(startPosition);
		} else {
			this.originalStartPosition = null;
		}
		if (endPosition != null) {
			this.originalEndPosition = new NetPos(endPosition);
		} else {
			this.originalEndPosition = null;
		}
	}

	/**
	 * Reads name/value pairs until the end of the current object and throws once more than 1000
	 * names are read. Unknown names are skipped. The positions are optional and stay null when
	 * absent, linkIdSequence is required, and a repeated name overwrites the earlier value.
	 */
	public static NetworkPath fromJson(final JsonReader reader) throws IOException, SLJsonProcessingException {
		List<LinkId> linkIdSequence = null;
		NetPos startPosition = null;
		NetPos endPosition = null;
		int iterationCount = 0;
		while (reader.peek() != JsonToken.END_OBJECT) {
			if (iterationCount++ >= 1000) {
				throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
			}
			String name = reader.nextName();
			reader.peek();
			if ("startPosition".equals(name)) {
				startPosition = NetPos.parse(reader);
			} else if ("endPosition".equals(name)) {
				endPosition = NetPos.parse(reader);
			} else if ("linkIdSequence".equals(name)) {
				linkIdSequence = new ArrayList<LinkId>();
				while (reader.peek() != JsonToken.END_ARRAY) {
					int value = reader.nextInt();
					linkIdSequence.add(new LinkId(value));
				}
			} else if (reader.peekOrNull() != null) {
				reader.skipValue();
			}
		}
		if (linkIdSequence == null)
			throw new SLMissingJsonFieldException("linkIdSequence object is missing");
		return new NetworkPath(linkIdSequence, startPosition, endPosition);
	}

	public final void resetPositions() {
		// Fresh copies are made so later changes to the live positions leave the originals intact.
		this.startPosition = (this.originalStartPosition == null) ? null : new NetPos(this.originalStartPosition);
		this.endPosition = (this.originalEndPosition == null) ? null : new NetPos(this.originalEndPosition);
	}

	public final void writeJson(final JsonWriter writer) throws JsonException, IOException {
		// Field names match those fromJson reads, and null positions are omitted, which fromJson
		// reads back as null.
		writer.beginArray("linkIdSequence");
		for (LinkId linkId : linkIds) {
			writer.value(linkId.value.intValue());
		}
		writer.endArray();

		if (this.startPosition != null) {
			writer.beginObject("startPosition");
			startPosition.write(writer);
			writer.endObject();
		}

		if (this.endPosition != null) {
			writer.beginObject("endPosition");
			endPosition.write(writer);
			writer.endObject();
		}
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NetworkPath other = (NetworkPath) obj;
		// Only the live positions and link list are compared; the originals are ignored, as in
		// hashCode.
		if (endPosition == null) {
			if (other.endPosition != null)
				return false;
		} else if (!endPosition.equals(other.endPosition))
			return false;
		if (linkIds == null) {
			if (other.linkIds != null)
				return false;
		} else if (!linkIds.equals(other.linkIds))
			return false;
		if (startPosition == null) {
			if (other.startPosition != null)
				return false;
		} else if (!startPosition.equals(other.startPosition))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((endPosition == null) ? 0 : endPosition.hashCode());
		result = prime * result + ((linkIds == null) ? 0 : linkIds.hashCode());
		result = prime * result + ((startPosition == null) ? 0 : startPosition.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "NetworkPath [linkIdSequence=" + linkIds + ", startPosition=" + startPosition + ", endPosition="
				+ endPosition + ", originalStartPosition=" + originalStartPosition + ", originalEndPosition="
				+ originalEndPosition + "]";
	}
}
