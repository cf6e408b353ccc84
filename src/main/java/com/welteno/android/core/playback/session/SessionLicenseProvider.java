package com.welteno.android.core.playback.session;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.player.LicenseProvider;
import com.welteno.android.core.util.AppLog;

import java.lang.ref.WeakReference;
import java.net.URL;

import junit.framework.Assert;

/**
 * Exposes a {@link PlaybackSession} as a {@link LicenseProvider} in order to receive
 * a license for the scrambled stream.
 */
public class SessionLicenseProvider implements LicenseProvider {
    /**
     * The sessions internal context reference.
     */
    private com.welteno.android.core.MediaSource context;

    /**
     * Weak reference in order to prevent memory leaks 
     */
    private WeakReference<PlaybackSession<?>> playbackSession;
    
    /**
     * Initializes the internal DRM session reference.
     * @param session the session to acquire licenses with
     */
    public SessionLicenseProvider(PlaybackSession<?> session) {
        // Only a weak reference is kept, so this provider never keeps the session alive.
        playbackSession = new WeakReference(session);
        // The source is read once here, so later source changes on the session are not seen by
        // getDrmType or getCodec.
        context = session.getContext();
    }
    
    /*
     * (non-Javadoc)
     * @see com.welteno.android.core.player.LicenseProvider#getDrmType()
     */
    @Override
    public DrmType getDrmType() {
        return context.getDrmType();
    }
    
    /*
     * (non-Javadoc)
     * @see com.welteno.android.core.player.LicenseProvider#resolveUrl(java.net.URL, java.lang.String)
     */
    @Override
    public String resolveUrl(URL licenseServerURI, String authorizationXToken) {
        // Returns null once the session has been garbage collected.
        PlaybackSession<?> session = playbackSession.get();
        
        if (session != null) {
            // Remembered so the finally block closes only a session that this call opened.
            boolean openSession = session.isOpen();
            String license = null;
            try {
                if (!openSession) {
                    session.open();
                }
                String licenseServerUrl = licenseServerURI != null ? licenseServerURI.toString() : null;
                // A null URL fails this assertion, the catch below logs it, and the result is then
                // null.
                Assert.assertTrue("DRMPlaybackSessiontToContentDescriptorWrapper  licenseServerURI is null",
                        licenseServerURI != null);
                license = session.getLicense(licenseServerUrl, authorizationXToken);
            } catch (Throwable error) {
                AppLog.e("DRMPlaybackSessiontToLicenseProviderWrapper", "Could not aquire license!");
            } finally {
                // Only close a session that was opened here
                if (!openSession && session.isOpen()) {
                    try {
                        // Close failures are swallowed so the license already obtained is still
                        // returned.
                        session.close();
                    } catch (Throwable error) {
                    }
                }
            }
            return license;
        } else {
            return null;
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.welteno.android.core.player.LicenseProvider#getCodec()
     */
    @Override
    public VideoCodec getCodec() {
        return context.getCodec();
    }
}
