/*
 * Unchecked wrapper that JacksonJsonParser.serialize uses to rethrow Jackson's checked exceptions.
 */
package com.talvimex.locserver.client;

public class ParseException extends RuntimeException {

	private static final long serialVersionUID = -7254748817309184801L;

	public ParseException (final Exception e) {
		super (e);
	}
}
