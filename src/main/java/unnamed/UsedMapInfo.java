/*
 * Value object for the map and sub-map in use, built from JSON and written back by
 * UsedMapInfoAdapter. equals and hashCode cover the same four fields, so equal instances hash
 * alike, and a null field equals only null.
 */
package unnamed;

/**
 * JSON model class
 */
public final class UsedMapInfo implements JsonObject {
  MapInfo mapInfo;
  Identifier2 subMapId;
  PositionSource subMapType;
  String subMapName;

  public UsedMapInfo(MapInfo mapInfo, Identifier2 subMapId,
      PositionSource subMapType, String subMapName) {
    this.mapInfo = mapInfo;
    this.subMapId = subMapId;
    this.subMapType = subMapType;
    this.subMapName = subMapName;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // getClass instead of instanceof makes equality require the exact same type.
    if (getClass() != obj.getClass()) return false;
    UsedMapInfo other = (UsedMapInfo) obj;
    if (mapInfo == null) {
      if (other.mapInfo != null) return false;
    } else if (!mapInfo.equals(other.mapInfo)) return false;
    if (subMapId == null) {
      if (other.subMapId != null) return false;
    } else if (!subMapId.equals(other.subMapId)) return false;
    if (subMapName == null) {
      if (other.subMapName != null) return false;
    } else if (!subMapName.equals(other.subMapName)) return false;
    // subMapType is compared by identity rather than with equals.
    if (subMapType != other.subMapType) return false;
    return true;
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each field in turn is folded in with the 31 multiplier, and a null field contributes 0, so
    // the result follows the field values and their order.
    result = prime * result + ((mapInfo == null) ? 0 : mapInfo.hashCode());
    result = prime * result + ((subMapId == null) ? 0 : subMapId.hashCode());
    result = prime * result + ((subMapName == null) ? 0 : subMapName.hashCode());
    result = prime * result + ((subMapType == null) ? 0 : subMapType.hashCode());
    return result;
  }

  @Override
  public final String toString() {
    return "UsedMapInfo [mapInfo=" + mapInfo + ", subMapId=" + subMapId +
        ", subMapType=" + subMapType + ", subMapName=" + subMapName + "]";
  }
}
