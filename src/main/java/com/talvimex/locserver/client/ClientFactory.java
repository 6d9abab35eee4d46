/*
 * Lazily builds one LocationClientImpl from the HTTP client and the two base URLs given at
 * construction, and hands that same instance to every later create call.
 */
package com.talvimex.locserver.client;

import com.talvimex.locserver.client.impl.LocationClientImpl;

import org.apache.http.client.HttpClient;

public class ClientFactory {
	
	private HttpClient httpClient;
	private String locationBaseUrl;
	private String authBaseUrl;
	private LocationClient theClient;
	
	public ClientFactory (HttpClient httpClient, String locationBaseUrl, String authBaseUrl) {
		this.httpClient		 = httpClient;
		this.locationBaseUrl = locationBaseUrl;
		this.authBaseUrl     = authBaseUrl;
	}
	
	/**
	 * Synchronized so that two threads making the first call at once cannot each build a client.
	 */
	public synchronized LocationClient create () {
		if (theClient != null) return theClient;
		theClient = new LocationClientImpl(httpClient, locationBaseUrl, authBaseUrl);
		
		return theClient;
	}

}
