/*
 * Unchecked error for a failed server request. It carries either an HTTP status code with a
 * message or a wrapped cause, and its helpers test the code against common HTTP statuses.
 */
package com.talvimex.locserver.client;

public class RequestFailedException extends RuntimeException {

    private static final long serialVersionUID = -6919041754149633934L;

    /**
     * Stays -1 when the exception is built from a cause, so every status helper then returns
     * false.
     */
    private int               httpStatusCode   = -1;

    public RequestFailedException(int statusCode, String message) {
        super(message);
        this.httpStatusCode = statusCode;
    }

    public RequestFailedException(final Exception e) {
        super(e);
    }

    /* Exception has it's cause set? */
    public boolean hasCause() {
        return getCause() != null;
    }

    public int getStatusCode() {
        return this.httpStatusCode;
    }

    public boolean serverError() {
        return httpStatusCode == 500;
    }

    public boolean noContent() {
        return httpStatusCode == 204;
    }

    public boolean notFound() {
        return httpStatusCode == 404;
    }

    public boolean unauthorized() {
        return httpStatusCode == 401;
    }

    public boolean badRequest() {
        return httpStatusCode == 400;
    }
}
