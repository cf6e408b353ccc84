package com.obmelia.drmagent.v2.utils;

import com.obmelia.drmagent.v2.DRMAgent.DRMAgentFactory;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.JoinDomainRequest;
import com.obmelia.drmagent.v2.PlayReadySoapError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalResult;
import com.obmelia.drmagent.v2.internal.media.HttpException;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acquires a PlayReady license response from a rights issuer.
 * The acquisition is performed synchronously on the calling thread. A requested license
 * acknowledgement can optionally be sent asynchronously.
 *
 */
public class PlayReadyDRMLicenseAcquisitionHandler extends AbstractDRMLicenseAcquisitionHandler {
		
	/** Soap Action header name */
	public static final String SOAP_ACTION_HEADER_NAME = "SOAPAction";

	/** Content typr soap header name */
	public static final String CONTENT_TYPE_SOAP_HEADER_NAME = "Content-type";

	/** Soap action content-type */
    public static final String CONTENT_TYPE_SOAP_HEADER_VALUE_PLAYREADY = "text/xml";

	/** Soap action license acquisition */
	public static final String SOAP_ACTION_LICENSE_ACQUISITION_HEADER_VALUE = "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense";

	/** Soap action license acknowledgement */
	public static final String SOAP_ACTION_LICENSE_ACKNOWLEDGEMENT_HEADER_VALUE = "http://schemas.microsoft.com/DRM/2007/03/protocols/AcknowledgeLicense";

	/**
	 * False by default, so the acknowledgement runs on the calling thread inside acquireLicense,
	 * before licenseInstalled.
	 */
	private boolean acknowledgeLicenseAsynchronously = false;

	/**
	 * Constructor to initialize the superclass
	 */
	public PlayReadyDRMLicenseAcquisitionHandler() {
		
		// Initialize the super class with the PLAYREADY engine
		super(DRMAgentFactory.getInstance(), DRMScheme.PLAYREADY);
	}
	
    /**
     * @return whether to acknowledge license asynchronously.
     */
    public boolean isAcknowledgeLicenseAsynchronously() {
        return acknowledgeLicenseAsynchronously;
    }

	/**
	 * Joins the domain required by the license response.
	 *
	 * @param response the license response returned by the server
	 * @param requestedServiceId the custom data to send with the join domain request
	 * @return true if the domain was joined, false otherwise
	 */
	protected boolean joinDomainRequired(byte[] response, String requestedServiceId) {
		
		// Report
		DRMUtilities.logDebug(TAG, "Hit Join Domain required with customData = " + requestedServiceId);
		
		// Assume failure by default
		boolean success = false;
		
		// Any exception is reported through error() and the method returns false. processResponse
		// then skips the retry.
		try {
			
			// Create the join domain request
			JoinDomainRequest joinRequest = new JoinDomainRequest(response);
			// processResponse always passes null here.
			joinRequest.setCustomData(requestedServiceId);
			
			success = mDRMAgent.joinDomain(joinRequest);
		}
		
		// An exception occurred
		catch( Exception e ) {
			// Report
			DRMUtilities.logError(TAG,e.getMessage(), e);
			
			// Call error
			error( e.getMessage(), e );
		}
		 
		
		return success;
		
	}
	
