package com.welteno.android.module.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteno.android.core.CoreException;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.topradio.storage.TopRadioStore;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
* <p>The {@link com.welteno.android.module.dashboard.SectionLoader} implementation used to populate a rows of channels.</p>
*/
class DashboardRowLoader extends SectionLoader<ChannelDetails> {
    /**
     * Used as the Context for views, the system inflater, the application context and every
     * TopRadioStore open.
     */
    final DashboardActivity activity;
    /**
    * <p>The counter used to track completion of the asynchronous loading of posters.  As the valid posters are
    * downloaded, this counter is incremented until it matches the total number of posters and then progress is
    * turned off.</p>
    */
    final AtomicInteger completedLoads = new AtomicInteger();
    /**
     * Null until createLoader runs, so createLoader must come before loadData, which reads its
     * size.
     */
    private List<ChannelDetails> items;
    /**
     * Opened and closed around each use rather than kept open.
     */
    private TopRadioStore database = new TopRadioStore();
    /**
    * <p>A flag that is set once the loading of the rows has finished.</p>
    */
    private volatile boolean loadFinished;

    /**
    * <p>Constructs the new row loader for the specified {@link DashboardActivity}.</p>
    *
    * @param activity the activity instance to be loaded.
    */
    DashboardRowLoader(DashboardActivity activity) {
        // The rows container must be a LinearLayout or this cast throws ClassCastException.
        super((LinearLayout) activity.findViewById(DashboardIds.topRadioRowsContainer), activity.findViewById(DashboardIds.topRadioProgressBar));
        this.activity = activity;
    }

    /**
     * Opens the store, upserts each item in order, then closes it. An empty collection still opens
     * and closes the store.
     */
    private void saveItems(Collection<ChannelDetails> toInsert) {
        database.open(activity);
        for (ChannelDetails item : toInsert) {
            database.upsert(item);
        }
        database.close();
    }

    /**
     * Shows and saves at most 10 rows. If getItems times out, nothing is shown and loadFinished
     * stays false, so a later call tries again.
     */
    private void loadBatches(AsyncResult<ChannelDetails> async) throws CoreException {
        int loadedCount = getLoadedCount();

        // at most 10 items are loaded
        if (loadedCount < 10) {
            List<ChannelDetails> items = Collections.emptyList();
            boolean ready = false;
            try {
                items = async.getItems();
                ready = true;
            } catch (TimeoutException e) {
                // ignore
            }
            if (ready) {
                // load new items up to the limit of 10 items
                int endIndex = Math.min(Math.max(10 - loadedCount, 0), items.size());
                List<ChannelDetails> toAdd = items;
                // showItems and saveItems get the same slice, so the stored rows match the shown
                // ones.
                showItems(toAdd.subList(0, endIndex));
                saveItems(toAdd.subList(0, endIndex));
                // Re-read after showItems so the check below counts the rows just added.
                loadedCount = getLoadedCount();
                int totalCount = 0;
                try {
                    // If this times out, totalCount stays 0, the check below fails and the load is
                    // marked finished.
                    totalCount = async.getTotalCount();
                } catch (TimeoutException e) {
                    // ignore
                }

                // we are done only when we load 10 items (rows) or the data source is exhausted
                if (loadedCount < 10 && loadedCount < totalCount) {
                    boolean success = false;

                    // Retries until moveWindow returns without a TimeoutException; there is no
                    // retry limit.
                    do {
                        try {
                            // adjust the batch requested based on the number of items retrieved
                            async.moveWindow(loadedCount);
                            success = true;
                        } catch (TimeoutException e) {
                            // ignore
                        }
                    } while (!success);
                } else {
                    loadFinished = true;
                }
            }
        }
    }

    @Override
    protected void bindItem(LinearLayout innerContainer, ChannelDetails details) {
        // Set when no poster callback will run, so this method must count the row as completed
        // itself.
        boolean placeholder = false;
        // get the row height
        int rowHeight = innerContainer.getMeasuredHeight();

        // perform the view inflation
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(DashboardLayouts.dashboard_row_item, innerContainer, false);
        TextView text = (TextView) content.findViewById(DashboardIds.row_item_title_text_view);
        ImageButton image = (ImageButton) content.findViewById(DashboardIds.row_item_poster_image_button);

        // ensure the views are resized based on the dynamic size calculation
        bindClick(image, details);
        // The row height is used as both width and height, so every cell is square.
        image.setMinimumWidth(rowHeight);
        image.setMaxWidth(rowHeight);
        image.setMinimumHeight(rowHeight);
        image.setMaxHeight(rowHeight);
        text.setMaxWidth(rowHeight);
        text.setMaxHeight(rowHeight);

        // set the image view to stretch to fill it's bounds
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        text.setText(details.getId());
        // The title starts hidden; setPosterIcon or the callback decides its final state.
        text.setVisibility(View.GONE);

        // add the view to the container
        innerContainer.addView(content, rowHeight, rowHeight);

        // now attempt to load the poster
        String poster = details.getLogoUrl();
        if (poster != null) {
            try {
                // Any Throwable from a bad poster string or from load() falls back to the
                // placeholder, so adding a row is never aborted here.
                URI uri = BitmapDrawableProvider.withDesiredSize(URI.create(poster), rowHeight, rowHeight, true);
                BitmapDrawableProvider.getInstance(activity.getApplicationContext()).
                        load(uri, 2, new PosterLoadCallback(this, image, text));
            } catch (Throwable e) {
                placeholder = true;
            }
        } else {
            placeholder = true;
        }
        if (placeholder) {
            DashboardActivity.setPosterIcon(image, text);
            // Progress is hidden once every loaded row has finished, whether by placeholder,
            // loaded bitmap or failure, since all paths share this counter.
            if (completedLoads.incrementAndGet() >= getLoadedCount()) {
                setProgressVisible(false);
            }
        }
    }

    @Override
    protected void loadData(AsyncResult<ChannelDetails> loader) throws CoreException {
        // With no cached top radios, or once the cache has been shown, rows come from the loader.
        // Otherwise the cached list is shown first, and setting loadFinished sends the next call
        // to loadBatches.
        if (items.size() == 0 || loadFinished) {
            loadBatches(loader);
        } else {
            // we are ready to show the locally cached data
            updateItems(items, true);
            loadFinished = true;
        }
    }

    @Override
    protected boolean isLoadable() {
        return false;
    }

    @Override
    protected AsyncResult<ChannelDetails> createLoader() {
        RecordingService service = RecordingService.getInstance(activity.getApplicationContext());

        // wipe out the existing state
        loadFinished = false;
        // Cleared together with loadFinished so a new load does not count completions from the
        // previous one.
        completedLoads.set(0);

        // load top radios first
        database.open(activity);
        // Reads up to 10 cached top radios before the fetch is built, since its size picks the
        // fetch arguments.
        items = database.getTopRadios(10);
        database.close();

        // With cached rows, fetch is given 1 instead of 10 as its second argument.
        return items.size() != 0 ? service.getChannels().load(0, 1, true) : service.getChannels().load(0, 10, true);

    }
}
