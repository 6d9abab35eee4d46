/*
 * Application kinds with string codes; fromCode matches case-insensitively, so "sdk" gives SDK,
 * and it throws IllegalArgumentException for null or unknown codes.
 */
package unnamed;

public enum AppType
{
  LOGAPP("LOGAPP"),
  SDK("SDK");
  
  final String code;
  
  private AppType(String code)
  {
    this.code = code;
  }
  
  public static AppType fromCode(String code)
  {
    for (AppType appType : values()) {
      if (appType.code.equalsIgnoreCase(code)) {
        return appType;
      }
    }
    throw new IllegalArgumentException();
  }
}
