package com.obmelia.drmagent.v2.utils;

import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMLicenseAcquisitionHandler;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.HTTPConnectionHelper;
import com.obmelia.drmagent.v2.InstallEntitlementRequest;
import com.obmelia.drmagent.v2.InstallEntitlementResponse;
import com.obmelia.drmagent.v2.internal.DRMUtilities;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RetrievalResult;
import com.obmelia.drmagent.v2.internal.media.HttpException;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains common functionality for DRM Scheme-specific license acquisition handlers.
 */
public abstract class AbstractDRMLicenseAcquisitionHandler implements DRMLicenseAcquisitionHandler {

	/**
	 * Set once in the constructor and used to install the license response.
	 */
	protected DRMAgent mDRMAgent;

	protected DRMScheme mDRMScheme;

	/**
	 * Only ever set to true in this class. After cancel(), every later acquireLicense call on this
	 * instance stops at the first cancellation check.
	 */
	protected boolean mPendingActivationCancelled = false;

	/**
	 * When non-null, replaces the URL passed to acquireLicense. rewriteURL is applied after this
	 * override, so the helper sees the final URL.
	 */
	protected URL mRiURL;
	
	/**
	 * Holds the content of the most recent acquireLicense call. It is stored before the request so
	 * processResponse overrides can retry with it.
	 */
	protected DRMContent mDRMContent;

	/** Log tag */
	public static String TAG = AbstractDRMLicenseAcquisitionHandler.class.getSimpleName();

	/**
	 * Init the license acquisition handler
	 */
	public AbstractDRMLicenseAcquisitionHandler(DRMAgent drmAgent, DRMScheme drmScheme) {
		// Both arguments are checked before any field is assigned.
		DRMUtilities.requireNonNull("drmAgent", drmAgent);
		DRMUtilities.requireNonNull("drmScheme", drmScheme);
		
		mDRMAgent = drmAgent;
		
		mDRMScheme = drmScheme;
		
	}

	/**
	 * Helper method to set the DRMContent object.
	 * 
	 * @param drmContent the content for which the license is acquired
	 */
	private void setDRMContent(DRMContent drmContent) {

		mDRMContent = drmContent;	

	}
	
