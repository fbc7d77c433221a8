package com.caltalia.framework.http;

import java.util.Hashtable;

import okhttp3.RequestBody;

/**
 * Describes one HTTP call for HttpClientExecutor through overridable getters: the address, GET
 * (type 1) or POST, the POST body, extra headers and the timeouts in seconds.
 */
public abstract class RequestPackage {

    /**
     * The address; a download fetches exactly this URL.
     */
    public abstract String getBaseUrl();

    /**
     * The full URL of a request; by default the base URL.
     */
    public String getRequestUrl() {
        // Override this when a request needs more than the base URL, such as a query.
        return getBaseUrl();
    }

    /**
     * 1 = GET (the default); any other value is sent as POST with getPostRequestBody().
     */
    public int getRequestType() {
        // There is no method other than GET and POST; every value except 1 means POST.
        return 1;
    }

    /**
     * The body of a POST; none by default.
     */
    public RequestBody getPostRequestBody() {
        // A POST left with this default is sent without a body.
        return null;
    }

    /**
     * Headers added to the request next to the default ones; none by default.
     */
    public Hashtable<String, String> getRequestHeaders() {
        // Null means only the default headers are sent.
        return null;
    }

    /**
     * Connect timeout in seconds.
     */
    public int getConnTimeOut() {
        // The defaults are 15 s to connect and 30 s to read or write.
        return 15;
    }

    /**
     * Read and write timeout in seconds.
     */
    public int getDataTimeOut() {
        return 30;
    }
}
