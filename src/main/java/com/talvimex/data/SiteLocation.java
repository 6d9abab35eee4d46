/*
 * A mutable record of one site's position: integer longitude, latitude and z, an index, a puller
 * longitude/latitude pair, an optional GeoCoordinates object and a creation timestamp. Each
 * constructor fills either the integer lon/lat form or the index-plus-GeoCoordinates form and
 * leaves the other fields at zero or null. Setters change fields later without touching the
 * timestamp.
 */
package com.talvimex.data;

import com.talvimex.geoutils.GeoCoordinates;

public class SiteLocation {
	
	private int index;
	private int longitude;
	private int latitude;
	private int z;
	private int pullerLon;
	private int pullerLat;
	
	private GeoCoordinates coordinates;
    
	/**
	 * Set when the object is created; the copy constructor overwrites it with the source's value,
	 * so a copy keeps the original's time.
	 */
	private long timestamp = System.currentTimeMillis();
	
	public SiteLocation()
	{
	
	}
	
    public SiteLocation(int longitude, int latitude, int z) 
    {
        this.longitude = longitude;
        this.latitude = latitude;
        this.z = z;
    }
    
    public SiteLocation(int longitude, int latitude, int z, int uphillSiteLon, int uphillSiteLat) 
    {
        this.longitude = longitude;
        this.latitude = latitude;
        this.z = z;
        // The uphillSite arguments are stored as the puller pair read by getPullerLon and
        // getPullerLat.
        this.pullerLon = uphillSiteLon;
        this.pullerLat = uphillSiteLat;
    }
    
    public SiteLocation(int index, int z, GeoCoordinates coordinates)
    {
    	this.index = index;
    	this.z = z;
    	this.coordinates = coordinates;
    }
    
    public SiteLocation(int index, int z, GeoCoordinates coordinates, int uphillSiteLon, int uphillSiteLat) 
    {
    	this.index = index;
        this.z = z;
        this.coordinates = coordinates;
        this.pullerLon = uphillSiteLon;
        this.pullerLat = uphillSiteLat;
    }
    
    /**
     * Copy constructor
     */
    public SiteLocation(SiteLocation site) 
    {
        this.index = site.index;
        this.longitude = site.longitude;
        this.latitude = site.latitude;
        this.z = site.z;
        this.pullerLon = site.pullerLon;
        this.pullerLat = site.pullerLat;
        // Wraps the source's coordinates in a new GeoCoordinates instead of sharing the reference;
        // for sites built with the lon/lat constructors, that argument is null.
        this.coordinates = new GeoCoordinates(site.coordinates);
        this.timestamp = site.timestamp;
    }
    
    public int getIndex() {
		return index;
	}
    
	public void setIndex(int index) {
		this.index = index;
	}

	public void setLon(int lon) {
		this.longitude = lon;
	}

    public void setLat(int lan) {
        this.latitude = lan;
    }

    public void setZ(int z) {
        this.z = z;
    }
    
    public void setLonLatZ(int lon, int lan, int z) {
        this.longitude = lon;
        this.latitude = lan;
        this.z = z;
    }
    
    public void setPullerLonLat(int lon, int lan) {
        
        this.pullerLon = lon;
        this.pullerLat = lan;
    }

    public int getLon() {
        return longitude;
    }
    
    public int getLan() {
        return latitude;
    }
    
    public int getZ() {
        return z;
    }
    
    public int getPullerLon() {
        return pullerLon;
    }
    
    public int getPullerLat() {
        return pullerLat;
    }
    
    /**
     * Returns the stored reference. It is null for sites built with the no-argument or lon/lat
     * constructors unless setGPSLocation was called.
     */
    public GeoCoordinates getGeoCoordinates() {
        return coordinates;
    }

	/**
	 * Stores the caller's object itself, so later changes to it show through this site, unlike
	 * after the copy constructor.
	 */
	public void setGPSLocation(GeoCoordinates coordinates) {
		this.coordinates = coordinates;
	}
  
    public long getTimestamp() {
        return timestamp;
    }

	@Override
	public String toString() {
		// String concatenation turns a null coordinates field into the text "null" instead of
		// throwing.
		return "SiteLocation [index=" + index + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", z=" + z + ", coordinates="
				+ coordinates + ", timestamp=" + timestamp + ", pullerLon="
				+ pullerLon + ", pullerLat=" + pullerLat + "]";
	}
}
