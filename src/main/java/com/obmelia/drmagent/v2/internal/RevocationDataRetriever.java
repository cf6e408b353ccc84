/*
 * Fetches revocation data with one HTTP GET to a fixed URL, built once when the class loads, and
 * returns the response body as bytes. The request goes through HttpDataRetriever, which fills a
 * RetrievalResult whose data field is handed back. Failures are logged and always surface as
 * DRMAgentException.
 */
package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalRequest;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalResult;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;

import java.net.URL;

/**
 * Retrieves the revocation data from the revocation URL.
 */
public final class
RevocationDataRetriever
{
    public static String logTag = "RevocationDataRetriever";

    /**
     * Public, static and not final, so other code can replace this URL before a retrieval.
     */
    public static URL revocationUrl;

    static {
        // A malformed URL is only logged here, so the class still loads but revocationUrl stays
        // null.
        try {
            revocationUrl = new URL("http://go.microsoft.com/fwlink/?LinkId=110086");
        } catch(Exception e) {
            DRMUtilities.logError(logTag, "Error while constructing revocation URL: "+e.getMessage(), e);
        }
    }

    /**
     * Retrieves the revocation data.
     *
     * @throws DRMAgentException If there is an error retrieving revocation data
     */
    public static byte[]
    retrieveRevocationData() throws DRMAgentException
    {
        try {
            RetrievalRequest request = new RetrievalRequest("RevocationData",
                                                            RequestMethod.GET,
                                                            revocationUrl,
                                                            0,
                                                            false);

            RetrievalResult result = new RetrievalResult();
            HttpDataRetriever.performRequest(request, result);
            return result.data;

        } catch(DRMAgentException dae) {
            // This catch comes first so an agent error keeps its own DRMError code.
            DRMUtilities.logError(logTag, "Error occurred while retrieving revocation data: "+dae.getMessage(), dae);
            throw dae;
        } catch(Exception e) {
            // Any other exception is wrapped and reported as IO_HTTP_ERROR.
            DRMUtilities.logError(logTag, "Error occurred while retrieving revocation data: "+e.getMessage(), e);
            throw new DRMAgentException("Error occurred while retrieving revocation data: "+e.getMessage(), DRMError.IO_HTTP_ERROR ,e);
        }
    }

}
