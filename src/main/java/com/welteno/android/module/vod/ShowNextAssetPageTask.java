/*
 * Moves the asset watcher to the next asset off the UI thread. Then, on the UI thread, it puts
 * that asset on the hidden one of two extended-info pages and flips the view switcher to it.
 * currentPage alternates between 0 and 1 as an index into pageIds. Nav buttons are refreshed
 * whether or not the move worked.
 */
package com.welteno.android.module.vod;

import android.os.AsyncTask;

import com.welteno.android.core.data.Program;
import com.welteno.android.core.util.AppLog;

class ShowNextAssetPageTask extends AsyncTask<Void, Void, Boolean> {

    final VodExtendedInfoActivity activity;

    ShowNextAssetPageTask(VodExtendedInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... nothings) {
        boolean switched = false;
        // A missing or invalid watcher, or any error from moveNext, yields false, so onPostExecute
        // only refreshes the buttons.
        if (activity.assetWatcher != null && activity.assetWatcher.isValid()) {
            try {
            	activity.assetWatcher.moveNext();
                switched = true;
            } catch (Throwable th) {
                AppLog.wtf("VodExtendedInfoActivity", "Show next asset failed!", th);
            }
        }
        return Boolean.valueOf(switched);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result.booleanValue()) {
            if (activity.assetWatcher != null && activity.assetWatcher.isValid()) {
                // Put the current asset on the page that is not shown and switch to it.
			    final Program item = activity.assetWatcher.getCurrent();
			    // The hidden page is the other index: showing 0 gives 1, and showing 1 gives (1 +
			    // 1) % 2 = 0.
			    final int page = (activity.currentPage + 1) % 2;
			    final VodExtendedInfoPageFragment pageFragment =
			        (VodExtendedInfoPageFragment) activity.getSupportFragmentManager().findFragmentById(VodExtendedInfoActivity.pageIds[page]);

			    if(item != null) {
			    	// Only set the asset if the page does not show it already.
			    	if (!item.equals(pageFragment.getAsset())) {
			    		pageFragment.setAsset(item, null);
			    	}

	                // Show next fragment.
	                activity.viewSwitcher.showNext();
	                // The filled page is now visible, so currentPage follows it and the next
	                // hidden-page calculation stays right.
	                activity.currentPage = page;
			    }
			 }
        }
        activity.refreshNavButtons();
    }
}