    /**
     * Acknowledges the license, in a new thread if requested.
     * @param acknowledgeRI the URL to send the acknowledgement to
     * @param acknowledgementMessage the acknowledgement message
     */
    @Override
    protected void licenseAcknowledgementRequested(final URL acknowledgeRI, final String acknowledgementMessage) {

        // Captures the URL and message so the same code can run inline or on a new thread.
        // Exceptions are caught inside, so on a worker thread error() and the other hooks run on
        // that thread.
        Runnable licenseAcknowledgementRunnable = new Runnable() {

            @Override
            public void run() {

                // Figure out which URL to use
                URL licenseAcknowledgementUrl = rewriteURL(
                        HTTPConnectionHelper.RequestType.PLAYREADY_LICENSE_ACKNOWLEDGEMENT, acknowledgeRI);

                // Report
                DRMUtilities.logDebug(TAG, "License Acknowledgement URL: " + licenseAcknowledgementUrl);
                DRMUtilities.logDebug(TAG, "License Acknowledgement Message: " + acknowledgementMessage);

                // Prepare the request
                try {

                    // Create the HTTP retrieval result
                    HttpDataRetriever.RetrievalResult result = new RetrievalResult();

                    // Create the request
                    HttpDataRetriever.RetrievalRequest request = new HttpDataRetriever.RetrievalRequest(
                            HttpDataRetriever.RequestMethod.POST, licenseAcknowledgementUrl, 0);

                    // No need to keep the response as a stream
                    request.streaming = false;

                    // Headers specific to SAOP with playready
                    Map<String, List<String>> usecaseSpecificHeader = new HashMap<String, List<String>>();

                    // Same headers as license acquisition except for the SOAPAction value.
                    // addHeaders and retrieveDRMSpecificHeaders are not applied to the
                    // acknowledgement.
                    usecaseSpecificHeader.put(SOAP_ACTION_HEADER_NAME,
                                              Arrays.asList(new String[] { SOAP_ACTION_LICENSE_ACKNOWLEDGEMENT_HEADER_VALUE }));

                    usecaseSpecificHeader.put(CONTENT_TYPE_SOAP_HEADER_NAME,
                                              Arrays.asList(new String[] { CONTENT_TYPE_SOAP_HEADER_VALUE_PLAYREADY }));

                    request.requestHeaders = usecaseSpecificHeader;

                    // Set the body
                    byte[] acknowledgementMessageByteArray = acknowledgementMessage.getBytes();
                    // Encoded with the platform default charset, matching how the message was
                    // decoded.
                    request.body = acknowledgementMessageByteArray;

                    // Bail out if the task was cancelled
                    if (isCancelled()) {

                        DRMUtilities.logDebug(TAG, "Request cancelled, bailing out");

                        // Stopped before sending, so cancelled() is not called on this path.
                        return;
                    }

                    // Perform the request
                    HttpDataRetriever.performRequest(request, result);

                    // Bail out if the task was cancelled
                    if (isCancelled()) {

                        DRMUtilities.logDebug(TAG,
                                "Acknowledgement request cancelled on user request, not evaluating response");

                        // The response is not evaluated, and licenseAcknowledged is not called.
                        cancelled();

                        return;
                    }

                    // Inform caller that the license was acknowledged
                    licenseAcknowledged();
                }

                // An exception occurred
                catch (Exception e) {
                    // Report
                    DRMUtilities.logError(TAG, e.getMessage(), e);

                    // Call error
                    error(e.getMessage(), e);
                }
            }

        };

        // An acknowledgement failure is reported only through error(). It never prevents
        // licenseInstalled or requestComplete.
        if (acknowledgeLicenseAsynchronously) {
            // The thread is not joined, so acquireLicense continues to licenseInstalled and
            // requestComplete while the acknowledgement may still be in flight.
            Thread t = new Thread(licenseAcknowledgementRunnable);
            t.start();
        } else {
            licenseAcknowledgementRunnable.run();
        }
    }

