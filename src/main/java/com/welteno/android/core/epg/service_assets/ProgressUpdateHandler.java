package com.welteno.android.core.epg.service_assets;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.welteno.android.core.util.AppLog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Handler which continually calls updateProgress() on visible asset views. This allows user to see the current
 * progress within some asset if asset is currently shown for some service.
 *
 */
final class ProgressUpdateHandler implements Handler.Callback {

    /**
     * Reference to fragment where this handler is continously calling update for asset progress indicators
     * within currently visible asset views if any visible views are currently shown
     */
    private final WeakReference<ServiceAssetsListFragment> fragmentRef;

    /**
     * Creates a new handler where given fragment is used to iterate over visible ServiceAssetViews
     * related to that fragment and update their asset progress if there are any assets visible at all
     *
     * @param fragment
     */
    public ProgressUpdateHandler(ServiceAssetsListFragment fragment) {
        // Weak, so a pending message does not keep a destroyed fragment alive; once the fragment
        // is collected, the tick loop ends.
        this.fragmentRef = new WeakReference<ServiceAssetsListFragment>(fragment);
    }

    @Override
    public boolean handleMessage(Message msg) {
        ServiceAssetsListFragment fragment = fragmentRef.get();
        if(fragment != null) {
            if(msg == null) return false;
            // Only what == 1 is handled. Other messages return false, so Handler falls through to
            // its own handleMessage.
            switch(msg.what) {
                case 1:
                    //update progress in case there is somewhere visible serve assets
                    fragment.mLastResumeDate = new Date();

                    ServiceAssetsAdapter adapter = fragment.mServiceAssetsAdapter;
                    ListView listView = fragment.mLstViewAssetsList;
                    // Skipped while the adapter is loading, but the next tick is still scheduled
                    // below.
                    if(adapter != null && listView != null && !adapter.isScrolling()) {

                        int first = listView.getFirstVisiblePosition();
                        int last = listView.getLastVisiblePosition();
                        // getChildAt counts from the first visible row, e.g. positions 10 to 14
                        // are children 0 to 4.
                        int length = last - first + 1;

                        //iterate over visible views and update progress for those that are ServiceAssetViews
                        for(int k = 0; k < length; k++) {
                            // Caught per view, so one failing row stops neither the other rows nor
                            // the rescheduling.
                            try {
                                View v = listView.getChildAt(k);
                                if(v != null && v instanceof ServiceAssetView) {
                                    ServiceAssetView asset = (ServiceAssetView) v;
                                    asset.updateProgress(fragment.mLastResumeDate);
                                }
                            } catch(Throwable e) {
                                AppLog.e("ServiceListFragment", "Error while updating progress of progress bar!", e);
                            }
                        }
                    }

                    // Reschedules itself every second for as long as the fragment is reachable.
                    fragment.mUpdateProgressHandler.sendEmptyMessageDelayed(1, 1000);
                    return true;
                default: //nothing
            }
        }
        return false;
    }

}
