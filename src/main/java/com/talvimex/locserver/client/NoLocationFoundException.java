package com.talvimex.locserver.client;

/** The server found no location for the signals of a query (HTTP 204). */
public class NoLocationFoundException extends RuntimeException {

	/**
	 * Unchecked, so callers are not forced to catch it.
	 */
	private static final long serialVersionUID = 1L;
}
