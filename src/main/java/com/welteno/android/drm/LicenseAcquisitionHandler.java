/*
 * Holds the DRM agent and an optional license provider used when a PlayReady license request is
 * intercepted. acquireLicense decides between installing a license the provider resolved and
 * running the inherited acquisition.
 */
package com.welteno.android.drm;

import com.welteno.android.core.player.LicenseProvider;
import com.welteno.android.core.util.AppLog;
import com.obmelia.drmagent.v2.DRMAgent;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.InstallEntitlementRequest;
import com.obmelia.drmagent.v2.InstallEntitlementRequest.InstallEntitlementRequestType;
import com.obmelia.drmagent.v2.utils.PlayReadyDRMLicenseAcquisitionHandler;

import java.net.URL;

/**
 * An adaptation of PlayReadyDRMLicenseAcquisitionHandler: the request is forwarded to the library
 * unless a license provider is set and it resolves a license for the challenge, in which case that
 * license is installed directly into the DRM agent.
 */
class LicenseAcquisitionHandler extends PlayReadyDRMLicenseAcquisitionHandler {
	/**
	 * The agent that a directly resolved license is installed into.
	 */
	private final DRMAgent drmAgent;
    private final LicenseProvider licenseProvider;

	public LicenseAcquisitionHandler(final DRMAgent drmAgent, final LicenseProvider provider) {
		super();
		this.drmAgent = drmAgent;
		this.licenseProvider = provider;
	}
	
	/**
	 * A null license throws IllegalArgumentException and a null agent throws
	 * IllegalStateException. A DRMAgentException from the install is only logged, so the caller
	 * cannot tell that the install failed.
	 */
	private void installLicense2(final String license) {
		AppLog.d("LicenseAcquisitionHandler", "installLicense() ++ license: " + license);
		
		if (license == null) {
			throw new IllegalArgumentException();
		}
		
        if (drmAgent == null) {
        	throw new IllegalStateException();
        } else {
            try{
    			drmAgent.installEntitlement(new InstallEntitlementRequest(InstallEntitlementRequestType.PR_LICENSE_RESPONSE, license));
            } catch(DRMAgentException e) {
    			AppLog.e("LicenseAcquisitionHandler", "installLicense() e.getMessage(): " + e.getMessage());
            }
        }
		
		AppLog.d("LicenseAcquisitionHandler", "installLicense() --");
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obmelia.drmagent.v2.utils.PlayReadyDRMLicenseAcquisitionHandler#acquireLicense(com.obmelia.drmagent.v2.DRMContent, java.net.URL, java.lang.String)
	 */
	@Override
	public void acquireLicense(final DRMContent drmContent, final URL licenseAcquisitionUrl, final String licenseAcquisitionCustomData) {
		AppLog.d("LicenseAcquisitionHandler", "acquireLicense() ++ licenseProvider: " + this.licenseProvider + ", drmContent: " + drmContent + ", licenseAcquisitionUrl: " + licenseAcquisitionUrl + ", challenge: " + licenseAcquisitionCustomData);
		
		try {
			if (this.licenseProvider != null) {
				// Null custom data skips the provider and falls back to the inherited path, as
				// does a null resolved license.
				final String license = licenseAcquisitionCustomData == null ? null : this.licenseProvider.resolveUrl(licenseAcquisitionUrl, licenseAcquisitionCustomData);
				if (license != null) {
					// An IllegalStateException from a null agent is not caught here and reaches
					// the caller.
					installLicense2(license);
				} else {
					super.acquireLicense(drmContent, licenseAcquisitionUrl, licenseAcquisitionCustomData);
				}
			} else {
				super.acquireLicense(drmContent, licenseAcquisitionUrl, licenseAcquisitionCustomData);
			}
		}
		catch (InterruptedException e) {
			// Cooperate by reflecting the exception in the Thread interrupt flag.
			Thread.currentThread().interrupt();
		}
		
		AppLog.d("LicenseAcquisitionHandler", "acquireLicense() --");
	}
}
