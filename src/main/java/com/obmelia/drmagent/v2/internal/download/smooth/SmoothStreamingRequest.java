package com.obmelia.drmagent.v2.internal.download.smooth;

import com.obmelia.drmagent.v2.internal.download.DownloadConfig;
import com.obmelia.drmagent.v2.internal.nativeplayer.smooth.SmoothStreamingManifestParser;

/**
 * chunkMultiplier must stay at least 1, because openHandle divides by it.
 */
public final class SmoothStreamingRequest extends DownloadConfig {

    /**
     * The manifest that's being used for this request.
     */
    SmoothStreamingManifestParser manifest;
    
    /**
     * Configurable chunk multiplier. Default is 3 (i.e. 3 chunks next to each others are grouped
     * inside a single segment. Duration will be adjusted correctly).
     */
    public int chunkMultiplier = 3;

    public SmoothStreamingRequest(DownloadConfig rootConfig,
            SmoothStreamingManifestParser manifest) {

        super(rootConfig);

        // Must be non-null, since createKey and openHandle dereference it without checks.
        this.manifest = manifest;
    }
}
