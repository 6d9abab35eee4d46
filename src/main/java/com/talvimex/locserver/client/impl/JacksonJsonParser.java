/*
 * Converts between the location server's JSON and the client's Java types using Jackson's tree
 * model. serialize turns a LocationQueryImpl into request JSON. The deserialize methods read three
 * response shapes: a position estimate, a generated user id, and the sign-in reply with a token
 * and a site list. Each method builds its own ObjectMapper, so the parser holds no state beyond
 * constant field names. Only serialize wraps Jackson's checked exceptions in the unchecked
 * ParseException; the deserializers pass them on to the caller.
 */
package com.talvimex.locserver.client.impl;

import com.talvimex.estimates.PositionEstimate;
import com.talvimex.geoutils.GeoCoordinates;
import com.talvimex.locserver.client.ParseException;
import com.talvimex.locserver.client.protocol.NetworkCell;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class JacksonJsonParser {

    private static final String USER_ID = "userId";
    private static final String TOKEN = "token";
    private static final String VERSION = "version";
    private static final String LATITUDE = "Latitude";
    private static final String LONGITUDE = "Longitude";
    private static final String Z = "z";
    private static final String PULLER_LAT = "pullerLat";
    private static final String PULLER_LON = "pullerLon";
    private static final String SITEID = "siteId";
    private static final String LAST_POSITIONS = "lastPositions";
    private static final String GSM = "gsm";
    private static final String GSM_CELL_INFO = "cellInfo";
    private static final String GSM_CMNC = "cmnc";
    private static final String GSM_CMCC = "cmcc";
    private static final String CID = "cid";
    private static final String LEVEL = "level";
    private static final String WIFI = "wifi";
    private static final String SUPPORT = "support";
    private static final String SITES = "sites";

    /**
     * Used both for request bodies and for debug logging; the three catch blocks turn every
     * checked failure from doSerialize into ParseException.
     */
    public String serialize(LocationQueryImpl query) {
        try {
            return doSerialize(query);
        } catch (JsonGenerationException e) {
            throw new ParseException(e);
        } catch (JsonMappingException e) {
            throw new ParseException(e);
        } catch (IOException e) {
            throw new ParseException(e);
        }
    }

    public String doSerialize(LocationQueryImpl query) throws JsonGenerationException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode root = mapper.createObjectNode();
        // version and token are always written, while the gsm, wifi and support sections below
        // appear only when their lists are non-empty, so a query without cells or positions
        // serializes to just these two fields.
        root.put(VERSION, query.getClientVer());
        root.put(TOKEN, query.getToken());

        if (query.gsmCellCount() > 0) {
            ObjectNode gsmNode = mapper.createObjectNode();
            gsmNode.put(GSM_CMNC, query.getCmnc());
            gsmNode.put(GSM_CMCC, query.getCmcc());
            // The gsm node is attached before its cellInfo array is filled, which works because
            // the tree holds the node by reference, so cells added afterwards still appear in the
            // output.
            root.put(GSM, gsmNode);

            ArrayNode cellInfoArray = gsmNode.putArray(GSM_CELL_INFO);
            for (NetworkCell c : query.gsmCellList()) {
                ObjectNode cellNode = mapper.createObjectNode();
                cellNode.put(CID, c.getId());
                cellNode.put(LEVEL, c.getLevel());
                cellInfoArray.add(cellNode);
            }
        }

        if (query.wifiCellCount() > 0) {
            ArrayNode wifiArray = root.putArray(WIFI);
            for (NetworkCell c : query.wifiCellList()) {
                ObjectNode cellNode = mapper.createObjectNode();
                cellNode.put(CID, c.getId());
                cellNode.put(LEVEL, c.getLevel());
                wifiArray.add(cellNode);
            }
        }

        if (query.previousLocationsCount() > 0) {
            ObjectNode supportNode = mapper.createObjectNode();
            root.put(SUPPORT, supportNode);

            ArrayNode lastPositionsArray = supportNode.putArray(LAST_POSITIONS);
            // Passing false keeps the query's stored order instead of sorting by timestamp, so
            // positions are sent in the order they were added.
            for (PositionEstimate posEst : query.previosLocationsList(false)) {
                ObjectNode posNode = mapper.createObjectNode();
                posNode.put(LATITUDE, posEst.getGeoCoordinates().getLatitudeE6());
                posNode.put(LONGITUDE, posEst.getGeoCoordinates().getLongitudeE6());
                posNode.put(Z, posEst.getMapId());
                posNode.put(PULLER_LAT, posEst.getPullerLat());
                posNode.put(PULLER_LON, posEst.getPullerLon());
                posNode.put(SITEID, posEst.getSiteId());
                lastPositionsArray.add(posNode);
            }
        }

        return mapper.writeValueAsString(root);
    }

    /*
    {
        "Longitude": 10454145,
        "Latitude": 63390660,
        "pullerLat": 63390660,
        "pullerLon": 10454145,
        "siteId": "eq3",
        "z": 1000001
    }
    
    */
    public PositionEstimate deserializeLocation(String json) throws JsonParseException, JsonMappingException, IOException {
        // findValue searches the whole tree, nested objects included, for the first field with the
        // given name. Coordinates and z are read only when Longitude, Latitude and z are all
        // present; otherwise both coordinates stay 0 and z stays null. The puller pair is read
        // only when both puller fields exist, otherwise both stay 0, and siteId is read on its
        // own. The sample above yields latitude 63390660, longitude 10454145, z "1000001" and
        // siteId "eq3".
        ObjectMapper mapper = new ObjectMapper();
        JsonNode jsResponse = mapper.readValue(json, JsonNode.class);
        int x = 0, y = 0, pullerLat = 0, pullerLon = 0;
        String siteId = null, z = null;
        // Guards against readValue returning no tree; in that case every field keeps its default.
        if (jsResponse != null) {
            if (jsResponse.findValue(LONGITUDE) != null && jsResponse.findValue(LATITUDE) != null && jsResponse.findValue(Z) != null) {
                y = jsResponse.findValue(LATITUDE).getValueAsInt();
                x = jsResponse.findValue(LONGITUDE).getValueAsInt();
                // z is read as a number and stored as its decimal string, so 1000001 becomes
                // "1000001".
                z = Integer.toString(jsResponse.findValue(Z).getValueAsInt());

                if (jsResponse.findValue(PULLER_LON) != null && jsResponse.findValue(PULLER_LAT) != null) {
                    pullerLon = jsResponse.findValue(PULLER_LON).getValueAsInt();
                    pullerLat = jsResponse.findValue(PULLER_LAT).getValueAsInt();
                }
            }
            if (jsResponse.findValue(SITEID) != null) siteId = jsResponse.findValue(SITEID).getValueAsText();
        }
        // GeoCoordinates takes latitude first, so y goes before x.
        return new PositionEstimate(new GeoCoordinates(y, x), z, pullerLat, pullerLon, siteId);
    }

    /*
    {
        "userId": "<userId>"
    }
    
    */
    public String deserializeUserId(String jsonRsp) throws JsonParseException, JsonMappingException, IOException {

        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readValue(jsonRsp, JsonNode.class);
        // If the reply lacks userId, get returns null and the chained getTextValue throws
        // NullPointerException.
        String userId = rootNode.get(USER_ID).getTextValue();
        return userId;
    }

    /*
    {
        "token": "<token>", 
        "sites": ["eq1","eq2"]
    }
    
    */
    public String deserializeTokenOnSignIn(String jsonRsp) throws JsonParseException, JsonMappingException, IOException {

        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readValue(jsonRsp, JsonNode.class);
        // Only the token is returned here; deserializeSitesOnSignIn reads the site list from the
        // same reply.
        String token = rootNode.get(TOKEN).getTextValue();
        ArrayNode sitesArry = (ArrayNode) rootNode.get(SITES);

        for (int i = 0; i < sitesArry.size(); i++) {
        }

        return token;
    }

    public String[] deserializeSitesOnSignIn(String jsonRsp) throws JsonParseException, JsonMappingException, IOException {

        ObjectMapper mapper = new ObjectMapper();
        JsonNode rootNode = mapper.readValue(jsonRsp, JsonNode.class);
        // The sites field must be a JSON array: a missing field leaves sitesArry null, and any
        // other node type fails the cast with ClassCastException.
        ArrayNode sitesArry = (ArrayNode) rootNode.get(SITES);

        String[] sites = new String[sitesArry.size()];

        // Copies each element as text into an array of the same length, keeping the server's
        // order; an element that is not a string gives null through getTextValue.
        for (int i = 0; i < sitesArry.size(); i++) {
            sites[i] = sitesArry.get(i).getTextValue();
        }

        return sites;
    }
}
