/*
 * Extends the client-side estimate with two integer puller values fixed at construction, alongside
 * the inherited coordinates, map ID, timestamp and site ID.
 */
package com.talvimex.estimates;

import com.talvimex.geoutils.GeoCoordinates;

/**
 * A position estimate that also carries puller coordinates.
 */
public class PositionEstimate extends ClientPositionEstimate {
    private final int pullerLat;
    private final int pullerLon;

    public PositionEstimate(GeoCoordinates coordinates, String mapId, int pullerLat, int pullerLon) {
        // The parent constructor stamps the timestamp; this form leaves siteId null.
        super(coordinates, mapId);
        this.pullerLat = pullerLat;
        this.pullerLon = pullerLon;
    }

    public PositionEstimate(GeoCoordinates coordinates, String mapId, int pullerLat, int pullerLon, String siteId) {
        super(coordinates, mapId, siteId);
        this.pullerLat = pullerLat;
        this.pullerLon = pullerLon;
    }

    public int getPullerLat() {
        return pullerLat;
    }

    /**
     * Declared final, so subclasses cannot override it, unlike getPullerLat.
     */
    public final int getPullerLon() {
        return pullerLon;
    }

    @Override
    public String toString() {
        // Parent fields are private, so they are read through getters, and the puller values are
        // appended after the parent's fields.
        return "PositionEstimate [siteId=" + super.getSiteId() + ", coordinates=" + super.getGeoCoordinates()
                + ", mapId=" + super.getMapId() + ", timestamp=" + super.getTimestamp()
                + ", pullerLat=" + pullerLat + ", pullerLon=" + pullerLon + "]";
    }
}
