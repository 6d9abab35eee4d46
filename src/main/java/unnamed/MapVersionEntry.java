/*
 * MapVersionEntry's fields match the columns of the map_version table that MapDbHelper creates,
 * and toString lists all of them.
 */
package unnamed;

public final class MapVersionEntry {
    long id;
    MapType mapType;
    String mapKey;
    String versionId;
    public String fileName;

    @Override
    public final String toString() {
        MapType mapType = this.mapType;
        return "MapVersionEntry [id=" + this.id + ", mapKey=" + this.mapKey + ", versionId=" + this.versionId + ", fileName=" + this.fileName + ", mapType=" + mapType + "]";
    }
}
