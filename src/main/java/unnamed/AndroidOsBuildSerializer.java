/*
 * Converts AndroidOsBuild objects to and from JSON one field at a time using 23 snake_case keys.
 * readField fills a single AndroidOsBuild that the constructor creates, and build returns that
 * same instance. Writing goes through the static write, which AndroidOsBuild.writeTo also calls
 * directly.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class AndroidOsBuildSerializer
  extends JsonAdapter
{
  /**
   * One target object for the life of the serializer, so a key that is absent from the input keeps
   * whatever an earlier read left there, or null or 0 on a fresh serializer.
   */
  private AndroidOsBuild androidOsBuild;
  
  public AndroidOsBuildSerializer()
  {
    this.androidOsBuild = new AndroidOsBuild();
  }
  
  /**
   * Emits all 23 keys in a fixed order, including those whose value is null; toString in
   * AndroidOsBuild mirrors this order.
   */
  public static void write(JsonWriter writer, AndroidOsBuild androidOsBuild)
    throws JsonException, IOException
  {
    writer.writeField("id", androidOsBuild.id);
    writer.writeField("display", androidOsBuild.display);
    writer.writeField("product", androidOsBuild.product);
    writer.writeField("device", androidOsBuild.device);
    writer.writeField("board", androidOsBuild.board);
    writer.writeField("cpu_abi", androidOsBuild.cpuAbi);
    writer.writeField("cpu_abi2", androidOsBuild.cpuAbi2);
    writer.writeField("manufacturer", androidOsBuild.manufacturer);
    writer.writeField("brand", androidOsBuild.brand);
    writer.writeField("model", androidOsBuild.model);
    writer.writeField("bootloader", androidOsBuild.bootloader);
    writer.writeField("hardware", androidOsBuild.hardware);
    writer.writeField("serial", androidOsBuild.serial);
    writer.writeField("version_incremental", androidOsBuild.versionIncremental);
    writer.writeField("version_release", androidOsBuild.versionRelease);
    // The int SDK level and, further down, the long time go through the numeric writeField
    // overloads; every other key is written as a string.
    writer.writeField("version_sdk_int", androidOsBuild.versionSdkInt);
    writer.writeField("version_codename", androidOsBuild.versionCodename);
    writer.writeField("type", androidOsBuild.type);
    writer.writeField("tags", androidOsBuild.tags);
    writer.writeField("fingerprint", androidOsBuild.fingerprint);
    writer.writeField("time", androidOsBuild.time);
    writer.writeField("user", androidOsBuild.user);
    writer.writeField("host", androidOsBuild.host);
  }
  
  @Override
  public final JsonObject build()
    throws SLIndoorLocationException
  {
    // Returns the shared instance and not a copy, so further readField calls on this serializer
    // change objects that were already returned.
    return this.androidOsBuild;
  }
  
  /**
   * Empty, so no key is required, and an input missing every key still builds an object whose
   * strings are null and whose numbers are 0.
   */
  @Override
  public final void validate()
    throws SLMissingJsonFieldException
  {}
  
  @Override
  public final void write(JsonWriter writer, JsonObject object)
    throws JsonException, IOException
  {
    // The cast throws ClassCastException for any JsonObject that is not an AndroidOsBuild.
    write(writer, (AndroidOsBuild)object);
  }
  
  @Override
  public final boolean readField(String name, JsonReader reader)
    throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException
  {
    // Key matching is exact and case-sensitive. It returns true once the value has been consumed,
    // and false for an unknown name without reading its value.
    if ("id".equals(name)) {
      this.androidOsBuild.id = reader.readString();
    } else if ("display".equals(name)) {
      this.androidOsBuild.display = reader.readString();
    } else if ("product".equals(name)) {
      this.androidOsBuild.product = reader.readString();
    } else if ("device".equals(name)) {
      this.androidOsBuild.device = reader.readString();
    } else if ("board".equals(name)) {
      this.androidOsBuild.board = reader.readString();
    } else if ("cpu_abi".equals(name)) {
      this.androidOsBuild.cpuAbi = reader.readString();
    } else if ("cpu_abi2".equals(name)) {
      this.androidOsBuild.cpuAbi2 = reader.readString();
    } else if ("manufacturer".equals(name)) {
      this.androidOsBuild.manufacturer = reader.readString();
    } else if ("brand".equals(name)) {
      this.androidOsBuild.brand = reader.readString();
    } else if ("model".equals(name)) {
      this.androidOsBuild.model = reader.readString();
    } else if ("bootloader".equals(name)) {
      this.androidOsBuild.bootloader = reader.readString();
    } else if ("hardware".equals(name)) {
      this.androidOsBuild.hardware = reader.readString();
    } else if ("serial".equals(name)) {
      this.androidOsBuild.serial = reader.readString();
    } else if ("version_incremental".equals(name)) {
      this.androidOsBuild.versionIncremental = reader.readString();
    } else if ("version_release".equals(name)) {
      this.androidOsBuild.versionRelease = reader.readString();
    } else if ("version_sdk_int".equals(name)) {
      // The two numeric keys use readInt and readLong; all other keys are read as strings.
      this.androidOsBuild.versionSdkInt = reader.readInt();
    } else if ("version_codename".equals(name)) {
      this.androidOsBuild.versionCodename = reader.readString();
    } else if ("type".equals(name)) {
      this.androidOsBuild.type = reader.readString();
    } else if ("tags".equals(name)) {
      this.androidOsBuild.tags = reader.readString();
    } else if ("fingerprint".equals(name)) {
      this.androidOsBuild.fingerprint = reader.readString();
    } else if ("time".equals(name)) {
      this.androidOsBuild.time = reader.readLong();
    } else if ("user".equals(name)) {
      this.androidOsBuild.user = reader.readString();
    } else if ("host".equals(name)) {
      this.androidOsBuild.host = reader.readString();
    } else {
      return false;
    }
    return true;
  }
}
