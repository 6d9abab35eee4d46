package com.talvimex.locserver.client;

import com.talvimex.estimates.PositionEstimate;
import com.talvimex.locserver.client.protocol.LocationQuery;

/**
 * Client for the location and auth servers. availableSites() reports what the last signIn
 * returned, and queries passed to findLocation must come from newQuery on the same client.
 */
public interface LocationClient {
	
	/**
	 * Find a location based on supplied query parameters
	 * @param siteId 	Site to use 
	 * @throws 	NoLocationFoundException If no location could be found based on supplied data
	 * @throws 	RequestFailedException If any unknown errors occured 
	 */
	PositionEstimate findLocation(final LocationQuery query, final String siteId) throws NoLocationFoundException, RequestFailedException;
	
	/**
	 * Generate a new UserId to identify the senders of the locationqueries
	 * @return New userId to use
	 */
	String generateUserId(String phoneId);
	
	/**
	 * Login to the authserver. In order to receive a valid token in return for use in future requests
	 * @param userId 	Verify an available userId 
	 * @param password	Verify for userId
	 * @return Returns a valid token to supply in location-querys
	 */
	String signIn(String userId, String password);
	
	/**
	 * Returns all the sites enabled for the received token
	 */
	String[] availableSites();
	
	/**
	 * Create a new, empty {@link LocationQuery}
	 * @return  The LocationQuery
	 */
	LocationQuery newQuery(String token);

}
