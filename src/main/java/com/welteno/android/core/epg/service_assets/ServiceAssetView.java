/*
 * Displays one channel row: its name or logo, the present event's title, start time and progress,
 * and up to four action buttons plus a playability marker whose visibility a pluggable strategy
 * decides. bind reads the strategy and the date format at the moment it runs, so their setters
 * must be called before it. bind stores the item, counts the buttons the strategy reports as shown
 * and hides the actions row when none are. showActionsPanel later uses that count to put the
 * actions row in place of the top and bottom panels. updateProgress can be called alone to move
 * the bar to a new time.
 */
package com.welteno.android.core.epg.service_assets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduleResult;
import com.welteno.android.core.epg.LayoutResources;
import com.welteno.android.core.epg.ViewIds;
import com.welteno.android.core.util.FavoritesManager;
import com.welteno.android.core.widgets.ExtendedViewSwitcher;
import com.welteno.android.core.widgets.ImageToggleButton;
import com.welteno.android.core.widgets.layouts.CheckableRelativeLayout;

import java.text.DateFormat;
import java.util.Date;

public class ServiceAssetView extends CheckableRelativeLayout {

    private TextView nameTextView;

    private ImageView logoImageView;

    private ExtendedViewSwitcher nameLogoViewSwitcher;

    private TextView eventNameTextView;

    private TextView eventTimeTextView;

    private ProgressBar eventProgressBar;

    private View accessoryButton;

    private ViewGroup leftPanelViewGroup;
    private ViewGroup topPanelViewGroup;
    private LinearLayout actionsViewGroup;
    private ViewGroup rightPanelViewGroup;
    private ViewGroup bottomPanelViewGroup;

    private ImageButton playButton;
    private ImageButton previewButton;
    private ImageButton followOnTVButton;
    private ImageToggleButton favoriteButton;

    private View playabilityMarker;

    /**
     * Package-visible item last given to bind. updateProgress reads its present event again on
     * each call.
     */
    RecordingItem serviceAsset;

    private IServiceAssetButtonsStrategy buttonsStrategy;

    /**
     * Number of buttons the strategy reported as shown on the last bind, from 0 to 4.
     */
    private int visibleButtonCount;

    private DateFormat eventAssetStartTimeDateFormat;

    ServiceAssetActionListener actionOnClickListener;

    /**
     * Is false only while bind runs the strategy's update calls, which includes setting the
     * favourite button's checked state, and true at all other times.
     */
    boolean updatingButtons;

    public ServiceAssetView(Context context) {
        super(context);
        init();
    }

    public ServiceAssetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServiceAssetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // In the layout editor nothing is inflated and every child field stays null.
        if (isInEditMode()) {
            return;
        }
        updatingButtons = true;

        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below find them.
        LayoutInflater.from(getContext()).inflate(getLayoutId(),
                this, true);

        nameTextView = (TextView) findViewById(ViewIds.serviceAssetViewNameTextView);
        logoImageView = (ImageView) findViewById(ViewIds.serviceAssetViewLogoImageView);
        nameLogoViewSwitcher = (ExtendedViewSwitcher) findViewById(ViewIds.serviceAssetViewNameLogoExtendedViewSwitcher);
        playabilityMarker = findViewById(ViewIds.serviceAssetViewPlayabilityMarker);
        eventNameTextView = (TextView) findViewById(ViewIds.serviceAssetViewEventNameTextView);
        eventTimeTextView = (TextView) findViewById(ViewIds.serviceAssetViewEventTimeTextView);
        eventProgressBar = (ProgressBar) findViewById(ViewIds.serviceAssetViewEventProgressBar);
        accessoryButton = findViewById(ViewIds.serviceAssetViewAccessoryButton);

        actionsViewGroup = (LinearLayout) findViewById(ViewIds.serviceAssetViewActionsViewGroup);
        // The buttons are looked up inside the actions group, so a layout without that group
        // throws here.
        playButton = (ImageButton) actionsViewGroup.findViewById(ViewIds.serviceAssetViewPlayButton);
        previewButton = (ImageButton) actionsViewGroup.findViewById(ViewIds.serviceAssetViewPreviewButton);
        followOnTVButton = (ImageButton) actionsViewGroup.findViewById(ViewIds.serviceAssetViewFollowOnTVButton);
        favoriteButton = (ImageToggleButton) actionsViewGroup.findViewById(ViewIds.serviceAssetViewFavoriteButton);

