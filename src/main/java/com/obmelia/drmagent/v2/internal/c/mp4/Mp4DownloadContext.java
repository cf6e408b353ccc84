/*
 * Pairs a download configuration, passed to the superclass constructor, with the MP4 manifest used
 * by Mp4DownloadHelper and Mp4FragmentDownloader.
 */
package com.obmelia.drmagent.v2.internal.c.mp4;

import com.obmelia.drmagent.v2.internal.download.DownloadConfig;
import com.obmelia.drmagent.v2.internal.nativeplayer.mp4.MP4Manifest;

public final class Mp4DownloadContext extends DownloadConfig {
    public MP4Manifest manifest;

    public Mp4DownloadContext(final DownloadConfig context, final MP4Manifest manifest) {
        super(context);
        this.manifest = manifest;
    }

}
