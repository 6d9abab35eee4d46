/*
 * Value object describing a device and the app on it, with every field set once by the
 * constructor. equals and hashCode cover the same eight fields, so two instances with equal
 * contents behave as the same key in hash collections. toString lists the fields for logging in
 * constructor-argument order.
 */
package unnamed;

public final class DeviceInfo
  implements JsonObject
{
  protected AppType appType;
  protected String deviceId;
  protected DeviceOs deviceOs;
  protected String phoneFingerprint;
  protected String phoneManufacturer;
  protected String phoneModel;
  protected String phoneProduct;
  protected Version sdkVersion;
  
  /**
   * Stores the arguments as given, with no checks, so any of them may be null.
   */
  public DeviceInfo(String deviceId, Version sdkVersion, String phoneManufacturer, String phoneModel, String phoneProduct, String phoneFingerprint, AppType appType, DeviceOs deviceOs)
  {
    this.deviceId = deviceId;
    this.sdkVersion = sdkVersion;
    this.phoneManufacturer = phoneManufacturer;
    this.phoneModel = phoneModel;
    this.phoneProduct = phoneProduct;
    this.phoneFingerprint = phoneFingerprint;
    this.appType = appType;
    this.deviceOs = deviceOs;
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
    if (getClass() != other.getClass()) {
      return false;
    }
    DeviceInfo info = (DeviceInfo)other;
    // appType is an enum, so the identity test gives the same result as equals; deviceOs is
    // likewise compared by reference.
    if (this.appType != info.appType) {
      return false;
    }
    // The string fields match when both are null or when String.equals holds; null against
    // non-null fails.
    if (this.deviceId == null)
    {
      if (info.deviceId != null) {
        return false;
      }
    }
    else if (!this.deviceId.equals(info.deviceId)) {
      return false;
    }
    if (this.deviceOs != info.deviceOs) {
      return false;
    }
    if (this.phoneFingerprint == null)
    {
      if (info.phoneFingerprint != null) {
        return false;
      }
    }
    else if (!this.phoneFingerprint.equals(info.phoneFingerprint)) {
      return false;
    }
    if (this.phoneManufacturer == null)
    {
      if (info.phoneManufacturer != null) {
        return false;
      }
    }
    else if (!this.phoneManufacturer.equals(info.phoneManufacturer)) {
      return false;
    }
    if (this.phoneModel == null)
    {
      if (info.phoneModel != null) {
        return false;
      }
    }
    else if (!this.phoneModel.equals(info.phoneModel)) {
      return false;
    }
    if (this.phoneProduct == null)
    {
      if (info.phoneProduct != null) {
        return false;
      }
    }
    else if (!this.phoneProduct.equals(info.phoneProduct)) {
      return false;
    }
    // sdkVersion falls to Version's own equals, so that class decides equality for this field.
    if (this.sdkVersion == null)
    {
      if (info.sdkVersion != null) {
        return false;
      }
    }
    else if (!this.sdkVersion.equals(info.sdkVersion)) {
      return false;
    }
    return true;
  }
  
  @Override
  public final int hashCode()
  {
	    // Uses the usual 31-multiplier scheme over the same eight fields as equals, and a null
	    // field adds 0. With every field null the result is 31 to the eighth power wrapped into
	    // int range, which is -1807454463.
	    int result = 1;
	    result = 31 * result + (this.appType == null ? 0 : this.appType.hashCode());
	    result = 31 * result + (this.deviceId == null ? 0 : this.deviceId.hashCode());
	    result = 31 * result + (this.deviceOs == null ? 0 : this.deviceOs.hashCode());
	    result = 31 * result + (this.phoneFingerprint == null ? 0 : this.phoneFingerprint.hashCode());
	    result = 31 * result + (this.phoneManufacturer == null ? 0 : this.phoneManufacturer.hashCode());
	    result = 31 * result + (this.phoneModel == null ? 0 : this.phoneModel.hashCode());
	    result = 31 * result + (this.phoneProduct == null ? 0 : this.phoneProduct.hashCode());
	    // The ternary is written the other way round but keeps the same rule, null contributing 0.
	    result = 31 * result + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0);
	    return result;
  }
  
  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("DeviceInfo [deviceId=");
    builder.append(this.deviceId);
    builder.append(", sdkVersion=");
    builder.append(this.sdkVersion);
    builder.append(", phoneManufacturer=");
    builder.append(this.phoneManufacturer);
    builder.append(", phoneModel=");
    builder.append(this.phoneModel);
    builder.append(", phoneProduct=");
    builder.append(this.phoneProduct);
    builder.append(", phoneFingerprint=");
    builder.append(this.phoneFingerprint);
    builder.append(", appType=");
    builder.append(this.appType);
    builder.append(", deviceOs=");
    builder.append(this.deviceOs);
    builder.append("]");
    return builder.toString();
  }
}
