/*
 * Fragment that shows one page of VOD programs as a grid of rows and columns with equal weights.
 * onCreateView reads the page geometry from the arguments. buildGrid fills the table and records
 * the visible cells in pageElements. onActivityCreated obtains a PageLoader from VodPagerActivity,
 * with a VodListListener for this page. bindVods then wires each visible cell to a program: a
 * click listener, a title and a poster load. Each poster load runs asynchronously through
 * BitmapDrawableProvider, and its Future is kept both in the cell's tag and in pendingFutures.
 * onDestroyView cancels the page loader and every tracked future.
 */
package com.welteno.android.module.vod;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

public class VodGridAdapter extends Fragment {
    /**
     * Holds every poster load that had not finished when it started. onDestroyView cancels all of
     * them, and the set is recreated in each onCreateView.
     */
    HashSet<Future<BitmapDrawable>> pendingFutures;
    private ArrayList<ViewGroup> pageElements;
    private View pageView;
    int position;
    private int columns;
    private int rows;
    private int vodsOnPage;
    private PageLoader pageLoader;

    /**
     * Must run after onCreateView, because it uses pageView, rows, vodsOnPage and pageElements.
     * Cells past vodsOnPage are still added but left INVISIBLE, so the filled cells keep the same
     * width and height as on a full page. Only visible cells go into pageElements, so item i is
     * bound to element i. Example: with 2 rows, 3 columns and 4 vods, cells 0 to 3 are visible,
     * cells 4 and 5 are hidden, and pageElements holds 4 cells.
     */
    final void buildGrid() {
        Bundle bundle = this.getArguments();
        int columnCount = bundle.getInt("columns");
        LinearLayout mainLayout = (LinearLayout) this.pageView.findViewById(VodViewIds.vodPageTableLayout);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        for (int rowIndex = 0; rowIndex < this.rows; ++rowIndex) {
            LinearLayout rowLayout = new LinearLayout(this.getActivity());
            LinearLayout.LayoutParams tableLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0);
            tableLayout.weight = 1.0F;
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(tableLayout);

            for (int column = 0; column < columnCount; ++column) {
                tableLayout = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                tableLayout.weight = 1.0F;
                ViewGroup pageElement = (ViewGroup) LayoutInflater.from(getActivity()).inflate(LayoutIds.vod_page_element, LinearLayout.class.cast(null));
                pageElement.setLayoutParams(tableLayout);
                // The cell's index in reading order, row times columns plus column, is compared
                // with the number of items on this page.
                if (rowIndex * columnCount + column >= this.vodsOnPage) {
                    pageElement.setVisibility(LinearLayout.INVISIBLE);
                } else {
                    pageElement.setVisibility(LinearLayout.VISIBLE);
                    this.pageElements.add(pageElement);
                }
                rowLayout.addView(pageElement);
            }
            mainLayout.addView(rowLayout);
        }
    }

    /**
     * Cancels any earlier load still stored in the cell's tag, so a late result cannot overwrite
     * the new poster. It then resets the image view's size limits and starts a new load. The
     * Future is recorded in the tag and in pendingFutures only while the load is still pending.
     */
    private void loadPoster(Program program,
                            ViewGroup viewGroup) {
        String s;
        int horizontalPadding;
        int verticalPadding;
        if (viewGroup != null) {
            Future<BitmapDrawable> future;
            ImageView posterImageView;
            Object tag = viewGroup.getTag();
            if ((tag != null) && (tag instanceof Future)) {
                future = (Future<BitmapDrawable>) tag;

                try {
                    future.cancel(true);
                } catch (Throwable ignored) {
                }
            }

            posterImageView = (ImageView) viewGroup.findViewById(VodViewIds.vodPosterImageView);
            horizontalPadding = posterImageView.getPaddingLeft() + posterImageView.getPaddingRight();
            verticalPadding = posterImageView.getPaddingTop() + posterImageView.getPaddingBottom();
            if (posterImageView != null) {
                posterImageView.setTag(null);
                // These calls clear the size limits and the layout size a previous callback may
                // have applied, so every load starts from a view that fills its cell.
                posterImageView.setMaxHeight(Integer.MAX_VALUE);
                posterImageView.setMaxWidth(Integer.MAX_VALUE);
                posterImageView.setMinimumHeight(0);
                posterImageView.setMinimumWidth(0);
                ViewGroup.LayoutParams layoutparam = posterImageView.getLayoutParams();
                layoutparam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutparam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                posterImageView.setLayoutParams(layoutparam);

                // The poster stays hidden until PosterLoadCallback handles the result, or until a
                // load that cannot start fails below.
                posterImageView.setVisibility(View.INVISIBLE);

                // The requested height is the view's current height minus its vertical padding.
                // For example, a 300-pixel view with 10 pixels of padding at top and bottom
                // requests 280. The width argument is passed as -1.
                s = ImageUtils.appendResizeParams(program.getImageUrl(), -1,
                        posterImageView.getHeight() - verticalPadding);

                try {
                    URI uri = URI.create(s);
                    future = BitmapDrawableProvider.getInstance(this.getActivity().getApplicationContext())
                            .load(uri, 2,
                                    new PosterLoadCallback(this, viewGroup, posterImageView,
                                            horizontalPadding, verticalPadding));
                    // A load that completes at once is not tracked, because there is nothing left
                    // to cancel.
                    if (!future.isDone()) {
                        viewGroup.setTag(future);
                        this.pendingFutures.add(future);
                    }
                } catch (Throwable ignored) {
                    // A load that cannot start ends as a failed one: no spinner, the view shown.
                    viewGroup.findViewById(VodViewIds.labeledImageProgressBar).setVisibility(View.INVISIBLE);
                    posterImageView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Runs only inside a VodPagerActivity. Each item's media object must be a Program, and the
     * number of items must not exceed the number of cells in pageElements.
     */
    protected void bindVods(List<MediaItem> items) {
        FragmentActivity activity = this.getActivity();
        if ((activity != null && activity instanceof VodPagerActivity)) {
            VodPagerActivity vodPagerActivity = (VodPagerActivity) activity;
            // The activity's category is used when set, otherwise its container; either way it is
            // cast to Channel.
            Channel category = (Channel) (vodPagerActivity.category != null ? vodPagerActivity.category : vodPagerActivity.container);
            int sort = vodPagerActivity.sortType;

            // Each click listener gets the item's index on the page, this page's position and the
            // page size (columns times rows), together with the category and the sort type read
            // above.
            for (int i = 0; i < items.size(); ++i) {
                ViewGroup viewGroup = this.pageElements.get(i);
                Program program = (Program) items.get(i).getMediaObject();
                viewGroup.setOnClickListener(new VodItemClickListener(category, i, this.position, this.columns * this.rows, program, sort));
                this.loadPoster(program, viewGroup);
                ((TextView) viewGroup.findViewById(VodViewIds.vodTitleTextView)).setText(program.getId());
            }

        }
    }

    /**
     * The PageLoader is created only once the activity exists. It is tied to this page's position,
     * and results reach the page through a VodListListener.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.pageLoader = ((VodPagerActivity) this.getActivity()).createPageLoader(this.position, 
        		new VodListListener(this));
    }

    /**
     * Each view creation starts with a fresh pendingFutures set and a fresh pageElements list, so
     * state from an earlier view of this fragment is not carried over.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.pendingFutures = new HashSet<Future<BitmapDrawable>>();
        this.pageElements = new ArrayList<ViewGroup>();
        Bundle bundle = this.getArguments();
        this.position = bundle.getInt("position");
        this.vodsOnPage = bundle.getInt("vodsOnPage");
        this.rows = bundle.getInt("rows");
        this.columns = bundle.getInt("columns");
        this.pageView = inflater.inflate(LayoutIds.vod_page, container, false);
        return this.pageView;
    }

    /**
     * The page loader is cancelled first, then every poster future. Exceptions from either kind of
     * cancel are swallowed, so that super.onDestroyView always runs.
     */
    public void onDestroyView() {
        if (this.pageLoader != null) {
            try {
                this.pageLoader.cancel();
            } catch (Throwable throwable) {
            }
        }

        Iterator<Future<BitmapDrawable>> iterator = this.pendingFutures.iterator();

        while (iterator.hasNext()) {
            Future<BitmapDrawable> future = iterator.next();
            try {
                future.cancel(true);
            } catch (Throwable e) {
                // Ignore
            }
        }

        super.onDestroyView();
    }
}
