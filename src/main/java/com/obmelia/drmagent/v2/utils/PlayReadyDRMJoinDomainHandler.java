package com.obmelia.drmagent.v2.utils;

import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMAgent.DRMAgentFactory;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.InstallEntitlementRequest;
import com.obmelia.drmagent.v2.InstallEntitlementRequest.InstallEntitlementRequestType;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalResult;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acquires a join domain response from a domain controller and installs it.
 * The request is performed synchronously on the calling thread.
 *
 */
public class PlayReadyDRMJoinDomainHandler {

	/** Soap Action header name */
	public static final String SOAP_ACTION_HEADER_NAME = "SOAPAction";

	/** Content typr soap header name */
	public static final String CONTENT_TYPE_SOAP_HEADER_NAME = "Content-type";

	/** Soap action join domain */
	public static final String SOAP_ACTION_JOIN_DOMAIN_HEADER_VALUE = "http://schemas.microsoft.com/DRM/2007/03/protocols/JoinDomain";

	/** Soap action leave domain */
	public static final String SOAP_ACTION_LEAVE_DOMAIN_HEADER_VALUE = "http://schemas.microsoft.com/DRM/2007/03/protocols/LeaveDomain";

	/** Soap action content-type */
    public static final String CONTENT_TYPE_SOAP_HEADER_VALUE_PLAYREADY = "text/xml";
    
    /**
     * Taken from the factory instance at construction and reused for every join.
     */
    protected DRMAgent mDRMAgent;

	/**
	 * Only ever set to true. Once cancel() is called, every later joinDomain call on this instance
	 * stops at the first check.
	 */
	protected boolean mPendingActivationCancelled = false;

	/** Log tag */
	public static String TAG = PlayReadyDRMJoinDomainHandler.class.getSimpleName();

	/**
	 * Init the join domain handler
	 */
	public PlayReadyDRMJoinDomainHandler() {
		
		mDRMAgent = DRMAgentFactory.getInstance();
		
		// The check runs after the assignment, so the field may already hold the value being
		// rejected.
		DRMUtilities.requireNonNull("drmAgent", mDRMAgent);
		
	}
	
	/**
	 * Stops the request.
	 */
	protected void cancel( ) {

		// Request cancellation
		mPendingActivationCancelled = true;
	}
    
	/**
	 * Called when the task is cancelled.
	 */
	protected void cancelled( ) {
	}
	
	/**
	 * Called when an error occurred.
	 * 
	 * @param message the error message or null
	 * @param error the error throwable or null
	 */
	protected void error(String message, Exception error) {
		// Did we receive a exception?
		if (error != null) {
			// Report
			DRMUtilities.logError(TAG, "Error occurred during join domain: " + error.getMessage(), error);
		}
		else {
			// Report
			DRMUtilities.logError(TAG, "Error occurred during join domain");
		}
	}	
	
	/**
	 * Returns if the task was cancelled.
	 * 
	 * @return true if the task was cancelled 
	 */
	protected boolean isCancelled( ) {
		return mPendingActivationCancelled;
	}

	/**
	 * Contact the Domain Controller RI and call the JoinDomain API.
	 * 
	 * @param domainJoinURL the URL to use to contact the RI
	 * @param domainJoinChallenge The challenge to send to the domain controller
	 */	
	public void joinDomain(URL domainJoinURL, String domainJoinChallenge) {
		
		// Figure out which URL to use
		domainJoinURL = rewriteURL(HTTPConnectionHelper.RequestType.PLAYREADY_JOIN_DOMAIN, domainJoinURL);
		
		// Report
		DRMUtilities.logDebug(TAG,"Domain Controller URL: " + domainJoinURL);
		// The whole challenge is written to the debug log.
		DRMUtilities.logDebug(TAG,"Join Domain Challenge: " + domainJoinChallenge);
		
		// Prepare the request
		try {
			
			// Create the HTTP retrieval result
			HttpDataRetriever.RetrievalResult result = new RetrievalResult();
			
			// Create the request
			HttpDataRetriever.RetrievalRequest request = 
					new HttpDataRetriever.RetrievalRequest(HttpDataRetriever.RequestMethod.POST,
							domainJoinURL, 
							0);
			// The response should be in streaming mode.
			request.streaming = true;
		
			// Headers which are used for generating HTTP requests for joining and leaving PR domains
			Map<String, List<String>> usecaseSpecificHeader = new HashMap<String, List<String>>();

			// Both headers are single-value lists. Arrays.asList gives fixed-size lists, so values
			// cannot be appended to them.
			usecaseSpecificHeader.put(CONTENT_TYPE_SOAP_HEADER_NAME,
									  Arrays.asList(new String[] {CONTENT_TYPE_SOAP_HEADER_VALUE_PLAYREADY}));
			
			usecaseSpecificHeader.put(SOAP_ACTION_HEADER_NAME,
									  Arrays.asList(new String[] {SOAP_ACTION_JOIN_DOMAIN_HEADER_VALUE}));

			// No addHeaders hook exists here; these two headers are the only ones sent.
			request.requestHeaders = usecaseSpecificHeader;
			
			// Set the body
			byte[] challengeByteArray = domainJoinChallenge.getBytes();
			// Encoded with the platform default charset. A null challenge throws here and ends in
			// error().
			request.body = challengeByteArray;
			
			// Bail out if the task was cancelled
			if (isCancelled()) {
			
				// Nothing was sent yet, so cancelled() is not called on this path.
				DRMUtilities.logDebug(TAG,"Request cancelled, bailing out"); 
				
				return;
			}
			
			//Perform the request
			HttpDataRetriever.performRequest(request, result);
			
			// Bail out if the task was cancelled
			if (isCancelled()) {
			
				DRMUtilities.logDebug(TAG, "Join Domain cancelled on user request, not evaluating response");

				// Release the response stream provided by the agent
				if (result.stream != null) {
					result.stream.close();
				}

				// Only a cancellation noticed after the response triggers the cancelled() hook.
				cancelled();
				
				return;
			}
			
			// Always make sure we closed the stream provided by the agent
			try {
				// Prepare the join domain request
				InstallEntitlementRequest joinReq = 
						new InstallEntitlementRequest(InstallEntitlementRequestType.PR_JOIN_DOMAIN_RESPONSE, result.stream);
	
				// Install the domain
				mDRMAgent.installEntitlement(joinReq);				
				
			}
			finally {
				// The stream is closed even if installation throws, and that exception then goes
				// to error(). The result of installEntitlement is not inspected;
				// joinDomainInstalled runs whenever it returns normally.
				result.stream.close();
			}

			// Inform caller
			joinDomainInstalled();
			
		} 
		
		// An exception occurred
		catch( Exception e ) {
			// Report
			DRMUtilities.logError(TAG, e.getMessage(), e);
			
			// Call error
			error( e.getMessage(), e );
		}
		
	}
	
	/**
	 * Called when join domain installation succeeded
	 */
	protected void joinDomainInstalled( ) {
	}

	/**
	 * This method should be called before performing the HTTP request. It lets the configured
	 * HTTP connection helper rewrite the URL, if any.
	 * 
	 * @param type the type of connection to setup
	 * @param url the URL to rewrite
	 * @return the new URL.
	 */
	protected URL rewriteURL(HTTPConnectionHelper.RequestType type, URL url) {
		
		// Delegate to the helper
		if (DRMUtilities.httpHelper != null) {
			// Same static helper used by the license handlers, so one rewrite rule covers both.
			return DRMUtilities.httpHelper.rewriteURL(type, url);
		}
		else {
			return url;
		}
	}

}
