/*
 * Calls validate on a recording item when run, and logs and swallows any exception so that
 * failures never propagate out of run. Both the constructor and run log the item at debug level.
 */
package com.welteno.android.module.live;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.util.AppLog;

class ReportPlaybackRunnable implements Runnable
{
    private final RecordingItem serviceAsset;

    /**
     * Constructor.
     * @param serviceAsset  - asset, that is being tested (playback validation)
     */
    public ReportPlaybackRunnable(final RecordingItem serviceAsset)
    {

        AppLog.d("ServiceAssetView.ReportPlaybackRunnable", "ReportPlaybackRunnable() serviceAssetToReport: " + serviceAsset);

        this.serviceAsset = serviceAsset;
    }

    @Override
    public void run()
    {

        AppLog.d("ServiceAssetView.ReportPlaybackRunnable", "run() mServiceAssetToReport: " + this.serviceAsset);

        // Only the exception message is logged; a null serviceAsset also ends up here, as a
        // NullPointerException.
        try
        {
            this.serviceAsset.validate();
        }
        catch (final Exception e)
        {
            AppLog.e("ServiceAssetView.ReportPlaybackRunnable", e.getMessage());
        }
    }
}
