package com.welteno.android.module.epg.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteno.android.module.epg.EpgLayoutIds;
import com.welteno.android.module.epg.EpgViewIds;

/**
 * The default search result view, as shown in the EPG search screen.
 */
public class SearchResultView extends RelativeLayout {

    /**
     * Layout that holds the view.
     */
    protected ViewGroup contentLayout;

    /**
     * Channel logo view.
     */
    public ImageView logoView;

    /**
     * Channel name view.
     */
    public TextView nameView;

    /**
     * Program title view.
     */
    public TextView titleView;

    /**
     * Program air date and time view.
     */
    public TextView timeView;

    /**
     * Constructor.
     */
    public SearchResultView(Context context, ViewGroup.LayoutParams params) {
        // initViews runs inside the constructor, so an overriding getLayoutId or initViews runs
        // before a subclass's fields are initialized.
        super(context);
        initViews(context);
        setLayoutParams(params);
    }

    /**
     * Initializes the views contained by this view.
     */
    protected void initViews(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, so contentLayout is this view itself.
        contentLayout = (ViewGroup) mInflater.inflate(getLayoutId(), this, true);

        // The layout must contain these four ids; a missing one leaves its field null.
        logoView = (ImageView) contentLayout.findViewById(EpgViewIds.serviceLogo);
        nameView = (TextView) contentLayout.findViewById(EpgViewIds.serviceName);
        titleView = (TextView) contentLayout.findViewById(EpgViewIds.eventTitle);
        timeView = (TextView) contentLayout.findViewById(EpgViewIds.eventTime);
    }

    /**
     * Gets the layout defining the view layout inside this {@link SearchResultView}.
     */
    protected int getLayoutId() {
        return EpgLayoutIds.epg_search_result_element;
    }

}
