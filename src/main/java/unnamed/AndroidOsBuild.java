/*
 * Holds one snapshot of device build properties as 21 string fields plus a long time and an int
 * SDK level, and reports itself as the ANDROID_BUILD record kind. Serialization is handed to
 * AndroidOsBuildSerializer, which owns the JSON key names and their order. equals, hashCode and
 * toString all cover the same 23 fields, so two snapshots with identical contents are
 * interchangeable in sets and maps. All fields are public and mutable, and nothing here checks
 * them, so any may be null or zero.
 */
package unnamed;

import java.io.IOException;

public final class AndroidOsBuild  implements ProximityMeasurement
{
  public String board;
  public String bootloader;
  public String brand;
  public String cpuAbi;
  public String cpuAbi2;
  public String device;
  public String display;
  public String fingerprint;
  public String hardware;
  public String host;
  public String id;
  public String manufacturer;
  public String model;
  public String product;
  public String serial;
  public String tags;
  /**
   * Compared as a primitive in equals, and folded to 32 bits in hashCode by xoring its high half
   * onto its low half.
   */
  public long time;
  public String type;
  public String user;
  public String versionCodename;
  public String versionIncremental;
  public String versionRelease;
  /**
   * Read with readInt and written as a number; unlike the string fields it can never be null and
   * defaults to 0.
   */
  public int versionSdkInt;
  
  @Override
  public final LogRecordType getType()
  {
    // Every instance returns the same kind, whatever its fields hold.
    return LogRecordType.ANDROID_BUILD;
  }
  
  @Override
  public final void writeTo(JsonWriter writer)
    throws JsonException, IOException
  {
    new AndroidOsBuildSerializer();
    // Uses the static serializer method, so the JSON keys and their order come from
    // AndroidOsBuildSerializer.write and not from this class.
    AndroidOsBuildSerializer.write(writer, this);
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (other == null) {
      return false;
    }
    // Compares exact runtime classes; because the class is final this gives the same answer as an
    // instanceof test.
    if (getClass() != other.getClass()) {
      return false;
    }
    AndroidOsBuild build = (AndroidOsBuild)other;
    // Each string field follows the same null-safe pattern: two nulls match, null against non-null
    // does not, and otherwise String.equals decides, which is case-sensitive.
    if (this.board == null)
    {
      if (build.board != null) {
        return false;
      }
    }
    else if (!this.board.equals(build.board)) {
      return false;
    }
    if (this.bootloader == null)
    {
      if (build.bootloader != null) {
        return false;
      }
    }
    else if (!this.bootloader.equals(build.bootloader)) {
      return false;
    }
    if (this.brand == null)
    {
      if (build.brand != null) {
        return false;
      }
    }
    else if (!this.brand.equals(build.brand)) {
      return false;
    }
    if (this.cpuAbi == null)
    {
      if (build.cpuAbi != null) {
        return false;
      }
    }
    else if (!this.cpuAbi.equals(build.cpuAbi)) {
      return false;
    }
    if (this.cpuAbi2 == null)
    {
      if (build.cpuAbi2 != null) {
        return false;
      }
    }
    else if (!this.cpuAbi2.equals(build.cpuAbi2)) {
      return false;
    }
    if (this.device == null)
    {
      if (build.device != null) {
        return false;
      }
    }
    else if (!this.device.equals(build.device)) {
      return false;
    }
    if (this.display == null)
    {
      if (build.display != null) {
        return false;
      }
    }
    else if (!this.display.equals(build.display)) {
      return false;
    }
    if (this.fingerprint == null)
    {
      if (build.fingerprint != null) {
        return false;
      }
    }
    else if (!this.fingerprint.equals(build.fingerprint)) {
      return false;
    }
    if (this.hardware == null)
    {
      if (build.hardware != null) {
        return false;
      }
    }
    else if (!this.hardware.equals(build.hardware)) {
      return false;
    }
    if (this.host == null)
    {
      if (build.host != null) {
        return false;
      }
    }
    else if (!this.host.equals(build.host)) {
      return false;
    }
    if (this.id == null)
    {
      if (build.id != null) {
        return false;
      }
    }
    else if (!this.id.equals(build.id)) {
      return false;
    }
    if (this.manufacturer == null)
    {
      if (build.manufacturer != null) {
        return false;
      }
    }
    else if (!this.manufacturer.equals(build.manufacturer)) {
      return false;
    }
    if (this.model == null)
    {
      if (build.model != null) {
        return false;
      }
    }
    else if (!this.model.equals(build.model)) {
      return false;
    }
    if (this.product == null)
    {
      if (build.product != null) {
        return false;
      }
    }
    else if (!this.product.equals(build.product)) {
      return false;
    }
    if (this.serial == null)
    {
      if (build.serial != null) {
        return false;
      }
    }
    else if (!this.serial.equals(build.serial)) {
      return false;
    }
    if (this.tags == null)
    {
      if (build.tags != null) {
        return false;
      }
    }
    else if (!this.tags.equals(build.tags)) {
      return false;
    }
    // The two numeric fields are compared directly, with no null case.
    if (this.time != build.time) {
      return false;
    }
    if (this.type == null)
    {
      if (build.type != null) {
        return false;
      }
    }
    else if (!this.type.equals(build.type)) {
      return false;
    }
    if (this.user == null)
    {
      if (build.user != null) {
        return false;
      }
    }
    else if (!this.user.equals(build.user)) {
      return false;
    }
    if (this.versionCodename == null)
    {
      if (build.versionCodename != null) {
        return false;
      }
    }
    else if (!this.versionCodename.equals(build.versionCodename)) {
      return false;
    }
    if (this.versionIncremental == null)
    {
      if (build.versionIncremental != null) {
        return false;
      }
    }
    else if (!this.versionIncremental.equals(build.versionIncremental)) {
      return false;
    }
    if (this.versionRelease == null)
    {
      if (build.versionRelease != null) {
        return false;
      }
    }
    else if (!this.versionRelease.equals(build.versionRelease)) {
      return false;
    }
    // Reached only when every earlier field matched, so the result depends on this last field
    // alone.
    return this.versionSdkInt == build.versionSdkInt;
  }
  
