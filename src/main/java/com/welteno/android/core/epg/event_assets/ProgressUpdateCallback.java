/*
 * Handles message 1 posted to the fragment's main-looper Handler. It records the current time as
 * the fragment's progressTime, then walks only the visible rows. For each row, it shows the
 * progress bar or the description as getView does, and enables or disables every direct child by
 * whether the item has ended. Failures are logged per row and for the whole pass, and the message
 * is reported as handled.
 */
package com.welteno.android.core.epg.event_assets;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.epg.ViewIds;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.TimeProgressUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

final class ProgressUpdateCallback implements Handler.Callback {

    private static final String LOG_TAG = "EventAssetsListFragment";

    private final WeakReference<EventAssetsListFragment> fragmentRef;

    public ProgressUpdateCallback(final EventAssetsListFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public boolean handleMessage(final Message msg) {
        final EventAssetsListFragment fragment = fragmentRef.get();
        if (fragment != null && msg != null) {
            switch (msg.what) {
            case 1:
                try {
                    final Date now = new Date();
                    fragment.progressTime = now;
                    final ListView listView = fragment.listView;
                    final EventAssetsAdapter adapter = fragment.adapter;
                    // progressTime is refreshed even when nothing is redrawn, so rows bound later
                    // use the new time. The redraw is skipped while the list scrolls.
                    if (listView == null || adapter == null || adapter.isScrolling()) {
                        return true;
                    }
                    final int offset = listView.getFirstVisiblePosition();
                    // Visible children are indexed from 0 at the first visible position. With
                    // positions 10 to 14 visible, visLimit is 5 and rows 10 to 14 map to children
                    // 0 to 4; the loop also stops at the adapter's count.
                    final int visLimit = listView.getLastVisiblePosition() - offset + 1;
                    final int limit = adapter.getCount();
                    for (int ind = 0; ind < visLimit && offset + ind < limit; ind++) {
                        ScheduledItem item = null;
                        final int pos = offset + ind;
                        try {
                            item = adapter.getTypedItem(pos);
                            if (item == null) {
                                continue;
                            }
                            final ViewGroup view = (ViewGroup) listView.getChildAt(ind);
                            final ProgressBar progress = (ProgressBar) view
                                    .findViewById(ViewIds.eventAssetViewProgressBar);
                            final TextView descr = (TextView) view
                                    .findViewById(ViewIds.eventAssetViewDescriptionTextView);
                            if (progress != null && descr != null) {
                                final int units = (int) TimeProgressUtils.getElapsedUnits(item, 500L);
                                // Compared with the max that getView set from the duration, so the
                                // bar shows only strictly between 0 and that max.
                                if (units > 0 && units < progress.getMax()) {
                                    progress.setProgress(units);
                                    progress.setVisibility(View.VISIBLE);
                                    descr.setVisibility(View.GONE);
                                } else {
                                    progress.setVisibility(View.GONE);
                                    descr.setVisibility(View.VISIBLE);
                                }
                            }
                            // Same rule as the adapter: an item ending exactly now stays enabled.
                            final boolean active = !now.after(item.getEndTime());
                            for (int sub = 0, subLimit = view.getChildCount(); sub < subLimit; sub++) {
                                view.getChildAt(sub).setEnabled(active);
                            }
                        } catch (final Throwable tr) {
                            AppLog.e(LOG_TAG, "Error while updating enabled state of event asset!\n" + item, tr);
                        }
                    }
                    return true;
                } catch (final Throwable tr) {
                    AppLog.e(LOG_TAG, "Error while updating progress of progress bars!", tr);
                    return true;
                }
            }
        }
        // Any other message code, or a collected fragment, returns false so the Handler falls back
        // to its own handleMessage.
        return false;
    }

}
