/*
 * Shows the extended details page of one VOD program: play and trailer buttons, description,
 * parental rating, tag rows, a resume button and a poster image. Both setAsset and onCreateView
 * feed into bindAsset, which fills every widget from the Program. When the layout has no height
 * yet, the poster load is stored in a OneShotLayoutListener and runs after the next global layout.
 * The fragment is retained, so the asset and miniature URI fields carry the current program, and
 * they are read back from the saved Bundle only when those fields are empty. Button clicks go to
 * listener classes that receive this fragment.
 */
package com.welteno.android.module.vod;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.media.resume.ResumeManager;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.StringUtils;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.util.bitmap.DesiredSize;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.concurrent.Future;

public class VodExtendedInfoPageFragment extends Fragment {

    private static final String TAG = "VodExtendedInfoPage";

    /**
     * Bundle keys are prefixed with the class name so they don't collide with other entries in the
     * same saved state.
     */
    private static final String ASSET_SAVED_STATE = VodExtendedInfoPageFragment.class.getName() + ':' + "VodAsset";

    private static final String ASSET_MINIATURE_URI = VodExtendedInfoPageFragment.class.getName() + ':' + "VodAssetMiniatureURI";

    /**
     * Hides the value's whole row (the TextView's parent) when the count is zero or negative; e.g.
     * a release year of 0 for a missing asset hides the year row, while 1999 shows "1999".
     */
    private static void setCountValue(View view, int value, int textViewId) {
        TextView textView = (TextView) view.findViewById(textViewId);
        ((View) textView.getParent()).setVisibility((value > 0) ? View.VISIBLE : View.GONE);
        textView.setText(String.format("%d", value));
    }

    /**
     * Program currently shown; read by getAsset and kept across recreation through
     * setRetainInstance and onSaveInstanceState.
     */
    Program asset;

    /**
     * Cache key of a small poster that may already be in the BitmapDrawableProvider, shown at once
     * while the full image loads.
     */
    private URI miniatureUri;

    /**
     * Held weakly so the fragment does not keep the activity alive; null when the activity does
     * not implement VodPageActionListener.
     */
    WeakReference<VodPageActionListener> listener;

    private RuntimeConfiguration configuration;

    private ResumeManager resumeHelper;

    /**
     * Blank and whitespace-only strings count as null: "  " trims to empty, becomes null, and the
     * row's parent is hidden with the text cleared; otherwise the trimmed text is shown.
     */
    private static void setTagValue(View view, String value, int textViewId) {
        final TextView textView = (TextView) view.findViewById(textViewId);
        View parent = (View) textView.getParent();
        if (value != null) {
            value = value.trim();
            if (value.isEmpty()) {
                value = null;
            }
        }
        parent.setVisibility((value != null) ? View.VISIBLE : View.GONE);
        textView.setText(value);
    }

    /**
     * Resume is offered only when ResumeManager holds a bookmark for the asset; called from
     * bindAsset and again on each onResume.
     */
    private void updateResumeButton(View view, Program asset) {
        View resumeButton = view.findViewById(VodViewIds.vodExtendedInfoResumeButton);
        if (resumeHelper.hasBookmark(asset)) {
            resumeButton.setVisibility(View.VISIBLE);
        } else {
            resumeButton.setVisibility(View.GONE);
        }
    }

    private boolean isAvailable(Program asset2){
        return false;
    }