  @Override
  public final int hashCode()
  {
    // Accumulates the same 23 fields as equals, in declaration order, multiplying by 31 at each
    // step so that equal objects always hash equally; a null string adds 0. A field added to
    // equals must also be added here.
    int m = 1;
    m = 31 * m + (this.board == null ? 0 : this.board.hashCode());
    m = 31 * m + (this.bootloader == null ? 0 : this.bootloader.hashCode());
    m = 31 * m + (this.brand == null ? 0 : this.brand.hashCode());
    m = 31 * m + (this.cpuAbi == null ? 0 : this.cpuAbi.hashCode());
    m = 31 * m + (this.cpuAbi2 == null ? 0 : this.cpuAbi2.hashCode());
    m = 31 * m + (this.device == null ? 0 : this.device.hashCode());
    m = 31 * m + (this.display == null ? 0 : this.display.hashCode());
    m = 31 * m + (this.fingerprint == null ? 0 : this.fingerprint.hashCode());
    m = 31 * m + (this.hardware == null ? 0 : this.hardware.hashCode());
    m = 31 * m + (this.host == null ? 0 : this.host.hashCode());
    m = 31 * m + (this.id == null ? 0 : this.id.hashCode());
    m = 31 * m + (this.manufacturer == null ? 0 : this.manufacturer.hashCode());
    m = 31 * m + (this.model == null ? 0 : this.model.hashCode());
    m = 31 * m + (this.product == null ? 0 : this.product.hashCode());
    m = 31 * m + (this.serial == null ? 0 : this.serial.hashCode());
    m = 31 * m + (this.tags == null ? 0 : this.tags.hashCode());
    // The shift binds tighter than xor, so this is time ^ (time >>> 32); for time = 2^32 + 2 the
    // high half is 1, the xor gives 2^32 + 3, and the int cast keeps 3.
    m = 31 * m + (int)(this.time ^ this.time >>> 32);
    m = 31 * m + (this.type == null ? 0 : this.type.hashCode());
    m = 31 * m + (this.user == null ? 0 : this.user.hashCode());
    m = 31 * m + (this.versionCodename == null ? 0 : this.versionCodename.hashCode());
    m = 31 * m + (this.versionIncremental == null ? 0 : this.versionIncremental.hashCode());
    m = 31 * m + (this.versionRelease == null ? 0 : this.versionRelease.hashCode());
    // The int adds its own value with no conversion.
    m = 31 * m + this.versionSdkInt;
    return m;
  }
  
  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    // Labels match the snake_case JSON keys and follow the serializer's write order, not
    // declaration order; null fields print as "null".
    builder.append("AndroidOSBuild [id="); 
    builder.append(this.id);
    builder.append(", display=");
    builder.append(this.display);
    builder.append(", product=");
    builder.append(this.product);
    builder.append(", device=");
    builder.append(this.device);
    builder.append(", board=");
    builder.append(this.board);
    builder.append(", cpu_abi=");
    builder.append(this.cpuAbi);
    builder.append(", cpu_abi2=");
    builder.append(this.cpuAbi2);
    builder.append(", manufacturer=");
    builder.append(this.manufacturer);
    builder.append(", brand=");
    builder.append(this.brand);
    builder.append(", model=");
 
    builder.append(this.model);
    builder.append(", bootloader=");
    builder.append(this.bootloader);
    builder.append(", hardware=");
    builder.append(this.hardware);
    builder.append(", serial=");
    builder.append(this.serial);
    builder.append(", version_incremental=");
    builder.append(this.versionIncremental);
    builder.append(", version_release=");
    builder.append(this.versionRelease);
    builder.append(", version_sdk_int=");
    builder.append(this.versionSdkInt);
    
    builder.append(", version_codename=");
    builder.append(this.versionCodename);
    builder.append(", type=");
    builder.append(this.type);
    builder.append(", tags=");
    builder.append(this.tags);
    builder.append(", fingerprint=");
    builder.append(this.fingerprint);
    builder.append(", time=");
    builder.append(this.time);
    builder.append(", user=");
    builder.append(this.user);
    builder.append(", host="); 
    builder.append(this.host);
    builder.append("]");
    return builder.toString();
  }
}
