/*
 * Reads and writes UsedMapInfo as JSON. On reading, readField receives each field name and fills
 * the matching private field, returning false for names it does not handle; validate then rejects
 * any field still null, and build wraps the four values in a UsedMapInfo. On writing, mapInfo
 * becomes a nested object followed by three string fields, each followed by a newline.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * JSON adapter
 */
public final class UsedMapInfoAdapter extends JsonAdapter {
  private MapInfo mapInfo = null;
  private Identifier2 subMapId = null;
  private PositionSource subMapType = null;
  private String subMapName = null;

  /**
   * Expects all four fields to be non-null, as validate enforces on reading; a null mapInfo,
   * subMapId or subMapType fails when dereferenced.
   */
  public static void writeUsedMapInfo(JsonWriter jsonWriter,
      UsedMapInfo mapInfoUsed) throws JsonException, IOException {
    jsonWriter.beginObject("mapInfo");
    mapInfoUsed.mapInfo.writeJson(jsonWriter);
    jsonWriter.endObject();
    jsonWriter.writeRaw("\n");
    jsonWriter.writeField("subMapId", mapInfoUsed.subMapId.value);
    jsonWriter.writeRaw("\n");
    // Written by enum-style name, which readField turns back into a value through
    // PositionSource.fromString.
    jsonWriter.writeField("subMapType", mapInfoUsed.subMapType.name());
    jsonWriter.writeRaw("\n");
    jsonWriter.writeField("subMapName", mapInfoUsed.subMapName);
    jsonWriter.writeRaw("\n");
  }

  @Override
  public final JsonObject build() throws SLIndoorLocationException {
    return new UsedMapInfo(this.mapInfo, this.subMapId, this.subMapType,
        this.subMapName);
  }

  @Override
  public final void validate() throws SLMissingJsonFieldException {
    if (this.mapInfo == null) {
      throw new SLMissingJsonFieldException("mapInfo object is missing");
    }
    if (this.subMapId == null) {
      throw new SLMissingJsonFieldException("subMapId object is missing");
    }
    if (this.subMapType == null) {
      throw new SLMissingJsonFieldException("subMapType object is missing");
    }
    if (this.subMapName == null) {
      throw new SLMissingJsonFieldException("subMapName object is missing");
    }
  }

  @Override
  public final void write(JsonWriter jsonWriter, JsonObject jsonObj)
      throws JsonException, IOException {
    UsedMapInfoAdapter.writeUsedMapInfo(jsonWriter, (UsedMapInfo) jsonObj);
  }

  @Override
  public final boolean readField(String name, JsonReader reader)
      throws JsonException, IOException, SLIndoorLocationException {
    if ("mapInfo".equals(name)) {
      mapInfo = MapInfo.fromJson(reader);
    } else if ("subMapId".equals(name)) {
      subMapId = new Identifier2(reader.readString());
    } else if ("subMapType".equals(name)) {
      subMapType = PositionSource.fromString(reader.readString());
    } else if ("subMapName".equals(name)) {
      subMapName = reader.readString();
    } else {
      // Returning false signals that this adapter did not consume the field.
      return false;
    }
    return true;
  }
}
