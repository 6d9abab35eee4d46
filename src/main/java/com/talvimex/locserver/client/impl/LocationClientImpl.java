/*
 * Talks to the location and authentication servers over HTTP through HttpClientTemplate, with
 * JacksonJsonParser converting the bodies. findLocation first copies the most recently returned
 * position into the caller's query and posts the serialized query. It then remembers the new
 * result for the next request, and previousLocations is guarded by a read-write lock. signIn keeps
 * the site list from its reply in availableSites, which availableSites() later returns. In each
 * request the EntityParser raises an exception for any status other than 200.
 */
package com.talvimex.locserver.client.impl;

import com.talvimex.estimates.PositionEstimate;
import com.talvimex.locserver.client.LocationClient;
import com.talvimex.locserver.client.NoLocationFoundException;
import com.talvimex.locserver.client.RequestFailedException;
import com.talvimex.locserver.client.impl.http.EntityParser;
import com.talvimex.locserver.client.impl.http.HttpClientTemplate;
import com.talvimex.locserver.client.impl.http.HttpMethodBuilder;
import com.talvimex.locserver.client.protocol.LocationQuery;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Stack;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocationClientImpl implements LocationClient {

    private static final Logger     log                    = LoggerFactory.getLogger(LocationClientImpl.class);
    /**
     * Patterns filled by String.format with the base URL first, then path values encoded by
     * encodePathSegment.
     */
    private static String           URL_FIND_LOCATION      = "%s/site/%s/calc";
    private static String           URL_GEN_USERID         = "%s/customer/%s/createuser";
    private static String           URL_SIGNIN             = "%s/customer/%s/signin/%s";

    /**
     * Caps how many earlier results stackLocation keeps and addLocations sends; with 1, only the
     * latest position is remembered.
     */
    private final static int        MAX_PREV_LOCATIONS     = 1;

    private final String            locationBaseUrl;
    private final String            authBaseUrl;
    private final HttpClientTemplate template;
    private final Stack<PositionEstimate> previousLocations      = new Stack<PositionEstimate>();
    private final ReadWriteLock     locationLock           = new ReentrantReadWriteLock();
    private final JacksonJsonParser parser                 = new JacksonJsonParser();
    public String[]                 availableSites;       // Save up and return in available sites

    public LocationClientImpl(HttpClient httpClient, String locationBaseUrl, String authBaseUrl) {
        this.locationBaseUrl = locationBaseUrl;
        this.authBaseUrl = authBaseUrl;
        this.template = new HttpClientTemplate(httpClient);
    }

    @Override
    public PositionEstimate findLocation(final LocationQuery query, final String siteId) {

        // Appends the stored positions to the query object itself, so passing the same query again
        // appends them once more.
        addLocations(query);
        
        // The check avoids serializing the query an extra time when debug logging is off.
        if ( log.isDebugEnabled() ) {
        	log.debug(String.format ("findLocation(): %s", parser.serialize((LocationQueryImpl) query)));
        }
        
        HttpUriRequest request = new HttpMethodBuilder().post(String.format(URL_FIND_LOCATION, locationBaseUrl, encodePathSegment(siteId)))
            .entity(parser.serialize((LocationQueryImpl) query)).build();

        PositionEstimate result = template.request(request, new EntityParser<PositionEstimate>() {

            @Override
            public PositionEstimate parseEntity(int statusCode, HttpEntity entity) throws Exception {
                // 204 means the server found no location and becomes NoLocationFoundException;
                // only 200 is parsed as a position.
                if (statusCode == 204) throw new NoLocationFoundException();
                if (statusCode != 200) throw new RequestFailedException(statusCode, "Wrong statuscode: " + statusCode);
                return parser.deserializeLocation(EntityUtils.toString(entity));
            }
        });

        // Storing the result after the request returns makes the next findLocation send it as
        // support data.
        stackLocation(result);
        return result;
    }

    private void addLocations(LocationQuery query) {
        LocationQueryImpl q = (LocationQueryImpl) query;

        try {
            // The read lock lets several findLocation calls copy the history at once, while
            // stackLocation's write lock excludes them.
            locationLock.readLock().lock();
            for (PositionEstimate prevPos : previousLocations) {
                q.addLocation(prevPos);
            }
        } finally {
            locationLock.readLock().unlock();
        }
    }

    
    /* Keep the newest MAX_PREV_LOCATIONS positions, most recent first */
    private void stackLocation(PositionEstimate newPos) {
        try {
            locationLock.writeLock().lock();
            // Stack is a Vector, so add(0, ...) inserts at the front: adding B to [A] gives [B,
            // A], and removing the last element leaves [B].
            previousLocations.add(0, newPos);
            if (previousLocations.size() > MAX_PREV_LOCATIONS) {
                previousLocations.remove(previousLocations.size() - 1);
            }
        } finally {
            locationLock.writeLock().unlock();
        }
    }

    @Override
    public String generateUserId(String phoneId) {
        HttpUriRequest request = new HttpMethodBuilder().post(String.format(URL_GEN_USERID, authBaseUrl, encodePathSegment(phoneId))).build();
        return template.request(request, new EntityParser<String>() {
            @Override
            public String parseEntity(int statusCode, HttpEntity entity) throws Exception {
                if (statusCode != 200) throw new RequestFailedException(statusCode, "Wrong statuscode: " + statusCode);
                return parser.deserializeUserId(EntityUtils.toString(entity));
            }
        });
    }

    @Override
    public String signIn(String accountId, String password) {
        // The account id and password both go into the URL path after encoding, and no entity is
        // set on the request.
        HttpUriRequest request = new HttpMethodBuilder().post(String.format(URL_SIGNIN, authBaseUrl, encodePathSegment(accountId), encodePathSegment(password))).build();

        return template.request(request, new EntityParser<String>() {
            @Override
            public String parseEntity(int statusCode, HttpEntity entity) throws Exception {
                if (statusCode != 200) throw new RequestFailedException(statusCode, "Wrong statuscode: " + statusCode);
                String jsonRsp = EntityUtils.toString(entity);
                // The same response text is parsed twice, once for the site list kept in
                // availableSites and once for the returned token.
                availableSites = parser.deserializeSitesOnSignIn(jsonRsp);
                return parser.deserializeTokenOnSignIn(jsonRsp);
            }
        });
    }

    /**
     * URLEncoder uses form encoding, with + for spaces and %2B for a literal +, so replacing +
     * with %20 only changes spaces: "a b/c" becomes "a%20b%2Fc". A null value stays null, and
     * String.format then writes the text null into the URL.
     */
    private static String encodePathSegment(String value) {
        if (value == null) return null;
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public LocationQuery newQuery(String token) {
        LocationQuery query = new LocationQueryImpl();
        ((LocationQueryImpl) query).setToken(token);
        return query;
    }

    @Override
    public String[] availableSites() {
        // availableSites stays null until a signIn reply has been parsed.
        if (availableSites == null) throw new IllegalStateException("You must sign in to get available sites");
        return availableSites;
    }
}