	/**
	 * Runs synchronously on the calling thread. A null drmContent throws here, outside the try, so
	 * it is not routed to error(). Every later outcome goes only through the protected hooks. Any
	 * Exception from inside the try ends in error() and does not propagate, including one rethrown
	 * by processResponse.
	 */
	@Override
	public void acquireLicense(DRMContent drmContent, URL rightsIssuerURL, String challenge) {

		// Figure out the type of connection to setup
		HTTPConnectionHelper.RequestType requestType;
		// Only PLAYREADY gets its own request type; any other scheme is treated as WMDRM. The type
		// is passed to rewriteURL and addHeaders.
		if( drmContent.getDRMScheme() == DRMScheme.PLAYREADY ) {
			requestType = HTTPConnectionHelper.RequestType.PLAYREADY_LICENSE_ACQUISITION;
		}
		else {
			requestType = HTTPConnectionHelper.RequestType.WMDRM_LICENSE_ACQUISITION;
		}

		// Get the license acquisition URL.
		// Try first with the default one (could be null)
		URL licenseAcquisitionUrl = rightsIssuerURL;
		// If a rights issuer URL was set, then override it
		if( mRiURL != null ) {
			licenseAcquisitionUrl = mRiURL;
		}
		// The URL may still be null here if neither a rights issuer URL nor an override was given.
		licenseAcquisitionUrl = rewriteURL(requestType, licenseAcquisitionUrl);

		// Keep track of the rights issuer url
		DRMUtilities.logDebug(TAG, "Rights Acquisition URL: " + licenseAcquisitionUrl);

		// Dump the challenge
		DRMUtilities.logDebug(TAG, "Challenge: " + challenge);
		
		// Store the DRMContent object
		setDRMContent(drmContent);

		// Prepare the request
		try {
			// Create the HTTP retrieval result
			HttpDataRetriever.RetrievalResult result = new RetrievalResult();

			// Create the request
			HttpDataRetriever.RetrievalRequest request =
					new HttpDataRetriever.RetrievalRequest(HttpDataRetriever.RequestMethod.POST,
							licenseAcquisitionUrl,
							0);
			// The response can be in streaming mode.
			request.streaming = true;
			// Set the body
			byte[] challengeByteArray = challenge.getBytes();
			// getBytes() uses the platform default charset. A null challenge throws here and is
			// reported through error().
			request.body = challengeByteArray;

			// Retrieve headers
			Map<String, List<String>> usecaseSpecificHeader = new HashMap<String, List<String>>();
			// Call the optional hook for customizing the headers
			addHeaders(licenseAcquisitionUrl, requestType, usecaseSpecificHeader);

			// Also add specific headers for the DRM scheme
			Map<String, List<String>> drmSchemeSpecificHeaders = retrieveDRMSpecificHeaders();
			// The scheme map is written into and becomes the request's header map. On a name
			// clash, headers from addHeaders replace the scheme-specific ones.
			drmSchemeSpecificHeaders.putAll(usecaseSpecificHeader);

			request.requestHeaders = drmSchemeSpecificHeaders;

			// Bail out if the task was cancelled
			if (isCancelled()) {

				// Cancelled before anything was sent, so cancelled() is not called on this path.
				DRMUtilities.logDebug(TAG, "Request cancelled, bailing out");

				return;
			}

			//Start timer to check response time
			long startTime = System.currentTimeMillis();

			// HttpException goes to processResponse and IOException goes to error(). Any other
			// exception, including one thrown from these handlers, reaches the outer catch.
			try {
				//Perform the request
				HttpDataRetriever.performRequest(request, result);

				// Bail out if the task was cancelled
				if (isCancelled()) {

					DRMUtilities.logDebug(TAG, "Acquisition cancelled on user request, not evaluating response");

					// Only a cancellation noticed after the response arrived triggers the
					// cancelled() hook.
					try {
						cancelled();
					}
					// Always make sure we closed the stream provided by the agent
					finally {
						result.stream.close();
					}

					return;
				}
				
				// At this point, we are installing the license
				installingLicense();

				// The stream is closed even when installEntitlement throws. The exception then
				// goes to the matching catch, and requestComplete is skipped.
				try {
					// Prepare the install entitlement request
					InstallEntitlementRequest installReq =
							new InstallEntitlementRequest(InstallEntitlementRequest.InstallEntitlementRequestType.PR_LICENSE_RESPONSE, result.stream);

					// Install the entitlement
					InstallEntitlementResponse installResp = mDRMAgent.installEntitlement(installReq);

					DRMUtilities.logDebug(TAG, "Install entitlement response: " + installResp.getInstallEntitlementResponseType());

					// Process the response
					switch (installResp.getInstallEntitlementResponseType()) {

					// Case where a acknowledgement is required with the media server
					case LICENSE_ACKNOWLEDGEMENT_REQUESTED: {

						// Get acknowledgement message
						String acknowledgementMessage = new String(installResp.getInstallEntitlementResponseBuffer());

						// Because the case falls through, licenseInstalled runs after this hook.
						// With a synchronous acknowledgement, it runs only after the
						// acknowledgement request has finished. The message is decoded with the
						// platform default charset.
						licenseAcknowledgementRequested(licenseAcquisitionUrl, acknowledgementMessage);
					} // No break on purpose

					// Success
					case SUCCESS: {

						licenseInstalled();

						break;
					}

					// Other response types fire no install callback. requestComplete is still
					// reported afterwards with status 200.
					default: break;

					}
				}

				// Always make sure we closed the stream provided by the agent
				finally {
					result.stream.close();
				}

				// Report success
				requestComplete(System.currentTimeMillis() - startTime, 200 );

			}

			// Handle the case where the response indicated that the request was
			// rejected (this is not an error case)
			catch( HttpException e ) {

				// Reported
				DRMUtilities.logError(TAG, "Error while retrieving license: " + e.getMessage(), e);

				// Let the caller analyze the error
				processResponse(licenseAcquisitionUrl, e);
				
			}

			// A connection error occurred
			catch( IOException e ) {

				// Call error
				error( e.getMessage(), e );
			}
		}

		// An exception occurred
		catch( Exception e ) {

			// Report
			DRMUtilities.logError(TAG, "Error occurred: " + e.getMessage(), e);

			// Call error
			error( e.getMessage(), e );
		}
	}