        leftPanelViewGroup = (ViewGroup) findViewById(ViewIds.serviceAssetViewLeftPanelViewGroup);
        topPanelViewGroup = (ViewGroup) findViewById(ViewIds.serviceAssetViewTopPanelViewGroup);
        rightPanelViewGroup = (ViewGroup) findViewById(ViewIds.serviceAssetViewRightPanelViewGroup);
        bottomPanelViewGroup = (ViewGroup) findViewById(ViewIds.serviceAssetViewBottomPanelViewGroup);

        // Each listener receives this view so it can act on the current item.
        playButton.setOnClickListener(new ServiceAssetPlayClickListener(this));
        previewButton.setOnClickListener(new ServiceAssetPlayClickListener(this));
        followOnTVButton.setOnClickListener(new ServiceAssetRecordClickListener(this));
        favoriteButton.setOnCheckedChangeListener(new ServiceAssetCheckedListener(this));
        accessoryButton.setOnClickListener(new ServiceAssetDetailsClickListener(this));
    }

    /**
     * Returns the layout id of the view.
     */
    private int getLayoutId() {
        return LayoutResources.view_service_asset;
    }

    public void setServiceLogo(Drawable drawable, boolean animate) {
        logoImageView.setImageDrawable(drawable);

        // child 1 shows the logo, child 0 the name
        int logoChild = drawable != null ? 1 : 0;

		// The switcher may be missing from the layout. Switching only when the wanted child
		// differs keeps a repeated bind from replaying the animation; a null drawable selects
		// child 0, the name.
		if (nameLogoViewSwitcher != null && logoChild != nameLogoViewSwitcher.getDisplayedChild()) {
			nameLogoViewSwitcher.showChild(logoChild,	animate);
		}
    }

    public void bind(RecordingItem serviceAsset, Date calendarTime, FavoritesManager favoritesManager) {
        this.serviceAsset = serviceAsset;
        // The count is reset so that buttons from an earlier item are not counted again.
        this.visibleButtonCount = 0;
        
        ScheduleResult scheduleResult;
        IServiceAssetButtonsStrategy usedButtonsStrategy;

        // update the service asset name
        if (this.serviceAsset != null) {
            nameTextView.setText(this.serviceAsset.getName());
            scheduleResult = this.serviceAsset.getPresentEvent();
            usedButtonsStrategy = buttonsStrategy;
        } else {
            nameTextView.setText(null);
            scheduleResult = null;
            usedButtonsStrategy = null;
        }
        
        // A null item is handled like a missing strategy: every button and the marker are hidden
        // and the count stays 0.
        if(usedButtonsStrategy != null) {
        	updatingButtons = false;
            if (usedButtonsStrategy.updatePlayButton(playButton, this.serviceAsset)) {
            	visibleButtonCount++;
            }
            if (usedButtonsStrategy.updatePreviewButton(previewButton, this.serviceAsset)) {
            	visibleButtonCount++;
            }
            if (usedButtonsStrategy.updateFollowOnButton(followOnTVButton, this.serviceAsset)) {
            	visibleButtonCount++;
            }
            if (usedButtonsStrategy.updateFavoriteButton(favoriteButton, this.serviceAsset, favoritesManager)) {
            	visibleButtonCount++;
            }
            // The marker uses the accessory rule, and its result does not count as a button.
            usedButtonsStrategy.updateAccessoryVisibility(playabilityMarker, this.serviceAsset);
            updatingButtons = true;
        } else {
        	playabilityMarker.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            previewButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            followOnTVButton.setVisibility(View.GONE);
        }
        
        // Only hides. When buttons are visible the panels are left as they were, and
        // showActionsPanel has to be called to show the actions row.
        if (visibleButtonCount == 0) {
        	hideActionsPanel(false);
        }

        if (scheduleResult != null) {
            // The event line shows the present event's id.
            eventNameTextView.setText(scheduleResult != null ? scheduleResult.getId() : null);

            Date startTime = scheduleResult.getStartTime();
            if (startTime != null) {
                // Without a set date format the start time falls back to Date.toString.
                eventTimeTextView.setText(eventAssetStartTimeDateFormat != null ? eventAssetStartTimeDateFormat.format(startTime) : startTime.toString());
            } else {
                eventTimeTextView.setText(null);
            }
        } else {
            eventNameTextView.setText(null);
            eventTimeTextView.setText(null);
        }
        updateProgress(calendarTime);
    }

    public void updateProgress(Date calendarTime) {
    	if (eventProgressBar != null) {
    		ScheduleResult scheduleResult = serviceAsset != null ? serviceAsset.getPresentEvent() : null;
    		
    		if (scheduleResult != null) { 
    			try {
    				// The bar's maximum is the event duration, and its progress is the time
    				// elapsed since the start, clamped into 0 to duration.
    				int duration = (int) scheduleResult.getDuration();
    				eventProgressBar.setMax(duration);
    				
    				Date startTime = scheduleResult.getStartTime();
    				int offset = 0;
    				if (startTime != null && calendarTime != null) {
    					// With a start of 10:00:00, a calendar time of 10:15:00 and a duration of
    					// 3,600,000, the offset is 900,000 ms and the bar fills a quarter. A time
    					// before the start gives 0, and a time after the end gives the full
    					// duration.
    					offset = (int) (calendarTime.getTime() - startTime.getTime());
    					if (offset < 0) {
    						offset = 0;
    					} else if (offset > duration) {
    						offset = duration;
    					}
    				}
    				eventProgressBar.setProgress(offset);
    			} catch (Throwable e) {
    				Log.e("ServiceAssetView", "Could not update progress!", e);
    				eventProgressBar.setProgress(0);
    				eventProgressBar.setMax(1);
    			} 
    		} else {
    			// A maximum of 1 with progress 0 shows an empty bar when there is no event.
    			eventProgressBar.setProgress(0);
    			eventProgressBar.setMax(1);
    		}
    	}
    }
    
    public boolean showActionsPanel(boolean animate) {
    	// With no visible buttons nothing changes.
    	if(visibleButtonCount  > 0) {
    		// 4 is the maximum number of buttons per assetView
    		if (visibleButtonCount == 4){
    			leftPanelViewGroup.setVisibility(View.GONE);
    			actionsViewGroup.setWeightSum(4);
    		} else {
    			leftPanelViewGroup.setVisibility(View.VISIBLE);
    			actionsViewGroup.setWeightSum(3);
    		}
    		
    		// INVISIBLE keeps the top and bottom panels' space, so the row height does not change
    		// while the actions show.
    		topPanelViewGroup.setVisibility(View.INVISIBLE);
    		bottomPanelViewGroup.setVisibility(View.INVISIBLE);
    		actionsViewGroup.setVisibility(View.VISIBLE);
    	}
    	// Returns false in every case.
    	return false;
    }
    
    /**
     * Restores the panels that showActionsPanel hid and takes the actions row out of the layout.
     */
    public void hideActionsPanel(boolean animate) {
    	leftPanelViewGroup.setVisibility(View.VISIBLE);
		topPanelViewGroup.setVisibility(View.VISIBLE);
    	bottomPanelViewGroup.setVisibility(View.VISIBLE);
    	actionsViewGroup.setVisibility(View.GONE);
    }

    public int getDesiredServiceLogoHeight() {
        ViewGroup.LayoutParams lp = logoImageView.getLayoutParams();
        // A non-positive height, such as MATCH_PARENT or WRAP_CONTENT, is reported as 0.
        return lp.height > 0 ? lp.height : 0;
    }

    public int getDesiredServiceLogoWidth() {
        ViewGroup.LayoutParams lp = logoImageView.getLayoutParams();
        return lp.width > 0 ? lp.width : 0;
    }

    /**
     * Sets whether the accessory view shall be visible or not.
     * 
     * @param visible the accessory view's visibility
     */
    public void setAccessoryViewVisible(boolean visible) {
        // Hides the whole right panel, not just the accessory button inside it.
        rightPanelViewGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionOnClickListener(ServiceAssetActionListener actionOnClickListener) {
        this.actionOnClickListener = actionOnClickListener;
    }

    public void setEventAssetStartTimeDateFormat(DateFormat eventAssetStartTimeDateFormat) {
        this.eventAssetStartTimeDateFormat = eventAssetStartTimeDateFormat;
    }

    public void setServiceAssetButtonsStrategy(IServiceAssetButtonsStrategy buttonsStrategy) {
        this.buttonsStrategy = buttonsStrategy;
    }
}
