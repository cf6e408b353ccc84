package com.welteno.android.core.epg.service_assets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.media.window.GroupedServiceMediaView;
import com.welteno.android.core.lazy.LazyMediaObjectAdapter;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;

import java.net.URI;

/**
 * Adapter that builds asset views in list fragment. These asset views are visible
 * within list directly, so make sure to do minimal amount of operations when building asset
 * views from asset objects.
 *
 */
class ServiceAssetsAdapter extends LazyMediaObjectAdapter<RecordingItem> {

    final ServiceAssetsListFragment fragment;

    public ServiceAssetsAdapter(ServiceAssetsListFragment fragment, Context context, GroupedServiceMediaView wov, OnDataChangedListener<RecordingItem> listener) {
        super(context, wov, listener);
        this.fragment = fragment;
    }

    @Override
    protected int getSlotSize(int index) {
        // Every index gets the same slot size of 3, whatever the item.
        return 3;
    }

    @Override
    protected void showImage(View v, int index, URI uri, BitmapDrawable image) {
        // A null image is ignored, so the row keeps whatever logo getView set.
        if(image != null) {
            ((ServiceAssetView) v).setServiceLogo(image, true);
        }
    }

    @Override
    public View getView(int i, View v, ViewGroup vp) {
        // Called first, so a pending load tied to a recycled view is dropped before the view is
        // rebound to another row.
        cancelLoad(v);

        RecordingItem ri = items.get(i);
        RecordingItem processedRecordingItem = fragment.getSelectedAsset();
        ServiceAssetView wiv;
        // Listeners are attached only on inflation; recycled views keep the ones set when they
        // were first created.
        if(v != null) {
            wiv = (ServiceAssetView) v;
        } else {
            LayoutInflater inflater = (LayoutInflater) vp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //inflate views via xml
            wiv = (ServiceAssetView) inflater.inflate(fragment.mListItemLayoutId, vp, false);

            //set up listener for actions
            wiv.setActionOnClickListener(fragment.mServiceAssetActionListener);
            wiv.setServiceAssetButtonsStrategy(fragment.mButtonsStrategy);

            wiv.setOnClickListener(fragment.mItemClickListener);

            wiv.setOnLongClickListener(fragment.mItemLongClickListener);
        }

        //Bind data from asset to views

        wiv.setEventAssetStartTimeDateFormat(fragment.mTimeFormat);
        // Binds with the time last set by the progress ticker, so new rows match the rows already
        // shown. The actions panel is hidden explicitly for other rows because a recycled view may
        // still show it.
        wiv.bind(ri, fragment.mLastResumeDate, fragment.mCacheManager);

        // If this media item is the selected one, show it's buttons
        if(ri.equals(processedRecordingItem) && fragment.isButtonsVisible())
            wiv.showActionsPanel(false);
        else
            wiv.hideActionsPanel(false);


        BitmapDrawable logoDrawable = null;
        // No load is started when appendDensityCode returns null.
        String logoLink = ImageUtils.appendDensityCode( vp.getContext().getResources().getDisplayMetrics(), ri.getLogo());
        //load image for asset
        if(logoLink != null) {
            // Any failure, such as a malformed URI, is swallowed and the row shows no logo.
            try {
                URI uri = URI.create(logoLink);

                // The size hint is applied only when both dimensions are positive.
                int dwlSize = wiv.getDesiredServiceLogoWidth(), dhlSize = wiv.getDesiredServiceLogoHeight();

                //desired size in pixels to use for loading bitmap
                if(dwlSize > 0 && dhlSize > 0) uri = BitmapDrawableProvider.withDesiredSize(uri, dwlSize, dhlSize, true);

                //lazy load (or from cache) logo
                logoDrawable = loadBitmap(uri);
                // On a cache miss the image loads in the background and arrives later through
                // showImage for index i.
                if(logoDrawable == null) loadImage(wiv, i, uri);
            } catch(Throwable t) {}
        }

        // Set even when null, so a recycled view drops the previous row's logo.
        wiv.setServiceLogo(logoDrawable, false);

        return wiv;
    }

}
