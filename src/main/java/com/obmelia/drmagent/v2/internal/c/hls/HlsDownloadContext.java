/*
 * Pairs a download configuration, passed to the superclass constructor, with the HLS playlist
 * descriptor that HlsDownloadHelper reads in the same package.
 */
package com.obmelia.drmagent.v2.internal.c.hls;

import com.obmelia.drmagent.v2.internal.download.DownloadConfig;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;

public final class HlsDownloadContext extends DownloadConfig {
    HlsMediaDescriptor manifest;

    public HlsDownloadContext(final DownloadConfig context, final HlsMediaDescriptor manifest) {
        super(context);
        this.manifest = manifest;
    }
}
