/*
 * Fragment for one page of the VOD provider grid. The layout supplies a fixed table of rows and
 * columns. collectProviderLayouts picks the cells that this page fills, and bindProviders writes a
 * label, a ProviderClickListener and an asynchronous logo load into each of them. Logo futures
 * live in pendingFutures, which LogoLoadCallback empties as loads finish and onDestroyView
 * cancels. Access to that list is synchronized on the list itself. The vodXxxContainer flag from
 * the arguments is read by ProviderClickListener to decide whether a flagged provider needs
 * registration and a PIN.
 */
package com.welteno.android.module.vod;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteno.android.core.data.Channel;
import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.module.info.ExternalProvider;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class VodProvidersPageFragment extends Fragment {
    private final List<RelativeLayout> providerLayouts;
    private PageLoader imageLoader;
    /**
     * This list is shared with the LogoLoadCallback instances, which remove entries from it. Every
     * access, including the iteration in onDestroyView, holds the list's own lock.
     */
    final List<Future<BitmapDrawable>> pendingFutures;
    private View pageView;
    private int pageIndex;
    private int rowCount;
    private int columnCount;
    boolean vodXxxContainer;

    public VodProvidersPageFragment() {
        // A copy-on-write list lets the layouts be cleared and refilled while another thread
        // iterates over them, without a ConcurrentModificationException.
        this.providerLayouts = new CopyOnWriteArrayList<>();
        this.pendingFutures = new ArrayList<>();
    }

    /**
     * Walks the grid row by row and keeps cells only while their index, counted over all pages,
     * stays below itemsOnPage. A cell may wrap its RelativeLayout in a LinearLayout, and cells of
     * any other type are skipped.
     */
    private void collectProviderLayouts(int itemsOnPage) {
        this.providerLayouts.clear();
        LinearLayout providersGrid = (LinearLayout) this.pageView.findViewById(VodViewIds.vodProvidersListPageTable);
        // Example: with 2 rows, 3 columns, page 1 and 8 items, the offset is 6. Row 0 keeps
        // columns 0 and 1 (indexes 6 and 7), and row 1 starts at 9, so it keeps none.
        int pageOffset = (this.rowCount * this.columnCount) * this.pageIndex;

        int rowIndex = 0;
        while (rowIndex < this.rowCount) {
            LinearLayout rowLayout = (LinearLayout) providersGrid.getChildAt(rowIndex);
            int colIndex = 0;
            while (colIndex < this.columnCount && (this.columnCount * rowIndex) + pageOffset + colIndex < itemsOnPage) {
                View layout = rowLayout.getChildAt(colIndex);
                if (layout instanceof LinearLayout) {
                    layout = ((LinearLayout) layout).getChildAt(0);
                }

                if (layout instanceof RelativeLayout) {
                    RelativeLayout relativeLayout = (RelativeLayout) layout;
                    this.providerLayouts.add(relativeLayout);
                }
                ++colIndex;
            }
            ++rowIndex;
        }
    }

    protected void showProviders(List<MediaItem> items) {

    }

    /**
     * Item idx is bound to providerLayouts entry idx, so the caller must not pass more items than
     * the layouts collected. For placeholder items, getValue() must be an ExternalProvider, and
     * for other items the media object must be a Channel.
     */
    protected void bindProviders(List<MediaItem> items) {
        int itemsCount = items.size();
        MediaItem mediaItem;
        int idx = 0;
        while (idx < itemsCount) {
            // Each bound cell is made visible, its tick marker is hidden, and its label shows the
            // provider name or the channel id.
            RelativeLayout layout = this.providerLayouts.get(idx);
            ImageButton button = (ImageButton) layout.findViewById(VodViewIds.provider_button);
            TextView textView = (TextView) layout.findViewById(VodViewIds.provider_label);
            View tick = layout.findViewById(VodViewIds.row_item_poster_tick_marker);

            mediaItem = items.get(idx);
            layout.setVisibility(LinearLayout.VISIBLE);

            if (mediaItem.isPlaceholder()) {
                textView.setText(((ExternalProvider) mediaItem.getValue()).getName());
            } else {
                textView.setText(((Channel) mediaItem.getMediaObject()).getId());
            }

            if (tick != null) {
                tick.setVisibility(LinearLayout.GONE);
            }

            button.setOnClickListener(new ProviderClickListener(this, mediaItem));

            String path;
            String name;
            int type;
            // Placeholder logos are requested with type 0 and channel logos with type 2. A null
            // logo URL starts no load, so the text label stays visible.
            if (mediaItem.isPlaceholder()) {
                path = ((ExternalProvider) mediaItem.getValue()).getLogoUrl();
                type = 0;
                name = path;
            } else {
                path = ((Channel) mediaItem.getMediaObject()).getLogoUrl();
                type = 2;
                name = path;
            }

            if (name != null) {
                try {
                    URI uri = URI.create(name);

                    Future<BitmapDrawable> future = BitmapDrawableProvider.getInstance(this.getActivity().getApplicationContext()).
                            load(uri, type, new LogoLoadCallback(this, layout));
                    // Only unfinished loads are recorded. A load that throws, for example on a
                    // malformed URI, is logged, and the remaining items are still bound.
                    if (!future.isDone()) {

                        synchronized (this.pendingFutures) {
                            this.pendingFutures.add(future);
                        }
                    }
                } catch (Throwable e) {
                    AppLog.e("VodProvidersPage", "Could not download provider container logo!", e);
                }
            }

            idx++;
        }
    }

    /**
     * Reads the geometry from the inflated table: the row count is the table's child count and the
     * column count is the child count of the first row. That table must have at least one row.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.pageView = inflater.inflate(LayoutIds.vod_provider_page, container, false);
        LinearLayout table = (LinearLayout) this.pageView.findViewById(VodViewIds.vodProvidersListPageTable);
        Bundle bundle = this.getArguments();
        this.pageIndex = bundle.getInt("providersListPage");
        this.vodXxxContainer = bundle.getBoolean("PARAM_VOD_XXX_CONTAINER");
        this.rowCount = table.getChildCount();
        this.columnCount = ((LinearLayout) table.getChildAt(0)).getChildCount();

        VodProviderListActivity activity = (VodProviderListActivity) this.getActivity();
        // The value returned by registerMobileAccessListener is used as the item count for the
        // layout cutoff. The items bound here come from getPageItems for this page, and an empty
        // or null list binds nothing.
        this.collectProviderLayouts(activity.registerMobileAccessListener());
        List<MediaItem> items = activity.getPageItems(this.pageIndex);
        if ((items != null) && (!items.isEmpty())) {
            this.bindProviders(items);
        }
        return this.pageView;
    }

    /**
     * super.onDestroyView runs before cancellation here. Cancel exceptions are ignored, so one
     * failing future does not stop the others from being cancelled.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (this.imageLoader != null) {
            this.imageLoader.cancel();
        }
        // The lock keeps LogoLoadCallback from removing entries while the list is being iterated.
        synchronized (pendingFutures) {
            Iterator<Future<BitmapDrawable>> iterator = this.pendingFutures.iterator();

            while (iterator.hasNext()) {
                Future<BitmapDrawable> future = iterator.next();
                try {
                    future.cancel(true);
                } catch (Throwable e) {
                    // Ignore
                }
            }
        }

    }

    /**
     * Re-reads this page's items from the host activity on each resume, and passes them to
     * showProviders only when there is at least one.
     */
    public void onResume() {
        super.onResume();
        List<MediaItem> items = ((VodProviderListActivity) this.getActivity()).getPageItems(this.pageIndex);
        if ((items != null) && (!items.isEmpty())) {
            this.showProviders(items);
        }
    }
}