    /**
     * Rebinds every widget to the given asset; a null asset disables play and trailer and clears
     * the texts. resizeCallback decides when the poster loads: non-null stores the PosterLoadTask
     * as pending for after layout, null runs it now.
     */
    private void bindAsset(View view, Program asset, URI miniatureUri, OneShotLayoutListener resizeCallback) {
        final View playButton = view.findViewById(VodViewIds.vodExtendedInfoPlayButton);
        final View trailerButton = view.findViewById(VodViewIds.vodExtendedInfoTrailerButton);
        final ProgressBar loadingBar = (ProgressBar) view.findViewById(VodViewIds.vodExtendedInfoImageLoadingProgressBar);
        final TextView description = (TextView) view.findViewById(VodViewIds.vodExtendedInfoDescription);
        final ScrollView scrollView = (ScrollView) view.findViewById(VodViewIds.vodExtendedInfoScrollView);
        final TextView pegiRatingValue = (TextView) view.findViewById(VodViewIds.tagRatingValue);
        final ImageView pegiRatingImage = (ImageView) view.findViewById(VodViewIds.tagRatingImage);
        final ImageView image = (ImageView) view.findViewById(VodViewIds.vodExtendedInfoImage);
        final View availabilityImage = view.findViewById(VodViewIds.vodExtendedInfoAvailabilityMarker);
        // The rating TextView sits two levels below the block whose visibility is set.
        final View pegiLayout = (View) pegiRatingValue.getParent().getParent();
        final Object tag = image.getTag();
        int pegi;
        // A Future left in the image tag is an earlier poster load; it is cancelled before a new
        // one starts, and any failure while cancelling is ignored.
        if (tag != null) {
            if (tag instanceof Future<?>) {
                try {
                    ((Future<?>) tag).cancel(true);
                } catch (Throwable exception) {
                    // Ignore
                }
                image.setTag(null);
            }
        }
        // Play is enabled only when a source resolves for the asset under the current
        // configuration; the trailer button below checks the alternative source the same way.
        if (asset == null || RecordingUtils.resolveSource(configuration, asset, null) == null) {
            playButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
        }
        if (asset == null || RecordingUtils.resolveAlternativeSource(configuration, asset, null) == null) {
            trailerButton.setEnabled(false);
        } else {
            trailerButton.setEnabled(true);
        }
        description.setText((asset != null) ? StringUtils.unescapeHtml(asset.getDescription()) : null);
        pegi = (asset != null) ? asset.getParentalRating() : 0;
        pegiLayout.setVisibility(View.VISIBLE);
        pegiRatingImage.setImageResource(VodParentalFormatter.getParentalRatingIcon(pegi));
        pegiRatingValue.setText(VodParentalFormatter.formatMinimumAge(view.getContext(), pegi));
        setCountValue(view, (asset != null)?asset.getReleaseYear():0, VodViewIds.tagYearValue);
        setTagValue(view, (asset != null)?asset.getGenre():null, VodViewIds.tagGenreValue);
        setTagValue(view, (asset != null)?asset.getDirector():null, VodViewIds.tagDirectorValue);
        setTagValue(view, (asset != null)?asset.getActors():null, VodViewIds.tagActorsValue);
        // Integer division by 60000 drops partial minutes: 9,000,000 ms gives "150" plus the
        // minute label, while anything under 60,000 ms gives 0 and hides the duration row.
        long minutes = (asset != null) ? (asset.getDurationMillis() / 60000L) : 0;
        setTagValue(view, (minutes > 0) ? ((minutes + " " + view.getContext().getString(VodStringIds.general_minute_maker))) : null, VodViewIds.tagDurationValue);
        setTagValue(view, (asset != null)?asset.getCountryOfOrigin():null, VodViewIds.tagCountryOfOriginValue);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // Scrolls back to the top so a new asset does not open at the previous one's scroll
        // position.
        scrollView.fullScroll(View.FOCUS_UP);
        BitmapDrawableProvider provider = BitmapDrawableProvider.getInstance(view.getContext().getApplicationContext());
        // The miniature is used only if the provider still has it; otherwise miniatureUri is
        // reset, so the loading bar is shown and handed to the task.
        BitmapDrawable miniatureDrawable = (miniatureUri != null) ? provider.get(miniatureUri) : null;
        if (miniatureDrawable == null) {
            miniatureUri = null;
        }
        // Resets the image to wrap content with no drawable, background or size limits before the
        // branch below sets it up again.
        final ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(layoutParams);
        image.setImageDrawable(null);
        image.setBackgroundResource(0);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        applyImageLimits(image, null);
        if (asset != null) {
            boolean available = isAvailable(asset);
            if (availabilityImage != null) {
                availabilityImage.setVisibility(available ? View.VISIBLE : View.GONE);
            }
        }
        // Without an image URL the image fills its parent with the placeholder poster background,
        // and the tag is cleared so no Future is left behind.
        if ((asset == null) || (asset.getImageUrl() == null) || asset.getImageUrl().isEmpty()) {
            loadingBar.setVisibility(View.GONE);
            applyImageLimits(image, null);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            image.setLayoutParams(layoutParams);
            image.setBackgroundResource(DrawableIds.poster_background);
            image.setTag(null);
        } else {
            // With a cached miniature the loading bar stays hidden and the task gets no bar to
            // manage.
            loadingBar.setVisibility((miniatureUri != null) ? View.GONE : View.VISIBLE);
            PosterLoadTask resizeAndLoad = new PosterLoadTask(image, (miniatureUri != null) ? null : loadingBar, provider, miniatureDrawable, asset.getImageUrl());
            // Deferred when the caller found no laid-out height yet; the listener runs the task
            // after layout, otherwise it runs immediately.
            if (resizeCallback != null) {
                resizeCallback.pending = resizeAndLoad;
            } else {
                resizeAndLoad.run();
            }
        }
        updateResumeButton(view, asset);
    }

    /**
     * Null limits lift every constraint (max Integer.MAX_VALUE, min 0); otherwise min and max are
     * both pinned to the given size, fixing the image at exactly that width and height.
     */
    static void applyImageLimits(ImageView image, DesiredSize limits) {
        image.setMaxHeight((limits != null) ? limits.height : Integer.MAX_VALUE);
        image.setMinimumHeight((limits != null) ? limits.height : 0);
        image.setMaxWidth((limits != null) ? limits.width : Integer.MAX_VALUE);
        image.setMinimumWidth((limits != null) ? limits.width : 0);
    }

