/*
 * Extends the event info dialog with an EPG button bar for live playback, preview, sharing,
 * follow-on-TV and reminders, and keeps those buttons in step with the clock. A button strategy
 * created in onAttach and dropped in onDetach decides each button's state. refreshButtons passes
 * it the current time, service asset and event when the view is created, when headers are bound
 * and on every progress tick. Clicks are forwarded to the hosting activity only when it implements
 * the matching listener interface.
 */
package com.welteno.android.module.epg;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.epg.event_assets.BasicEventAssetButtonsStrategy;
import com.welteno.android.core.epg.event_assets.IEventAssetButtonsStrategy;
import com.welteno.android.core.fragments.EventInfoFragment;
import com.welteno.android.core.fragments.SharingClickListener;
import com.welteno.android.core.widgets.ImageToggleButton;
import com.welteno.android.module.epg.listeners.EpgActionHandler;
import com.welteno.android.module.reminders.ReminderActionListener;
import com.welteno.android.module.reminders.calendar.EventMatcher;

import java.util.ArrayList;
import java.util.Date;

public class EpgExtendedInfoFragment extends EventInfoFragment {

    private IEventAssetButtonsStrategy assetButtonsStrategy;
    private RuntimeConfiguration runtimeConfiguration;
    
    private View contentView;
    private View buttonsView;

