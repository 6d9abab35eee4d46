/*
 * Checked parse error; readFields throws it when no object starts where expected.
 */
package com.galtanor.slutilities.type;

/**
 * Malformed or unexpected JSON.
 */
public class SLJsonProcessingException extends SLIndoorLocationException {
    public SLJsonProcessingException(String message) {
        super(message);
    }
}
