/*
 * Runs one HTTP request through the given HttpClient and hands the status code and entity to an
 * EntityParser. It then tries to close the response content. Unchecked exceptions pass through
 * unchanged, while checked ones are wrapped in RequestFailedException.
 */
package com.talvimex.locserver.client.impl.http;

import com.talvimex.locserver.client.RequestFailedException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientTemplate {
	private static final Logger log = LoggerFactory.getLogger(HttpClientTemplate.class);

	private final HttpClient httpClient;

	public HttpClientTemplate(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public <T> T request(HttpUriRequest request, EntityParser<T> entityParser) {
		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
			return entityParser.parseEntity(response.getStatusLine().getStatusCode(), response.getEntity());
		} catch (Exception requestFailed) {
			if(requestFailed instanceof RuntimeException) {
				throw (RuntimeException) requestFailed;
			}
			throw new RequestFailedException(requestFailed);
		} finally {
			closeQuietly(response);
		}
	}

	/**
	 * If execute threw, response is still null; the NullPointerException that follows is swallowed
	 * here, like any other close failure.
	 */
	void closeQuietly(HttpResponse response) {
		try {
			response.getEntity().getContent().close();
		} catch (Exception ignored) {
		}
	}

}
