package com.welteno.android.module.vod;

import android.os.AsyncTask;

import com.welteno.android.core.data.Program;
import com.welteno.android.core.util.AppLog;

/**
 * Mirror of ShowNextAssetPageTask: moves the watcher back, then shows the hidden page through
 * showPrevious.
 */
class ShowPreviousAssetTask extends AsyncTask<Void, Void, Boolean> {

	final VodExtendedInfoActivity activity;

	ShowPreviousAssetTask(VodExtendedInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... nothings) {
		boolean switched = false;
		if (activity.assetWatcher != null && activity.assetWatcher.isValid()) {
			try {
				// A failure here is logged and returns false, which skips the page switch.
				activity.assetWatcher.movePrevious();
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
			    // The hidden page is the other of the two: 0 becomes 1, and 1 becomes 0.
			    final int page = (activity.currentPage + 1) % 2;
			    final VodExtendedInfoPageFragment pageFragment =
			        (VodExtendedInfoPageFragment) activity.getSupportFragmentManager().findFragmentById(VodExtendedInfoActivity.pageIds[page]);

			    if (item != null) {
			    	// Only set the asset if the page does not show it already.
			    	if (!item.equals(pageFragment.getAsset())) {
			    		pageFragment.setAsset(item, null);
			    	}

					// Show previous fragment.
					activity.viewSwitcher.showPrevious();
					// This toggles in the same way as the line that computes the page, so it ends
					// on that page.
					activity.currentPage = (activity.currentPage + 1) % 2;
			    }
			}
		}
		// This runs on every outcome, so the buttons always match the watcher state.
		activity.refreshNavButtons();
	}
}
