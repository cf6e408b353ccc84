/*
 * Base for VOD screens that show a lazily loaded media list in a ViewPager. Unless
 * toggleOrientation reports single mode, onCreate builds the pager, the page info view and the
 * data source, registers VodPagerLoadListener and shows a cancelable loading dialog. Pages get
 * their data through createPageLoader. Requests made before the data source is ready are kept in
 * two maps keyed by callback, and VodPagerLoadListener.onLoadStarted replays them. Subclasses
 * supply the pager, info view, data source, page fragments and intent reading, and may override
 * the page-selected and pages-loaded hooks.
 */
package com.welteno.android.module.vod;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welteno.android.core.activities.ModuleMainActivity;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.fragments.ProgressDialogFragment;
import com.welteno.android.core.lazy.MediaViewLoadListener;
import com.welteno.android.core.lazy.MediaViewPagerLoader;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;

import java.util.HashMap;
import java.util.Map;

public abstract class VodPagerActivityBase extends ModuleMainActivity {
    private static final String TAG = "VodPagerActivityBase";
    private ProgressDialogFragment loadingDialog;
    private boolean isSingleMode;

    protected RuntimeConfiguration configuration;
    protected ViewPager pager;
    protected android.support.v4.view.PagerAdapter pagerAdapter;
    protected TextView pageInfoView;
    protected MediaViewPagerLoader dataSource;

    /**
     * Created only outside single mode; both maps use the same callback keys, one holding the
     * requested position and the other the PageLoader returned for it.
     */
    Map<MediaViewLoadListener, Integer> pendingPositions;
    Map<MediaViewLoadListener, PageLoader> pendingLoaders;

    protected abstract Fragment createFragment(int position);

    /**
     * When the source is ready, the page load starts at once and the callback gets the loaded
     * count. Otherwise a loader without a task is returned and the request is stored. A cancelled
     * stored loader is skipped on replay, and a second request with the same callback replaces the
     * first.
     */
    public PageLoader createPageLoader(int position, MediaViewLoadListener callback) {
        PageLoader loader;

        if (dataSource.isReady()) {
            loader = new PageLoader(this, dataSource.loadPage(position, callback));

            callback.onLoadStarted(dataSource.getLoadedCount());
        } else {
            // Data source not ready yet; the request is replayed once loading starts.
            loader = new PageLoader(this, null);

            pendingPositions.put(callback, position);
            pendingLoaders.put(callback, loader);
        }

        return loader;
    }

    protected abstract void readIntent(Bundle savedInstanceState);

    protected void onPageSelected(int position) {
        // Template method
    }

    protected void onPagesLoaded(int pageCount) {
        // Template method
    }

    /**
     * The returned TextView becomes pageInfoView, whose text VodPagerLoadListener clears when
     * everything fits on one page.
     */
    protected abstract TextView registerMobileAccessListener();

    protected abstract ViewPager createPager();

    protected abstract MediaViewPagerLoader createDataSource();

    protected boolean isSingleModeEnabled() {
        return isSingleMode;
    }

    /**
     * At most one dialog is kept; cancelling it finishes the activity through
     * VodPagerFinishCallback.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFragment.newInstance();
            loadingDialog.setCancelable(true);
            loadingDialog.setCancelListener(new VodPagerFinishCallback(this));
            loadingDialog.show(getSupportFragmentManager(), null);
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so that a later showLoadingDialog call can create a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.d(TAG, "> onCreate(Bundle)");

        super.onCreate(savedInstanceState);

        configuration = RuntimeConfigurationProvider.get(getApplicationContext());
        // In single mode none of the maps, pager fields or the data source are created, so they
        // stay null.
        isSingleMode = ActivityWindowUtils.toggleOrientation(this);
        // Runs before the factory methods below, so they can already see what was read.
        readIntent(savedInstanceState);

        if (!isSingleMode) {
            pendingPositions = new HashMap<MediaViewLoadListener, Integer>();
            pendingLoaders = new HashMap<MediaViewLoadListener, PageLoader>();

            pager = createPager();
            pageInfoView = registerMobileAccessListener();
            dataSource = createDataSource();
            // onLoadStarted of this listener is what hides the loading dialog shown next.
            dataSource.addListener(new VodPagerLoadListener(this));

            showLoadingDialog();
        }

        AppLog.d(TAG, "< onCreate(Bundle)");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because dataSource stays null in single mode.
        if (dataSource != null) {
            dataSource.release();
        }
    }
}
