/*
 * Turns search results into list rows of three kinds. There is a single no-results row, a day
 * heading for each DayOfWeekResult, and a result row showing the channel logo or name, the title
 * and the time window. Each query gets an EpgSearchTask, which filters, sorts and inserts the
 * headings. ServiceAssetsInformation supplies names and logo URLs by channel id. Logos come from
 * the bitmap cache when present; otherwise a load is started, and showImage swaps the name for the
 * logo when it arrives.
 */
package com.welteno.android.module.epg.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welteno.android.core.data.Queryable;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;
import com.welteno.android.core.widgets.TimeProgressUtils;
import com.welteno.android.core.widgets.search.BaseSearchAdapter;
import com.welteno.android.core.widgets.search.EmptySearchResult;
import com.welteno.android.core.widgets.search.SearchTask;
import com.welteno.android.module.epg.EpgLayoutIds;
import com.welteno.android.module.epg.EpgViewIds;

import java.net.URI;
import java.util.Comparator;

/**
 * Adapts search results to data views displayed in the search screen.
 */
public class EpgSearchAdapter extends BaseSearchAdapter {

    /**
     * Passed to setMaxResults in the constructor as the cap on results.
     */
    static private int initialCount = 100;

    ServiceAssetsInformation serviceInfo;
    Context searchContext;
    Comparator<ScheduledItem> timeComparator;

    public EpgSearchAdapter(Context context, Queryable datasource, ServiceAssetsInformation serviceInfo) {
        super(context, datasource);
        searchContext = context;
        // Shared with each search task, which sorts results by start time with it.
        timeComparator = new StartTimeComparator();
        this.serviceInfo = serviceInfo;
        super.setMaxResults(initialCount);
    }

    /**
     * Checks if a view is a {@link SearchResultView}.
     */
    private boolean isResultView(final View view) {
        return view instanceof SearchResultView;
    }

    /**
     * Checks if the view has the title view inside.
     */
    private boolean hasTitle(final View view) {
        return view.findViewById(EpgViewIds.title) != null;
    }

    @Override
    protected int getSlotSize(int viewType) {
        // only result items (type 2) use slots
        return viewType == 2 ? 3 : 0;
    }

    /**
     * {@inheritDoc}
     * Additionally shows the logo and hides the service name.
     */
    @Override
    protected void showImage(View view, int position, URI imageUri, BitmapDrawable drawable) {
        // Only result rows take images. A null drawable leaves the row showing the service name.
        if (view != null && view instanceof SearchResultView) {
            final SearchResultView resultView = (SearchResultView) view;

            if (drawable != null) {
                resultView.logoView.setImageDrawable(drawable);
                resultView.logoView.setVisibility(View.VISIBLE);
                resultView.nameView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public SearchTask newSearchTask(String query) {
        return new EpgSearchTask(this, query);
    }

    @Override
    public int getItemViewType(int position) {
        // 0: no results, 1: day of week heading, 2: result item
        if (results.size() == 1 && position == 0 && results.get(position) instanceof EmptySearchResult) {
            return 0;
        } else {
            ScheduledItem item = (ScheduledItem) results.get(position);
            if (item instanceof DayOfWeekResult) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types returned by getItemViewType.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int visibility = View.VISIBLE;

        // Runs on the recycled view before it is rebound, whichever row type it becomes.
        cancelLoad(convertView);
        if (results.size() == 1 && results.get(position) instanceof EmptySearchResult) {
            // The no-results view is built anew each time; convertView is not reused for it.
            view = createNoResultsView(parent);
        } else {
            ScheduledItem result = (ScheduledItem) results.get(position);
            if (result instanceof DayOfWeekResult) {
                // A recycled view is reused only if it contains the title view; otherwise the
                // heading layout is inflated.
                if (convertView == null || !hasTitle(convertView)) {
                    view = LayoutInflater.from(searchContext).inflate(EpgLayoutIds.epg_search_day_of_week, parent, false);
                } else {
                    view = convertView;
                }

                TextView titleView = (TextView) view.findViewById(EpgViewIds.title);
                titleView.setText(result.getId());
                view.setOnClickListener(null);
            } else {
                SearchResultView resultView = null;
                // convertView is reused only when it is already a SearchResultView. Otherwise a
                // new one is built with full width and wrapped height.
                if (convertView == null || !isResultView(convertView)) {
                    resultView = new SearchResultView(searchContext, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                                                             AbsListView.LayoutParams.WRAP_CONTENT));
                    view = resultView;
                } else {
                    resultView = (SearchResultView) convertView;
                    view = resultView;
                }

                // The channel id is the key into serviceInfo for both the logo URL and the name.
                final int serviceIndex = result.getChannelId();
                BitmapDrawable drawable = null;
                // Starts hidden and becomes visible only if a cached drawable is found below.
                visibility = View.INVISIBLE;
                try {
                    String baseUrl = serviceInfo.getLogoUrl(serviceIndex);
                    // A null URL after the density adjustment means there is no logo, so the name
                    // is shown.
                    String url = ImageUtils.appendDensityCode(getContext().getResources().getDisplayMetrics(), baseUrl);
                    if (url != null) {
                        URI uri = URI.create(url);
                        ViewGroup.LayoutParams params = resultView.logoView.getLayoutParams();
                        // When the logo view has fixed positive dimensions, the URI requests a
                        // bitmap of that size. MATCH_PARENT and WRAP_CONTENT are negative, so
                        // those sizes keep the plain URI.
                        if (params.width > 0 && params.height > 0) {
                            // get the sized bitmap
                            uri = BitmapDrawableProvider.withDesiredSize(uri, params.width, params.height, true);
                        }
                        // A cache hit shows the logo at once. On a miss, loadImage starts a load
                        // for this view and position, and the row shows the name until showImage
                        // receives the result.
                        drawable = loadBitmap(uri);
                        if (drawable == null) {
                            // no cached value, do a load
                            loadImage(view, position, uri);
                        }
                    } else {
                        drawable = null;
                    }
                } catch (Throwable t) {
                    // if it fails, just show the service name
                    drawable = null;
                }
                // A cache hit gives logo VISIBLE and name INVISIBLE; a miss or an exception gives
                // logo INVISIBLE and name VISIBLE. INVISIBLE keeps the hidden view's space, so the
                // row does not shift when showImage swaps them.
                if (drawable != null) {
                    visibility = View.VISIBLE;
                }
                resultView.logoView.setVisibility(visibility);
                resultView.logoView.setImageDrawable(drawable);

                visibility = drawable == null ? View.VISIBLE : View.INVISIBLE;
                resultView.nameView.setVisibility(visibility);
                // The name is always set, even when hidden, so the row is correct whichever view
                // ends up visible.
                resultView.nameView.setText(serviceInfo.getName(serviceIndex));
                resultView.titleView.setText(result.getId());
                resultView.timeView.setText(TimeProgressUtils.formatWindow(result));
            }
        }
        return view;
    }

}
