/*
 * Plain checked exception with the four standard constructors; the download service catches it
 * from HttpClientExecutor.download and reports a failed download.
 */
package com.caltalia.framework.debug;

/**
 * Checked exception of the framework
 */
public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
