/*
 * Builds a new HTTP data source for HLS loading on each call, handing every source the bandwidth
 * meter given at construction so the shared estimate sees its transfers.
 */
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.obmelia.android.exoplayer.upstream.DefaultHttpDataSource;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

final class HlsHttpDataSourceFactory implements HttpDataSourceFactory {
    final DRMContentImpl content;
    final DefaultBandwidthMeter bandwidthMeter;

    HlsHttpDataSourceFactory(DRMContentImpl drmContentImpl, DefaultBandwidthMeter bandwidthMeter){
        content = drmContentImpl;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public final HttpDataSource createDataSource() {
        // Download-and-play content gets a DrmHttpDataSource whose timeouts are turned from
        // seconds into milliseconds, so 10 becomes 10000; any other content gets a
        // DefaultHttpDataSource.
        return content.isDownloadAndPlay()
                ?
                new DrmHttpDataSource(content, DRMUtilities.getUserAgent(), bandwidthMeter, DRMUtilities.connectTimeoutSeconds * 1000, DRMUtilities.readTimeoutSeconds * 1000)
                :
                new DefaultHttpDataSource(DRMUtilities.getUserAgent(), null, bandwidthMeter);
    }
}
