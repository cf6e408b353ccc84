/*
 * Loads the channels for the VOD provider list in the background behind a progress dialog and then
 * fills the activity's pager. With no container set, it gathers non-HD live channels plus movies
 * whose package is active. With a container, it pages through that container and keeps only active
 * packages when the activity is a VOD container. fetchAllPages reads a paged result window by
 * window until the reported total is reached, and isPackageActive asks an RVOD session about each
 * package. On the main thread, onAssetsLoaded shows a retry/back popup for an empty result,
 * appends the assets and providers to pageItems and installs a new pager adapter.
 */
package com.welteno.android.module.vod;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.fragments.ProgressDialogTask;
import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.PopupType;
import com.welteno.android.module.info.InfoItem;
import com.welteno.ilite.starter.devreg.DevregException;
import com.welteno.ilite.multiroom.MultiroomException;
import com.welteno.ilite.rvod.RvodSession;
import com.welteno.ilite.rvod.RvodSessionFactory;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class ProviderAssetLoadTask extends ProgressDialogTask {
    private static final String TAG = "VodProviderListActivity";

    private boolean refreshAdapter;
    final VodProviderListActivity activity;

    public ProviderAssetLoadTask(VodProviderListActivity activity, boolean refreshAdapter) {
        super(activity.getSupportFragmentManager(), null, true);
        this.activity = activity;
        this.refreshAdapter = refreshAdapter;
        // Cancelling the progress dialog finishes the activity through this listener.
        setCancelListener(new ProviderListFinishCallback(this, activity));
    }

    /**
     * Builds the list used when no container is set: non-HD live channels first, then movie
     * entries that pass filterActivePages. The declared exceptions reach loadAssetsInBackground.
     */
    private ArrayList<Channel> loadDownloadedAssets() throws SocketTimeoutException, DevregException, MultiroomException {
        ArrayList<Channel> assets = new ArrayList<Channel>();
        RecordingService service = RecordingService.getInstance(activity);

        for (Channel c : fetchAllPages(service.getLiveChannels())) {
            if (!c.isHd()) {
                assets.add(c);
            }
        }

        // Adult packages join the list only while their package is active.
        assets.addAll(filterActivePages(fetchAllPages(service.getMovies())));

        return assets;
    }

    public static List<Channel> fetchAllPages(Channel channel) {
        // The first request asks for a window from index 0 as large as the channel's own total
        // count; it may still return fewer items, and the loop below fetches the rest.
        AsyncResult<Channel> results = channel.loadPage(0, channel.getTotalCount(), false);
        // If the first getItems times out, initialized becomes false and this empty immutable list
        // is returned unchanged.
        List<Channel> assets = Collections.emptyList();
        int limit = 0;

        boolean initialized = true;

        try {
            assets = new ArrayList<Channel>(results.getItems());
        } catch (TimeoutException e) {
            AppLog.e(TAG, "Timeout occured!", e);
            initialized = false;
        }

        if (initialized) {
            try {
                // A timeout here leaves limit at 0, so the loop is skipped and only the first
                // window is kept.
                limit = results.getTotalCount();
            } catch (TimeoutException e) {
                AppLog.e(TAG, "Timeout occured!", e);
            }

            // Each round moves the window to start at the current size and appends what comes
            // back. Example: limit 50 and a first window of 20; moveWindow(20) adds 20 to reach
            // 40, then moveWindow(40) adds 10 to reach 50 and the loop exits.
            while (assets.size() < limit) {
                int fetched = assets.size();
                try {
                    results.moveWindow(assets.size());
                    assets.addAll(results.getItems());
                } catch (TimeoutException e) {
                    AppLog.e(TAG, "Timeout occured!", e);
                }
                if (assets.size() == fetched) {
                    // A round that brings nothing new ends the loop, which would else never end.
                    break;
                }
            }

            // Reached only when the first read succeeded, after the last window has been read.
            results.destroy();
        }

        return assets;
    }

    /**
     * Pages through the given container; isVodContainer decides whether entries are kept only when
     * their package is active.
     */
    private ArrayList<Channel> collectPages(Channel container) throws SocketTimeoutException, DevregException, MultiroomException {
        ArrayList<Channel> assets = new ArrayList<Channel>();

        if (activity.isVodContainer) {
            assets.addAll(filterActivePages(fetchAllPages(container)));
        } else {
            assets.addAll(fetchAllPages(container));
        }

        return assets;
    }

    /**
     * Keeps, in their original order, the entries whose getNumber() passes isPackageActive;
     * negative numbers are always dropped.
     */
    private static ArrayList<Channel> filterActivePages(List<Channel> assets) {
        ArrayList<Channel> activePages = new ArrayList<Channel>();

        for (Channel a : assets) {
            if (isPackageActive(a.getNumber())) {
                activePages.add(a);
            }
        }

        return activePages;
    }

    /**
     * Runs off the main thread. A SocketTimeoutException, DevregException or MultiroomException is
     * logged and leaves assets as the empty list created above, which onAssetsLoaded then treats
     * as no content.
     */
    protected List<Channel> loadAssetsInBackground(Void... args) {
        ArrayList<Channel> assets = new ArrayList<Channel>();

        try {
            if (activity.container == null) {
                assets = loadDownloadedAssets();
            } else {
                assets = collectPages(activity.container);
            }
        } catch(SocketTimeoutException e) {
            e.printStackTrace();
        } catch(DevregException e) {
            AppLog.e(TAG, e.getMessage());
        } catch(MultiroomException e) {
            AppLog.e(TAG, e.getMessage());
        }

        return assets;
    }

    protected void onAssetsLoaded(List<Channel> assets) {
        // An empty result shows a confirm popup with try-again and back actions; if the activity
        // was already stopped, only asyncStarted is cleared instead.
        if (assets.isEmpty()) {
            if (activity != null && !activity.wasStopped) {
                // The popup handle is kept in emptyListPopup so that ProviderListDialogListener can
                // dismiss it.
                activity.emptyListPopup = PopupManager.show(activity,
                        PopupType.CONFIRM,
                        activity.getResources().getString(VodStringIds.no_downloaded_vod_head),
                        null,
                        activity.getResources().getString(VodStringIds.no_downloaded_vod_info),
                        new String[] {
                                activity.getResources().getString(VodStringIds.no_downloaded_vod_try_again),
                                activity.getResources().getString(VodStringIds.no_downloaded_vod_back)
                        },
                        true);
                // Not cancelable, so the popup closes only through the two actions handled by
                // ProviderListDialogListener.
                activity.emptyListPopup.setCancelable(false);
                activity.emptyListPopup.addListener(new ProviderListDialogListener(this, activity));
            } else {
                activity.asyncStarted = false;
            }
        }

        // Assets come first and providers after them; pageItems is appended to here, not cleared.
        for (Channel a : assets) {
            activity.pageItems.add(new MediaItem(a));
        }

        for (InfoItem item : activity.providers) {
            activity.pageItems.add(new MediaItem(item));
        }

        // A fresh adapter is built on every load; its page count comes from
        // ProviderListPagerAdapter.getCount.
        ProviderListPagerAdapter pagerAdapter = new ProviderListPagerAdapter(activity, activity.getSupportFragmentManager());
        activity.providersPager.setAdapter(pagerAdapter);

        // When all items fit on one page, the page counter text is cleared. Example: 4 columns × 3
        // rows hold 12, so 12 items show no dots and 13 do.
        if (activity.pageItems.size() <= (activity.columnCount * activity.rowCount)) {
           activity.pageCounter.setText("");
        } else {
            activity.updateDots(activity.providersPager.getCurrentItem());
        }

        // refreshAdapter is set through the constructor; because the adapter returns
        // POSITION_NONE, this rebuilds every page.
        if (refreshAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }

        // Goes straight to ProgressDialogTask's handler; calling this class's onPostExecute would
        // come back into this method.
        super.onPostExecute(assets);
    }

    /**
     * Opens an RVOD session keyed "packageId=<id>" (for example "packageId=7") and returns its
     * availability. Negative ids are inactive without a lookup. Any Throwable while opening or
     * querying is logged and gives false. The session is closed in finally, and errors from
     * closing are ignored.
     */
    public static boolean isPackageActive(int packageId) {
        boolean active = false;

        if (packageId > -1) {
            String id = "packageId=" + Integer.toString(packageId);
            RvodSession session = null;
            try {
                session = RvodSessionFactory.open(id);
                active = session.isAvailable();
            } catch (Throwable e) {
                AppLog.wtf(TAG, "Could not retrive information about package activation!", e);
            } finally {
                if (session != null) {
                    try {
                        session.close();
                    }  catch (Throwable e2) {
                        // Do nothing.
                    }
                }
            }
        }

        return active;
    }

    /**
     * These two overrides forward ProgressDialogTask's untyped callbacks to the typed load and
     * result methods.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadAssetsInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object assets) {
        onAssetsLoaded((List<Channel>) assets);
    }

}