    /**
     * Fills the arguments bundle with the arrow mode from the slot size, the event with its list
     * and position, and finally the service asset and source type. The null check covers a
     * fragment that has no arguments yet.
     */
    public static EpgExtendedInfoFragment newInstance(int slotSize, RecordingItem serviceAsset, SourceType sourceType, ScheduledItem eventAsset, ArrayList<ScheduledItem> eventAssets, int position) {
        EpgExtendedInfoFragment instance = new EpgExtendedInfoFragment();
        Bundle args = instance.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        putArrowsMode(args, slotSize);
        putAssetArguments(args, eventAsset, eventAssets, position);
        saveArguments(args, serviceAsset, sourceType);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void bindHeaders(View progressView, View contentView, View buttonsView, ScheduledItem asset) {
        // Refreshes after the superclass binds the new asset, so the buttons reflect that asset
        // rather than the previous one.
        super.bindHeaders(progressView, contentView, buttonsView, asset);
        refreshButtons();
    }

    @Override
    protected void onProgressTick() {
        // Each tick re-evaluates button state with a new time, so the buttons follow the clock
        // without rebinding.
        super.onProgressTick();
        refreshButtons();
    }

    @Override
    public View createRightHeader(ViewGroup parent) {
        // The header view is kept because refreshButtons looks up the asset state image inside it.
        return this.contentView = super.createRightHeader(parent);
    }

    @Override
    public View createButtons() {
    	// Inflated without a parent; the view is stored because refreshButtons finds its buttons
    	// later.
    	this.buttonsView = LayoutInflater.from(getActivity()).inflate(
        		EpgLayoutIds.epg_extended_info_buttons, null, false);
    	
    	this.buttonsView.findViewById(EpgViewIds.epgPlayButton).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Play and preview dismiss the dialog before handing the service asset to the
                // activity, while follow-me leaves the dialog open.
                if (getActivity() instanceof LiveButtonListener) {
                    dismiss();
                    ((LiveButtonListener) getActivity()).onLiveButtonClick(v, getServiceAsset());
                }
            }
        });
    	
    	this.buttonsView.findViewById(EpgViewIds.epgPreviewButton).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof EpgActionHandler) {
                    dismiss();
                    ((EpgActionHandler) getActivity()).onItemClicked(v, getServiceAsset());
                }
            }
        });

    	this.buttonsView.findViewById(EpgViewIds.epgShareButton).setOnClickListener(new SharingClickListener(this));

    	this.buttonsView.findViewById(EpgViewIds.epgFollowMeButton).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof FollowOnTvListener) {
                    ((FollowOnTvListener) getActivity()).onFollowOnTvClick(v, getServiceAsset());
                }
            }
        });
    	
        ((ImageToggleButton)this.buttonsView.findViewById(EpgViewIds.epgReminderButton)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Prefers the shown description text and falls back to the event title when that
                // view or its text is null.
                String description = descriptionView != null && descriptionView.getText() != null
                        ? descriptionView.getText().toString() 
                        : getTitle(getAsset()).toString();

                if (getActivity() instanceof ReminderActionListener) {
                    ((ReminderActionListener)getActivity()).onReminderAction(v, getServiceAsset(), getAsset(), description);
                }
            }
        });
    	return this.buttonsView;
    }
    
    /**
     * Does nothing until onAttach has created the strategy. Once a strategy exists, contentView
     * and buttonsView must already be set, because both are dereferenced. Each button is updated
     * only if its view is found, and all updates share one Date taken at the start, so every
     * button judges the same instant.
     */
    protected void refreshButtons() {
    	if (assetButtonsStrategy != null) {
    		ImageView assetStateImage = (ImageView)this.contentView.findViewById(EpgViewIds.assetStateImage);
    		ImageButton liveButton = (ImageButton)this.buttonsView.findViewById(EpgViewIds.epgPlayButton);
    		ImageButton scheduledButton = (ImageButton)this.buttonsView.findViewById(EpgViewIds.epgPreviewButton);
    		ImageButton reminderButton = (ImageButton)this.buttonsView.findViewById(EpgViewIds.epgShareButton);
    		ImageButton liveFollowMeButton = (ImageButton)this.buttonsView.findViewById(EpgViewIds.epgFollowMeButton);
    		ImageToggleButton reminderToggle = (ImageToggleButton)this.buttonsView.findViewById(EpgViewIds.epgReminderButton);
    		
    		Date currentTime = new Date();
    		RecordingItem recordingItem = getServiceAsset();
    		ScheduledItem scheduledItem = getAsset();
    		if (liveButton != null) {  
        		assetButtonsStrategy.updateStatusButton(liveButton, currentTime, recordingItem, scheduledItem);
        	}
    		if (scheduledButton != null) {  
        		assetButtonsStrategy.updateScheduledButton(scheduledButton, currentTime, recordingItem, scheduledItem);
        	}
    		if (reminderButton != null) {  
        		assetButtonsStrategy.updateReminderButton(reminderButton, currentTime, recordingItem, scheduledItem);
        	}
    		if (assetStateImage != null) {
        		assetButtonsStrategy.updateStatusIcon(assetStateImage, currentTime, recordingItem, scheduledItem);
    		}
    		if (liveFollowMeButton != null) {
        		assetButtonsStrategy.updateLiveButton(liveFollowMeButton, currentTime, recordingItem, scheduledItem);
        	}
    		// The hosting activity must implement EventMatcher; its match result for this service
    		// and event sets the toggle.
    		if (reminderToggle != null) {
        		assetButtonsStrategy.updateReminderToggle(reminderToggle, scheduledItem
        				, ((EventMatcher)this.getActivity()).matches(recordingItem, scheduledItem));
        	}
    	}
    }
    
    @Override
    public void onAttach(Activity activity) {
    	// Built from the application-wide runtime configuration before delegating to the
    	// superclass.
    	this.runtimeConfiguration = RuntimeConfigurationProvider.get(activity.getApplicationContext());
        this.assetButtonsStrategy = new BasicEventAssetButtonsStrategy(runtimeConfiguration);
    	super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View result = super.onCreateView(inflater, container, savedInstanceState);
    	// Gives the strategy the source type before the first refresh, so the first button
    	// decisions already use it.
    	if (assetButtonsStrategy != null) {
    		assetButtonsStrategy.setSourceType(getSourceType());
    	}
    	refreshButtons();
        return result;
    }

    @Override
    public void onDetach() {
    	super.onDetach();
    	// With the strategy gone, any later refreshButtons call, such as a progress tick, does
    	// nothing.
    	this.assetButtonsStrategy = null;
    	this.runtimeConfiguration = null;
    }
    
}
