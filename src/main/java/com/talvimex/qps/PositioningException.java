/*
 * Checked exception whose message becomes the ERROR extra of the UNKNOWN broadcast.
 */
package com.talvimex.qps;

class PositioningException extends Exception {
	PositioningException(String s) {
		super(s);
	}
}
