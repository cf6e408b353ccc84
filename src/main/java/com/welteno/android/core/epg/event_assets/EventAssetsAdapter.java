/*
 * Renders each scheduled item as a list row showing its start time, a name from getId, and either
 * its description or a progress bar. Rows whose item ended before the fragment's progressTime are
 * drawn disabled. Row layout, click listener, status icon strategy and reference time all come
 * from the fragment. The adapter also serves as the list's scroll listener: when the scroll state
 * changes, it publishes the first visible item's start time to the shared time model, which
 * scrolls the other fragments registered there.
 */
package com.welteno.android.core.epg.event_assets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.epg.ViewIds;
import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.widgets.TimeProgressUtils;

import java.net.URI;

final class EventAssetsAdapter extends LazyMediaObjectAdapter<ScheduledItem> {

    final EventAssetsListFragment fragment;

    public EventAssetsAdapter(final EventAssetsListFragment fragment,
                                final Context context,
                                final AsyncResult<ScheduledItem> assets,
                                final OnDataChangedListener<ScheduledItem> listener) {
        super(context, assets, listener);
        this.fragment = fragment;
    }

    @Override
    protected void showImage(final View cellView, final int index, final URI thumbURI, final BitmapDrawable bmd) {
        // event asset rows show no images
    }

    @Override
    public View getView(final int position, View cellView, final ViewGroup parent) {
        final ScheduledItem item = getTypedItem(position);
        final RecordingItem service = fragment.getServiceAsset();
        // A recycled row may still have a pending load from the base adapter, so that load is
        // cancelled. Only freshly inflated rows need the click listener attached.
        if (cellView != null) {
            cancelLoad(cellView);
        } else {
            final LayoutInflater inf = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            cellView = inf.inflate(fragment.listItemLayoutId, parent, false);
            cellView.setOnClickListener(fragment.itemClickListener);
        }
        final TextView timeView = (TextView) cellView.findViewById(ViewIds.eventAssetViewTimeTextView);
        final TextView nameView = (TextView) cellView.findViewById(ViewIds.eventAssetViewNameTextView);
        final TextView descrView = (TextView) cellView
                .findViewById(ViewIds.eventAssetViewDescriptionTextView);
        final ImageView iconView = (ImageView) cellView
                .findViewById(ViewIds.eventAssetViewRecordingStateImageView);
        if (descrView != null) {
            final ProgressBar progress = (ProgressBar) cellView
                    .findViewById(ViewIds.eventAssetViewProgressBar);
            if (progress != null ) {
                // The bar counts 500-unit steps, so a duration of 3,600,000 gives a max of 7200.
                // The max is set before the check below so both use this item's scale.
                progress.setMax((int) (item.getDuration() / 500L));
                final int units = (int) TimeProgressUtils.getElapsedUnits(item, 500L);
                // The bar replaces the description only while the elapsed units lie strictly
                // between 0 and the max; at 0 or at the max the description shows instead.
                if (units > 0 && units < progress.getMax()) {
                    progress.setProgress(units);
                    progress.setVisibility(View.VISIBLE);
                    descrView.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.GONE);
                    descrView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (iconView != null) {
            fragment.buttonsStrategy.updateStatusIcon(iconView, fragment.progressTime, service, item);
        }
        // An item ending exactly at progressTime still counts as active.
        final boolean active = !fragment.progressTime.after(item.getEndTime());
        if (nameView != null) {
            nameView.setText(item.getId());
            nameView.setEnabled(active);
        }
        if (descrView != null) {
            String desc = item.getDescription();
            desc = desc == null || desc.equals("") ? " " : desc;
            descrView.setText(desc);
            descrView.setEnabled(active);
        }
        if (timeView != null) {
            timeView.setText(TimeProgressUtils.formatTime(item.getStartTime()));
            timeView.setEnabled(active);
        }
        return cellView;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int state) {
        super.onScrollStateChanged(view, state);
        final int index = view.getFirstVisiblePosition();
        // The updatingPosition guard stops a scroll caused by a time change in this fragment from
        // republishing that time. The index check covers an empty or shrunken list.
        if (fragment.adapter != null && index < fragment.adapter.getCount() && !fragment.updatingPosition) {
            final ScheduledItem hit;
            fragment.updatingPosition = true;
            hit = fragment.adapter.getTypedItem(index);
            // timeModel is static, so every fragment with a view registered receives this and
            // scrolls to the same time.
            EventAssetsListFragment.timeModel.setCurrentTime(hit.getStartTime());
            fragment.updatingPosition = false;
        }
    }

}