    /**
     * Only logs the SOAP fault fields; a null fault is ignored.
     */
    protected void processError(PlayReadySoapError soapError) {

        if (soapError != null) {
            // Retrieve the playready SOAP error data
            String playReadySoapFaultCode = soapError.getFaultCode();

            String playReadySoapFaultString = soapError.getFaultString();

            String playReadySoapFaultActor = soapError.getFaultActor();

            String playReadySoapStatusCode = soapError.getStatusCode();

            String playReadySoapServiceId = soapError.getServiceId();

            String playReadySoapCustomData = soapError.getCustomData();

            String playReadySoapRedirectUrl = soapError.getRedirectUrl();

            // Report
            DRMUtilities.logError(TAG, "Received PlayReady Soap Error: ");
            DRMUtilities.logError(TAG, "    FaultCode: " + playReadySoapFaultCode);
            DRMUtilities.logError(TAG, "    FaultString: " + playReadySoapFaultString);
            DRMUtilities.logError(TAG, "    FaultActor: " + playReadySoapFaultActor);
            DRMUtilities.logError(TAG, "    StatusCode: " + playReadySoapStatusCode);
            DRMUtilities.logError(TAG, "    ServiceId: " + playReadySoapServiceId);
            DRMUtilities.logError(TAG, "    CustomData: " + playReadySoapCustomData);
            DRMUtilities.logError(TAG, "    RedirectUrl: " + playReadySoapRedirectUrl);
        }
    }

	/** {@inheritDoc} */
	@Override
	public void processResponse( URL url, HttpException httpError ) {
		
		// Are we continuing or is this a no-return case?
		int statusCode = httpError.getStatusCode();
		// Only HTTP 500 is handled. Every other status is rethrown.
		switch( statusCode ) {
			
		// Case where the playready license server has returned an SOAP + HTTP error 500
		case 500: {
			
			// Retrieve the playready SOAP error data
			PlayReadySoapError playReadySoapError = new PlayReadySoapError(new String(httpError.getBody()));

            processError(playReadySoapError);
			
			// A fault without a status code is logged only, with no retry.
			if (playReadySoapError.getStatusCode() == null ){
				break;
			}

			// The license response contains 0x8004c605, which indicates that the content requires a domain
			if(playReadySoapError.getStatusCode().equals("0x8004c605")) {
				
				// Report
				DRMUtilities.logDebug(TAG,"License response contains 0x8004c605 (DRM_DOMAIN_REQUIRED)");
				
				// Force a join domain now (PlayReady)
				if(joinDomainRequired(httpError.getBody(), null) == true) {
					// We need to retrieve a challenge to pass to the rights handler
					String challenge = mDRMContent.retrieveChallenge(mDRMContent.getDRMScheme());
					// Acquire license
					acquireLicense(mDRMContent, url, challenge);
					
				}
			}
			
			// For any other status code in the fault, nothing happens beyond the logging.
			break;
		}

		// Not handled, simply re-throw the exception
		default: {
			
			// Report
			DRMUtilities.logError(TAG,"Not handling error code " + statusCode  + " - simply re-throwing exception: " + httpError.getMessage(), httpError);
			
			// The signature declares no throws clause, so HttpException is unchecked.
			// acquireLicense's outer catch turns it into error().
			throw httpError;
		}
		}
		
	}
	
	/** {@inheritDoc} */
	@Override
	protected Map<String, List<String>> retrieveDRMSpecificHeaders() {

		// Prepare the headers
		Map<String, List<String>> headers = new HashMap<String, List<String>>();
		// A new mutable map is built on every call, because acquireLicense adds the hook headers
		// into it.
		headers.put(SOAP_ACTION_HEADER_NAME,
					 Arrays.asList(new String[] { SOAP_ACTION_LICENSE_ACQUISITION_HEADER_VALUE }));
		headers.put(CONTENT_TYPE_SOAP_HEADER_NAME,
				 	Arrays.asList(new String[] { CONTENT_TYPE_SOAP_HEADER_VALUE_PLAYREADY }));
	
		// Done
		return headers;
	}
	
    /**
     * @param acknowledgeLicenseAsynchronously Whether to acknowledge the license synchronously or
     *            asynchronously
     */
    public void setAcknowledgeLicenseAsynchronously(boolean acknowledgeLicenseAsynchronously) {
        // Takes effect for acknowledgements requested after this call.
        this.acknowledgeLicenseAsynchronously = acknowledgeLicenseAsynchronously;
    }

}
