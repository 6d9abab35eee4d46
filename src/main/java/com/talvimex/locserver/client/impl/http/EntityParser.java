package com.talvimex.locserver.client.impl.http;

import org.apache.http.HttpEntity;

/** Turns the status code and entity of a response into a result. */
public interface EntityParser<T> {
	/**
	 * Also receives the status code, so an implementation can turn a code such as 204 into a
	 * result or an exception.
	 */
	T parseEntity(int statusCode, HttpEntity entity) throws Exception;
}
