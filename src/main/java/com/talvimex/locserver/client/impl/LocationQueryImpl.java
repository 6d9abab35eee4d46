/*
 * A mutable request object that collects a token, the cmnc and cmcc values, GSM and Wi-Fi cells
 * and earlier position estimates, with fluent setters that return this. JacksonJsonParser reads it
 * through the getters, counts and list accessors to build the request body. LocationClientImpl
 * adds its stored positions to it before sending.
 */
package com.talvimex.locserver.client.impl;

import com.talvimex.estimates.PositionEstimate;
import com.talvimex.locserver.client.protocol.LocationQuery;
import com.talvimex.locserver.client.protocol.NetworkCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class LocationQueryImpl implements LocationQuery {
    private String              token;
    private final int           clientVer;
    private int                 cmnc;
    private int                 cmcc;

    /**
     * The list accessors below return these lists themselves, so changes made through them,
     * sorting included, alter the query.
     */
    private final List<PositionEstimate>  locations;
    private final List<NetworkCell> gsmCells;
    private final List<NetworkCell> wifiCells;

    public LocationQueryImpl() {
        this.clientVer = 1;
        this.locations = new ArrayList<PositionEstimate>();
        this.gsmCells = new ArrayList<NetworkCell>();
        this.wifiCells = new ArrayList<NetworkCell>();
    }

    public LocationQuery setToken(String value) {
        token = value;
        return this;
    }

    @Override
    public LocationQuery setCmcc(int value) {
        cmcc = value;
        return this;
    }

    @Override
    public LocationQuery setCmnc(int value) {
        cmnc = value;
        return this;
    }

    /**
     * Called by LocationClientImpl.addLocations; duplicates are kept, since the list does no
     * checks.
     */
    public LocationQuery addLocation(PositionEstimate loc) {
        locations.add(loc);
        return this;
    }

    @Override
    public LocationQuery addGsmCell(NetworkCell gsmCell) {
        gsmCells.add(gsmCell);
        return this;
    }

    @Override
    public LocationQuery addGsmCell(long cellCid, double cellStrength) {
        // Convenience overload that wraps the id and strength in a NetworkCell and delegates to
        // the single-argument form.
        addGsmCell(new NetworkCell(cellCid, cellStrength));
        return this;
    }

    @Override
    public LocationQuery addWifiCell(NetworkCell wifiCell) {
        wifiCells.add(wifiCell);
        return this;
    }

    @Override
    public LocationQuery addWifiCell(long cellMac, double cellStrength) {
        addWifiCell(new NetworkCell(cellMac, cellStrength));
        return this;
    }

    public String getToken() {
        return token;
    }

    public int getClientVer() {
        return 1;
    }

    public int getCmcc() {
        return cmcc;
    }

    public int getCmnc() {
        return cmnc;
    }

    /* Handling of queries */
    public Iterator<NetworkCell> gsmCellIterator() {
        return gsmCells.iterator();
    }

    public Iterator<NetworkCell> wifiCellIterator() {
        return wifiCells.iterator();
    }

    public List<NetworkCell> gsmCellList() {
        return gsmCells;
    }

    public List<NetworkCell> wifiCellList() {
        return wifiCells;
    }

    /**
     * The serializer checks these counts to decide whether to write the gsm and wifi sections at
     * all.
     */
    public int gsmCellCount() {
        return gsmCells.size();
    }

    public int wifiCellCount() {
        return wifiCells.size();
    }

    /* Handling of supportInfo */
    public Iterator<PositionEstimate> previosLocationsIterator() {
        return locations.iterator();
    }

    /**
     * With sort true the stored list is reordered in place before being returned, so later calls
     * with false also see the sorted order.
     */
    public List<PositionEstimate> previosLocationsList(boolean sort) {
        if (sort) {
            sort(locations);
        }
        return locations;
    }

    public int previousLocationsCount() {
        return locations.size();
    }

    /* Sorting utilities */
    private static void sort(final List<PositionEstimate> list) {

        Collections.sort(list, new Comparator<PositionEstimate>() {
            @Override
            public int compare(PositionEstimate o1, PositionEstimate o2) {
                // Orders by timestamp ascending, oldest first.
                return (o1.getTimestamp() < o2.getTimestamp() ? -1 : 1);
            }
        });
    }
}
