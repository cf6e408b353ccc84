package com.obmelia.drmagent.v2;

import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Interface to configure the HTTP connections used underneath.
 * <p>
 * Application can implement this interface to customize the HTTP connection: add headers, rewrite the URL, set up the
 * connection, etc.
 */
public
interface HTTPConnectionHelper
{
    /**
     * Add custom headers before actually sending the request.
     *
     * @param requestType
     *            Type of the outgoing request.
     * @param url
     *            URL being requested.
     * @param headers
     *            Map of header values and properties by name. The {@link List} is to be able to have headers appear multiple
     *            times with different values.
     */
    void addHeaders( HTTPConnectionHelper.RequestType requestType, URL url, Map<String, List<String>> headers );

    /**
     * Once a request has been executed and headers from response received, process the headers.
     *
     * @param requestType
     *            Type of the outgoing request.
     * @param url
     *            URL being requested.
     * @param headers
     *            Map of header values and properties by name. The {@link List} is to be able to have headers appear multiple
     *            times with different values.
     */
    void processHeaders( HTTPConnectionHelper.RequestType requestType, URL url, Map<String, List<String>> headers );

    /**
     * Rewrite URL before actually sending the request. Can be to change protocol, host, port, etc.
     *
     * @param requestType
     *            Type of the outgoing request.
     * @param url
     *            Original URL to be requested.
     * @return New {@link URL} to be requested instead of 'url' parameter.
     */
    URL rewriteURL( HTTPConnectionHelper.RequestType requestType, URL url );

    /**
     * Configure the {@link URLConnection} used to request the given URL. Can be to change timeouts, HTTP method, SSL
     * parameters, etc.
     * 
     * @param connection
     *            Instance of {@link URLConnection} to be configured.
     * @param url
     *            {@link URL} being requested with given 'connection' parameter.
     */
    void setupClient( URLConnection connection, URL url );

    /**
     * The kinds of HTTP requests that the DRM Agent makes.
     */
    enum RequestType
    {
        UNKNOWN,
        MEDIA_DESCRIPTOR,
        MEDIA_SEGMENT,
        PLAYREADY_LICENSE_ACQUISITION,
        PLAYREADY_LICENSE_ACKNOWLEDGEMENT,
        PLAYREADY_JOIN_DOMAIN,
        PLAYREADY_LEAVE_DOMAIN,
        PLAYREADY_REVOCATION_LIST_RETRIEVAL,
        WMDRM_LICENSE_ACQUISITION
    }
}
