/*
 * Data source listener for VodPagerActivityBase. When loading starts, it installs a new adapter
 * and page listener, replays the stored page requests, empties both maps, hides the loading
 * dialog, updates the page info and releases the module lock. Finished loads are ignored.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.lazy.MediaViewLoadListener;
import com.welteno.android.core.util.ModuleUtils;

import java.util.List;
import java.util.Map;

class VodPagerLoadListener implements MediaViewLoadListener {
    final VodPagerActivityBase activity;

    VodPagerLoadListener(VodPagerActivityBase activity) {
        this.activity = activity;
    }

    private android.support.v4.view.PagerAdapter createAdapter() {
        return new VodPagerAdapter(activity, activity.getSupportFragmentManager());
    }

    @Override
    public void onLoadFinished(int id, List<MediaItem> items) {
        // Do nothing here.
    }

    @Override
    public void onLoadStarted(int id) {
        activity.pagerAdapter = createAdapter();
        activity.pager.setAdapter(activity.pagerAdapter);
        activity.pager.setOnPageChangeListener(new VodPagerPageChangeListener(activity));

        // Replay page requests made before the data source was ready.
        for (Map.Entry<MediaViewLoadListener, Integer> entry : activity.pendingPositions.entrySet()) {
            MediaViewLoadListener callback = entry.getKey();
            Integer position = entry.getValue();
            PageLoader loader = activity.pendingLoaders.get(callback);

            // Cancelled loaders are skipped. Each remaining loader gets its real task through
            // setTask, so a later cancel() reaches that task.
            if (!loader.isCancelled()) {
                callback.onLoadStarted(activity.dataSource.getLoadedCount());
                loader.setTask(activity.dataSource.loadPage(position, callback));
            }
        }

        activity.pendingPositions.clear();
        activity.pendingLoaders.clear();
        activity.hideLoadingDialog();

        // id is used as the loaded item count. Example: with a page size of 10, id 10 blanks the
        // info text and id 11 shows the current page instead.
        if (id <= activity.dataSource.getPageSize()) {
            activity.pageInfoView.setText("");
        } else {
            activity.onPageSelected(activity.pager.getCurrentItem());
        }

        activity.onPagesLoaded(id);
        activity.pager.getAdapter().notifyDataSetChanged();

        ModuleUtils.releaseLock();
    }
}
