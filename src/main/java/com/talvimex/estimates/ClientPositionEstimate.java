/*
 * Bundles one position estimate: coordinates and a map ID fixed at construction, a creation time
 * in milliseconds read from the system clock, and a site ID that stays mutable and may be null.
 */
package com.talvimex.estimates;

import com.talvimex.geoutils.GeoCoordinates;

/**
 * A simplified position estimate generated and used client-side.
 */
public class ClientPositionEstimate {
    private final long timestamp;
    private final GeoCoordinates coordinates;
    private final String mapId;
    private String siteId;

    public ClientPositionEstimate(final GeoCoordinates coordinates, final String mapId) {
        // The time is stamped here rather than passed in, so it marks when the object was built.
        this.timestamp = System.currentTimeMillis();
        this.coordinates = coordinates;
        this.mapId = mapId;
    }

    public ClientPositionEstimate(final GeoCoordinates coordinates, final String mapId, final String siteId) {
        // Delegating keeps one place that stamps the timestamp; the two-argument form leaves
        // siteId null until the setter is called.
        this(coordinates, mapId);
        this.siteId = siteId;
    }

    public GeoCoordinates getGeoCoordinates() {
        return coordinates;
    }

    public String getMapId() {
        return mapId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    @Override
    public String toString() {
        return "ClientPositionEstimate [siteId=" + siteId + ", coordinates=" + coordinates + ", mapId=" + mapId + ", timestamp=" + timestamp + "]";
    }
}
