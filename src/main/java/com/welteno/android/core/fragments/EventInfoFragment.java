/*
 * Shows extended information for one scheduled event: a left header with the service logo, a right
 * header with id, start and end times and a progress bar, and a row of buttons. The recording item
 * and source type are stored in a bundle under two keys, and onCreateView reads them back from
 * saved state or from the arguments. While the view exists, the fragment listens to the recordings
 * scheduler, and a ProgressUpdater posted on progressHandler refreshes the bar every 10 seconds.
 * onDestroyView stops both.
 */
package com.welteno.android.core.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.scheduler.RecordingsLoadListener;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.ImageUtils;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.TimeProgressUtils;
import com.welteno.android.core.widgets.ViewIdResources;

import java.net.URI;
import java.util.Dictionary;
import java.util.List;

public class EventInfoFragment extends MediaAssetFragment<ScheduledItem> implements RecordingsLoadListener {

    /**
     * Item whose logo fills the left header and whose id names the service in shared text;
     * restored from the bundle in onCreateView.
     */
    private RecordingItem serviceAsset;
    private SourceType sourceType;

    /**
     * Package-visible so ProgressUpdater can repost itself; a new one is created on each
     * onCreateView.
     */
    ProgressUpdater progressUpdater;

    /**
     * Created in onCreate on the calling thread's looper; every progress tick runs and reposts on
     * it.
     */
    Handler progressHandler;

    /**
     * Writes both values under the same keys that onCreateView reads back, whether they come from
     * saved state or from the fragment arguments.
     */
    protected static void saveArguments(Bundle outState, RecordingItem serviceAsset, SourceType sourceType) {
        outState.putSerializable("PARAM_SERVICE_ASSET", serviceAsset);
        outState.putSerializable("PARAM_SOURCE_TYPE_ASSET", sourceType);
    }

    /**
     * Inflated in createRightHeader; ProgressUpdater looks up the progress bar in it on every
     * tick.
     */
    View rightHeaderView;
    private View leftHeaderView;

    @Override
    public View createLeftHeader(ViewGroup bodyView) {
        LayoutInflater localInflater = LayoutInflater.from(getActivity());
        leftHeaderView = localInflater.inflate(LayoutIds.epg_extended_info_left_header, bodyView, false);
        return leftHeaderView;
    }

    @Override
    public CharSequence getTitle(ScheduledItem asset) {
        return asset.getDescription();
    }

    @Override
    public void bindHeaders(View headerContent, View rightFragment, View buttonList, ScheduledItem asset) {
        ((TextView) rightFragment.findViewById(ViewIdResources.assetTitle)).setText(asset.getId());

        ((TextView) rightFragment.findViewById(ViewIdResources.assetStartTime)).setText(TimeProgressUtils.formatTime(asset.getStartTime()));
        ((TextView) rightFragment.findViewById(ViewIdResources.assetEndTime)).setText(TimeProgressUtils.formatTime(asset.getEndTime()));
        ((ProgressBar) rightFragment.findViewById(ViewIdResources.assetProgress)).setProgress(TimeProgressUtils.getCurrentProgressPercent(asset));

    }

    protected void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void onPendingLoaded(RecordingsSchedulerManager rsm, Dictionary<String,List<RecordingInfo>> pending) {
        updateInfo(false);
    }

    protected boolean visible = true;

    protected void setServiceAsset(RecordingItem serviceAsset) {
        this.serviceAsset = serviceAsset;
    }

    @Override
    public View createRightHeader(ViewGroup headerView) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        rightHeaderView = inflater.inflate(LayoutIds.epg_extended_info_right_header, headerView, false);
        return rightHeaderView;
    }

    @Override
    public View createButtons() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(LayoutIds.event_extended_info_buttons, null, false);
    }

    public RecordingItem getServiceAsset() {
        return serviceAsset;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    /**
     * Hook run after each progress refresh, every 10 seconds; it does nothing here.
     */
    protected void onProgressTick() {}

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Progress updates start in onCreateView only if progressHandler is non-null.
        if (savedState != null) {
            // When recreated from saved state, the fragment calls dismiss() before its handler is
            // created.
            dismiss();
        }
        progressHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes priority over the original arguments, and both use the keys written by
        // saveArguments. If neither bundle exists, the fields keep their current values.
        Bundle args = savedInstanceState!= null?savedInstanceState:getArguments();
        if (args != null) {
            setServiceAsset((RecordingItem) args.getSerializable("PARAM_SERVICE_ASSET"));
            setSourceType((SourceType) args.getSerializable("PARAM_SOURCE_TYPE_ASSET"));
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // grab the recorings manager to get live notifications on recordings
        RecordingsSchedulerManager.getInstance(getActivity().getApplicationContext()).addRecordingsListener(this);

        if (progressHandler !=null) {
            progressUpdater = new ProgressUpdater(this);
            // The first tick runs as soon as the handler processes it, and ProgressUpdater then
            // reposts itself every 10 seconds.
            progressHandler.post(progressUpdater);
        }

        // set our service logo
        if (serviceAsset != null) {
            Context appContext = getActivity().getApplicationContext();
            String logo = serviceAsset.getLogo();
            int width = 0;
            int height = 0;

            // Any failure, such as a malformed logo URI or leftHeaderView not yet inflated, is
            // swallowed so the view is still returned.
            try {
                if (logo != null) {
                    logo = ImageUtils.appendDensityCode(appContext.getResources().getDisplayMetrics(), logo);
                    ImageView iv = (ImageView) leftHeaderView.findViewById(ViewIdResources.serviceLogo);
                    BitmapDrawable bitmapDrawable = null;

                    BitmapDrawableProvider drawableProvider = BitmapDrawableProvider.getInstance(appContext);
                    ViewGroup.LayoutParams params = iv.getLayoutParams();
                    URI uri = URI.create(logo);
                    width = params.width;
                    height = params.height;
                    // Only a positive fixed size is requested; wrap_content (-2) or match_parent
                    // (-1), for example, leaves the URI unscaled.
                    if (width > 0 && height > 0) {
                        uri = BitmapDrawableProvider.withDesiredSize(uri,width,height,true);
                    }
                    // A cached drawable is set at once; otherwise the drawable loads
                    // asynchronously and LogoImageCallback sets it later.
                    bitmapDrawable = drawableProvider.get(uri);
                    if (bitmapDrawable == null) {
                        drawableProvider.load(uri,3,new LogoImageCallback(this,iv));
                    } else {
                        iv.setImageDrawable(bitmapDrawable);
                    }
                }
            } catch (Throwable t) {}
        }

        return view;
    }

    /**
     * Release resources upon the view destruction
     */
    @Override
    public void onDestroyView() {
        // remove ourselves from the recordings listener list
        RecordingsSchedulerManager.getInstance(getActivity().getApplicationContext()).removeRecordingsListener(this);
        // Removing the pending tick ends the reposting loop, so no refresh touches the destroyed
        // header.
        if (progressHandler != null ) {
            progressHandler.removeCallbacks(progressUpdater);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current asset and source type so onCreateView can restore them from
        // savedInstanceState.
        saveArguments(outState, getServiceAsset(), getSourceType());
        super.onSaveInstanceState(outState);
    }
}
