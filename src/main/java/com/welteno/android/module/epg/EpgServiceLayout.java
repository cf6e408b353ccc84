/*
 * Row view for one service in the EPG list. It caches its child views once in init and switches
 * between an info layout and an action-button layout. updateActionButtons decides which buttons
 * appear, how the button row's weight is split, and whether the left panel and playability marker
 * stay visible; buttonsShown records which layout is active.
 */
package com.welteno.android.module.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.widgets.ExtendedViewSwitcher;
import com.welteno.android.core.widgets.ServiceItemView;

public class EpgServiceLayout extends ServiceItemView {
    /**
     * Its maximum is set to 100 in init, so callers supply progress as a percentage.
     */
    public ProgressBar progressBar;

    public TextView eventTitleView;
    public TextView eventTimeView;
    private LinearLayout buttonsLayout;

    public ExtendedViewSwitcher viewNameLogoSwitcher;

    private View playabilityMarker;
    /**
     * True while the action buttons replace the top and bottom panels. Hiding them restores the
     * panels only when this is set.
     */
    private boolean buttonsShown;
    private ViewGroup leftPanel;
    private ViewGroup topPanel;
    private ViewGroup bottomPanel;

    public EpgServiceLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EpgServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpgServiceLayout(Context context, ViewGroup.LayoutParams layoutParams) {
        super(context, layoutParams);
    }

    /**
     * The inner views are looked up once here, after super.init has inflated the layout, so
     * updateActionButtons can reuse them without further lookups.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        // just cache the inner layouts here
        this.progressBar = (ProgressBar) findViewById(EpgViewIds.epgServiceProgress);
        progressBar.setMax(100);
        this.eventTitleView = (TextView) findViewById(EpgViewIds.epgServiceEventTitle);
        this.eventTimeView = (TextView) findViewById(EpgViewIds.epgServiceEventTime);
        this.buttonsLayout = (LinearLayout) findViewById(EpgViewIds.epgServiceButtonsLayout);
        this.viewNameLogoSwitcher = (ExtendedViewSwitcher) findViewById(EpgViewIds.serviceAssetViewNameLogoExtendedViewSwitcher);
        this.playabilityMarker = findViewById(EpgViewIds.serviceAssetViewPlayabilityMarker);
        this.leftPanel = (ViewGroup)findViewById(EpgViewIds.serviceAssetViewLeftPanelViewGroup);
        this.topPanel = (ViewGroup)findViewById(EpgViewIds.serviceAssetViewTopPanelViewGroup);
        this.bottomPanel = (ViewGroup)findViewById(EpgViewIds.serviceAssetViewBottomPanelViewGroup);
    }

    @Override
    protected int getLayoutId() {
        return EpgLayoutIds.epg_service;
    }


    /**
     * The button getters search the buttons layout on each call instead of caching the buttons.
     */
    public ImageButton getFavoritesButton() {
        return (ImageButton) buttonsLayout
                .findViewById(EpgViewIds.epgServiceFavoriteButton);
    }

    public ImageButton getLiveButton() {
        return (ImageButton) buttonsLayout
                .findViewById(EpgViewIds.epgServiceWatchButton);
    }

    public ImageButton getFollowOnTVButton() {
        return (ImageButton) buttonsLayout
                .findViewById(EpgViewIds.epgServiceFollowOnTVButton);
    }

    public ImageButton getPreviewButton() {
        return (ImageButton) buttonsLayout
                .findViewById(EpgViewIds.epgServicePreviewButton);
    }

    /**
     * Looks the marker up by id on each call instead of returning the cached field.
     */
    public View getPlayabilityMarker(){
        return findViewById(EpgViewIds.serviceAssetViewPlayabilityMarker);
    }

    /**
     * Showing the buttons hides the top and bottom panels. count starts at 3 for a playable
     * service and at 1 otherwise, and adds 1 for client tuning. Only playable with client tuning
     * reaches 4, which hides the left panel and marker and sets a weight sum of 4. For example,
     * not playable with client tuning gives 2, so the left panel stays and the weight sum is 3.
     */
    public void updateActionButtons(boolean areShown, boolean isPlayable,
            boolean isClientTuning) {
        playabilityMarker
                .setVisibility(isPlayable ? VISIBLE : INVISIBLE);
        if (areShown) {
            buttonsLayout.setVisibility(VISIBLE);
            topPanel.setVisibility(INVISIBLE);
            bottomPanel.setVisibility(INVISIBLE);
            int count;
            if (isPlayable) {
                count = 3;
                getLiveButton().setVisibility(VISIBLE);
                getPreviewButton().setVisibility(VISIBLE);
            }else{
                count = 1;
                getLiveButton().setVisibility(GONE);
                getPreviewButton().setVisibility(GONE);
            }
            if (isClientTuning) {
                count++;
                getFollowOnTVButton().setVisibility(VISIBLE);
            }else {
                getFollowOnTVButton().setVisibility(GONE);
            }
            if (count == 4){
                playabilityMarker.setVisibility(INVISIBLE);
                this.leftPanel.setVisibility(GONE);
                buttonsLayout.setWeightSum(4);

            }else {
                playabilityMarker.setVisibility(isPlayable? VISIBLE : INVISIBLE);
                this.leftPanel.setVisibility(VISIBLE);
                buttonsLayout.setWeightSum(3);
            }
            buttonsShown = true;
        } else if (buttonsShown) {
            playabilityMarker.setVisibility(isPlayable? VISIBLE : INVISIBLE);
            this.topPanel.setVisibility(VISIBLE);
            this.bottomPanel.setVisibility(VISIBLE);
            this.leftPanel.setVisibility(VISIBLE);
            buttonsLayout.setVisibility(GONE);
            buttonsShown = false;
        }
    }

}
