package com.sydalix.sdk.exception;

/**
 * A request to a server failed: no answer, or one that could not be read.
 */
public class ServiceException extends Exception {

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
