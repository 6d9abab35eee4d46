/*
 * JSON adapter for a pair of version ids. readField stores the sliVersionId and slnrVersionId
 * strings, validate rejects input where either is absent, and build wraps both in VersionIdsData.
 * write emits the same two keys from an existing VersionIdsData.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class VersionIdsInfo
  extends JsonAdapter
{
  /**
   * Null here means the key has not been read yet, which is what validate checks.
   */
  private String sliVersionId = null;
  private String slnrVersionId = null;
  
  @Override
  public final JsonObject build()
    throws SLIndoorLocationException
  {
    return new VersionIdsData(this.sliVersionId, this.slnrVersionId);
  }
  
  @Override
  public final void validate()
    throws SLMissingJsonFieldException
  {
    // sliVersionId is checked first, so when both keys are missing the exception names only that
    // one.
    if (this.sliVersionId == null) {
      throw new SLMissingJsonFieldException("sliVersionId field is missing");
    }
    if (this.slnrVersionId == null) {
      throw new SLMissingJsonFieldException("slnrVersionId field is missing");
    }
  }
  
  @Override
  public final void write(JsonWriter writer, JsonObject object)
    throws JsonException, IOException
  {
    // Throws ClassCastException for any JsonObject that is not VersionIdsData.
    VersionIdsData data = (VersionIdsData)object;
    writer.writeField("sliVersionId", data.sliVersionId);
    writer.writeField("slnrVersionId", data.slnrVersionId);
  }
  
  @Override
  public final boolean readField(String name, JsonReader reader)
    throws JsonException, IOException, SLIndoorLocationException
  {
    // Keys are matched exactly and case-sensitively; any other name returns false without its
    // value being read.
    if ("sliVersionId".equals(name))
    {
      this.sliVersionId = reader.readString();
    }
    else
    {
      if (!"slnrVersionId".equals(name)) {
        return false;
      }
      this.slnrVersionId = reader.readString();
    }
    return true;
  }
}
