package com.galtanor.slutilities.type;

/**
 * Base of the library's checked errors.
 */
public class SLIndoorLocationException extends Exception {
    /**
     * Without a message, getMessage returns null.
     */
    public SLIndoorLocationException() {
    }

    public SLIndoorLocationException(String message) {
        super(message);
    }
}