    public Program getAsset() {
        return asset;
    }

    /**
     * Stores the asset even when no view exists yet, so onCreateView binds it later. With a view,
     * a parent height above zero means layout is done and binding is immediate. Otherwise
     * bindAsset first puts the pending task into the listener, and only then is the listener
     * registered.
     */
    public void setAsset(Program asset, URI miniatureUri) {
        this.asset = asset;
        this.miniatureUri = miniatureUri;
        View view = getView();
        if (view != null) {
            View contentView = view.findViewById(VodViewIds.vodExtendedInfoImage);
            View parentView = (View) contentView.getParent();

            if (parentView.getHeight() > 0) {
                bindAsset(view, this.asset, this.miniatureUri, null);
            } else {
                OneShotLayoutListener resizeCallback = new OneShotLayoutListener(view);
                bindAsset(view, this.asset, this.miniatureUri, resizeCallback);
                view.getViewTreeObserver().addOnGlobalLayoutListener(resizeCallback);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any activity that does not implement VodPageActionListener leaves the listener null.
        if (activity instanceof VodPageActionListener) {
            VodPageActionListener pageListener = (VodPageActionListener) activity;
            listener = new WeakReference<VodPageActionListener>(pageListener);
        } else {
            listener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; bindAsset needs it to resolve sources, so it must be set before any view
        // is bound.
        configuration = RuntimeConfigurationProvider.get(getActivity().getApplicationContext());
        // Retained: the instance and its asset field survive configuration changes, which is why
        // onCreateView checks this.asset before the saved Bundle.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opened each time the view is created and closed in onDestroy; updateResumeButton queries
        // it for bookmarks.
        resumeHelper = ResumeManager.getInstance();
        resumeHelper.open(getActivity(), 0);
        AppLog.v(TAG, "> onCreateView(LayoutInflater, ViewGroup, Bundle)");
        View view = inflater.inflate(LayoutIds.vod_extended_info_page, container, false);
        AppLog.v(TAG, "< onCreateView(LayoutInflater, ViewGroup, Bundle)");
        Program asset;
        URI miniatureUri;
        // Sources are tried in order: retained field first, then the saved Bundle (copied back
        // into the fields), else there is nothing to bind.
        if (this.asset != null) {
            asset = this.asset;
            miniatureUri = this.miniatureUri;
        } else if (savedInstanceState != null) {
            asset = (Program) savedInstanceState.getSerializable(ASSET_SAVED_STATE);
            miniatureUri = (URI) savedInstanceState.getSerializable(ASSET_MINIATURE_URI);
            this.asset = asset;
            this.miniatureUri = miniatureUri;
        } else {
            asset = null;
            miniatureUri = null;
        }
        final View nextPageButton = view.findViewById(VodViewIds.vodExtendedInfoNextButton);
        final View previousPageButton = view.findViewById(VodViewIds.vodExtendedInfoPreviousButton);
        final View playAssetButton = view.findViewById(VodViewIds.vodExtendedInfoPlayButton);
        final View trailerAssetButton = view.findViewById(VodViewIds.vodExtendedInfoTrailerButton);
        final View resumeTrailerAsset = view.findViewById(VodViewIds.vodExtendedInfoResumeButton);
        nextPageButton.setOnClickListener(new PrimaryActionClickListener(this));
        previousPageButton.setOnClickListener(new SecondaryActionClickListener(this));
        playAssetButton.setOnClickListener(new PrimaryAssetActionClickListener(this));
        trailerAssetButton.setOnClickListener(new SecondaryAssetActionClickListener(this));
        resumeTrailerAsset.setOnClickListener(new TertiaryAssetActionClickListener(this));
        // All four buttons start disabled; bindAsset re-enables play and trailer when sources
        // resolve, and nothing here enables next or previous.
        nextPageButton.setEnabled(false);
        previousPageButton.setEnabled(false);
        playAssetButton.setEnabled(false);
        trailerAssetButton.setEnabled(false);
        if (asset != null) {
            // A fresh view has no layout yet, so the poster load here is always deferred to the
            // first global layout.
            OneShotLayoutListener resizeCallback = new OneShotLayoutListener(view);
            bindAsset(view, asset, miniatureUri, resizeCallback);
            view.getViewTreeObserver().addOnGlobalLayoutListener(resizeCallback);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumeHelper.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            // Drops the reference to the activity as the fragment detaches.
            listener.clear();
        }
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the resume button each time the fragment resumes with an asset.
        if (asset != null) {
            View view = getView();
            updateResumeButton(view, asset);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are saved; on restore an absent key reads back as null, which
        // matches the empty case in onCreateView.
        if (asset != null) {
            outState.putSerializable(ASSET_SAVED_STATE, asset);
        }
        if (miniatureUri != null) {
            outState.putSerializable(ASSET_MINIATURE_URI, miniatureUri);
        }
    }
}
