package com.galtanor.slutilities.type;

/**
 * A file or record of a format version this library does not read.
 */
public class SLIncompatibleVersionException extends Exception {
    /**
     * A checked exception outside SLIndoorLocationException, so catching that base does not catch
     * it.
     */
    public SLIncompatibleVersionException(String message) {
        super(message);
    }
}