	/**
	 * This method is called for every header which can be added in the connection before
	 * performing the HTTP request.
	 *
	 * @param url the url for which this header must be added
	 * @param type the type of request for which this header must be added
	 * @param headers a map containing the headers.
	 */
	protected void addHeaders( URL url, HTTPConnectionHelper.RequestType type, Map<String, List<String>> headers ) {
		// Do nothing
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
			DRMUtilities.logError(TAG, "Error occurred during license acquisition: " + error.getMessage(), error);
		}
		else {
			// Report
			DRMUtilities.logError(TAG, "Error occurred during license acquisition");
		}
	}

	/**
	 * Getter to retrieve the required DRM Scheme for this handler (read-only).
	 * @return the DRMScheme
	 */
	@Override
	public final DRMScheme getRequiredDRMScheme() {
		// Final so that subclasses cannot report a scheme other than the one given to the
		// constructor.
		return mDRMScheme;
	}

	/**
	 * Called when the license installation is in progress.
	 */
	protected void installingLicense() {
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
	 * Called when a license acknowledgement was performed successfully.
	 */
	protected void licenseAcknowledged( ) {
	}

	/**
	 * Called when a license acknowledgement is required.
	 * The default behavior is to do nothing.
	 *
	 * @param url the url used to perform an HTTP POST to acknowledge the license
	 * @param acknowledgementMessage the acknowledgement message to be sent with the HTTP POST
	 */
	protected void licenseAcknowledgementRequested( URL url, String acknowledgementMessage ) {
	}

	/**
	 * Called when the license installation succeeded.
	 */
	public void licenseInstalled( ) {
	}
	
	/**
	 * Called when the server returned an HTTP error while acquiring the license.
	 *  
	 * @param url the url used for acquiring the license
	 * @param error the exception containing information about the error
	 */
	public void processResponse( URL url, HttpException error ) {
		
		// Do nothing
		
	}

	/**
	 * Called when the task is completed successfully.
	 *
	 * @param duration the duration of the request in milliseconds
	 * @param statusCode the returned status code
	 */
	protected void requestComplete( long duration, int statusCode ) {
	}

	/**
	 * To specify a rights issuer at run-time the setRightsIssuerURL method can be called. It will override
	 * the URL passed to acquireLicense by the one passed in parameter.
	 *
	 * @param url the URL to use instead of the URL passed to acquireLicense.
	 */
	public void setRightsIssuerURL(URL url){
		// Passing null removes the override, and the URL given to acquireLicense is used again.
		mRiURL = url;
	}

	/**
	 * Called to retrieve the DRM scheme specific HTTP headers to use for the request
	 *
	 * @return a map which contains the HTTP headers
	 */
	protected Map<String, List<String>> retrieveDRMSpecificHeaders() {

		// No headers by default; acquireLicense adds its own to the map
		return new HashMap<String, List<String>>();
	}

	/**
	 * This method should be called before performing the HTTP request. It lets the configured
	 * HTTP connection helper rewrite the URL, if any.
	 *
	 * @param type the type of connection to setup
	 * @param url the URL to rewrite
	 * @return the new URL
	 */
	protected URL rewriteURL(HTTPConnectionHelper.RequestType type, URL url) {

		// Delegate to the helper
		if (DRMUtilities.httpHelper != null) {

			// The helper is a shared static setting, so every handler instance sees the same
			// rewrite.
			return DRMUtilities.httpHelper.rewriteURL(type, url);
		}
		else {
			// With no helper configured, the URL, possibly null, is used unchanged.
			return url;
		}
	}
	
}
