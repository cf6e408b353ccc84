package com.welteno.android.core.player;

import com.welteno.android.core.DrmType;
import com.welteno.android.core.VideoCodec;

import java.net.URL;

/**
 * Source information passed to the player plug-ins when creating a player.
 */
public interface LicenseProvider {

    /**
     * @return the video codec
     */
    VideoCodec getCodec();

    /**
     * Together with getCodec, this matches the codec and DRM type pairs a PlayerPlugin reports
     * as supported.
     */
    DrmType getDrmType();



    /**
     * Resolves the given specification against the given URL.
     * 
     * @param context
     *            the URL to resolve against
     * @param spec
     *            the relative specification
     * @return the resolved URL string
     */
    String resolveUrl(URL context, String spec) throws InterruptedException;
}
