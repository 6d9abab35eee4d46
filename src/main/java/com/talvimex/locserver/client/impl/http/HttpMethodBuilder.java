/*
 * Builds one HttpUriRequest: get or post sets the URL and method, and the later call wins, while
 * entity stores a UTF-8 JSON body.
 */
package com.talvimex.locserver.client.impl.http;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class HttpMethodBuilder {
	private HttpUriRequest request;
	private StringEntity entity;

	public HttpMethodBuilder post(String url) {
		this.request = new HttpPost(url);
		return this;
	}

	public HttpMethodBuilder get(String url) {
		this.request = new HttpGet(url);
		return this;
	}

	public HttpMethodBuilder entity(String entity) {
		try {
			this.entity = new StringEntity(entity, "UTF-8");
			this.entity.setContentType("application/json");
			return this;
		} catch (UnsupportedCharsetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The body is attached only to a POST, but its Content-Type header is added whenever an entity
	 * was set; with neither call made this returns null.
	 */
	public HttpUriRequest build() {
		if (request == null && entity != null) {
			throw new IllegalStateException("Must invoke post() before setting entity");
		}
		if (request instanceof HttpPost) {
			((HttpPost) request).setEntity(entity);
		}

		if (entity != null) {
			request.addHeader(entity.getContentType());
		}

		return request;
	}

}
