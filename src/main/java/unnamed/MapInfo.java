/*
 * Holds a map's identifying metadata and converts it to and from JSON. fromJson reads name-value
 * pairs from a reader already inside an object, keeps the six known fields and skips the rest,
 * then requires all of them except versionName. writeJson emits the same six fields and drops
 * versionName when it is null, so its output carries what fromJson needs whenever the five
 * required fields are set. equals and hashCode both cover all six fields, so equal instances hash
 * alike.
 */
package unnamed;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public final class MapInfo {

    public String name;
    private String dataDate;
    public String venueId;
    public String mapId;
    public String mapVersionId;
    private String versionName;

    /**
     * Copies the six field references from another instance; strings are immutable, so the copy
     * shares nothing that can change under it. A null argument throws NullPointerException.
     */
    public MapInfo(MapInfo mapInfo) {
        this(mapInfo.name, mapInfo.dataDate, mapInfo.venueId, mapInfo.mapId, mapInfo.mapVersionId, mapInfo.versionName);
    }

    public MapInfo(String name, String dataDate, String venueId, String mapId, String mapVersionId, String versionName) {
        this.name = name;
        this.dataDate = dataDate;
        this.venueId = venueId;
        this.mapId = mapId;
        this.mapVersionId = mapVersionId;
        this.versionName = versionName;
    }

    /**
     * The reader must already be past the object's opening brace, since the loop starts with
     * nextName. The loop stops on peeking END_OBJECT without consuming it, so the caller must end
     * the object itself.
     */
    public static MapInfo fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        String name = null;
        String dataDate = null;
        String venueId = null;
        String mapId = null;
        String mapVersionId = null;
        String versionName = null;

        // Counts name-value pairs read; 1000 pairs are accepted and the 1001st makes parsing fail,
        // which caps the loop even if END_OBJECT is never seen.
        int i = 0;
        while (true) {
            if (reader.peek() == JsonToken.END_OBJECT) {
                break;
            }
            if (i < 1000) {
                String fieldname = reader.nextName();
                reader.peek();
                if ("name".equals(fieldname)) {
                    name = reader.nextString();
                } else if ("dataDate".equals(fieldname)) {
                    dataDate = reader.nextString();
                } else if ("venueId".equals(fieldname)) {
                    venueId = reader.nextString();
                } else if ("mapId".equals(fieldname)) {
                    mapId = reader.nextString();
                } else if ("mapVersionId".equals(fieldname)) {
                    mapVersionId = reader.nextString();
                } else if ("versionName".equals(fieldname)) {
                    versionName = reader.nextString();
                } else if (reader.getPeekedValue() != null) {
                    // skip the value of an unknown field
                    reader.skipValue();
                }
                i++;
            } else {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
        }

        // versionName is optional; each of the other five must be present, and the exception names
        // the first one missing, checked in the order name, dataDate, venueId, mapId,
        // mapVersionId.
        if (name == null) {
            throw new SLMissingJsonFieldException("name object is missing");
        }
        if (dataDate == null) {
            throw new SLMissingJsonFieldException("dataDate object is missing");
        }
        if (venueId == null) {
            throw new SLMissingJsonFieldException("venueId object is missing");
        }
        if (mapId == null) {
            throw new SLMissingJsonFieldException("mapId object is missing");
        }
        if (mapVersionId == null) {
            throw new SLMissingJsonFieldException("mapVersionId object is missing");
        }

        return new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
    }

    /**
     * Writes only the field entries, each preceded by a raw newline; the enclosing braces are left
     * to the caller. versionName is written only when set, matching fromJson, which treats it as
     * optional.
     */
    public final void writeJson(JsonWriter writer) throws JsonException, IOException {
        writer.writeRaw("\n");
        writer.writeField("name", name);
        writer.writeRaw("\n");
        writer.writeField("dataDate", dataDate);
        writer.writeRaw("\n");
        writer.writeField("venueId", venueId);
        writer.writeRaw("\n");
        writer.writeField("mapId", mapId);
        writer.writeRaw("\n");
        writer.writeField("mapVersionId", mapVersionId);
        if (versionName != null) {
            writer.writeRaw("\n");
            writer.writeField("versionName", versionName);
        }
    }

    /**
     * Two instances are equal when, for each of the six fields, both are null or both hold equal
     * strings; the exact-class test returns false for any other type.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        MapInfo other = (MapInfo) obj;
        if (this.dataDate == null) {
            if (other.dataDate != null) {
                return false;
            }
        } else if (!this.dataDate.equals(other.dataDate)) {
            return false;
        }
        if (this.mapId == null) {
            if (other.mapId != null) {
                return false;
            }
        } else if (!this.mapId.equals(other.mapId)) {
            return false;
        }
        if (this.mapVersionId == null) {
            if (other.mapVersionId != null) {
                return false;
            }
        } else if (!this.mapVersionId.equals(other.mapVersionId)) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (this.venueId == null) {
            if (other.venueId != null) {
                return false;
            }
        } else if (!this.venueId.equals(other.venueId)) {
            return false;
        }
        if (this.versionName == null) {
            if (other.versionName != null) {
                return false;
            }
        } else if (!this.versionName.equals(other.versionName)) {
            return false;
        }

        return true;
    }

    /**
     * Folds the same six fields as equals, counting null as 0, in int arithmetic that wraps on
     * overflow. With only name "a" set (hash 97): 1, 31, 961, 29791, then 29791*31+97 = 923618,
     * then 28632158, then 887596898.
     */
    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((dataDate == null) ? 0 : dataDate.hashCode());
        result = prime * result + ((mapId == null) ? 0 : mapId.hashCode());
        result = prime * result + ((mapVersionId == null) ? 0 : mapVersionId.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((venueId == null) ? 0 : venueId.hashCode());
        result = prime * result + ((versionName == null) ? 0 : versionName.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "MapInfo [, name = " + name + ", dataDate = " + dataDate + ", mapId = " + mapId + ", mapVersionId = " + mapVersionId +
                ", versionName = " + versionName + ", venueId = " + venueId + "]";
    }

}
