/*
 * Extends the event info fragment with play, share, follow-me and reminder buttons whose states
 * come from a button strategy. newInstance stores the arrow mode, event list, service asset,
 * source type and a play-enabled flag in the arguments. The strategy is created in onAttach and
 * dropped in onDetach. createRightHeader and createButtons keep references to the thumbnail and
 * button views, and updateButtonStates refreshes the controls on bind, on each progress tick and
 * after the view is created. While play is disabled, the play and follow-me buttons are updated
 * with a null service asset.
 */
package com.welteno.android.module.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.epg.event_assets.BasicEventAssetButtonsStrategy;
import com.welteno.android.core.epg.event_assets.IEventAssetButtonsStrategy;
import com.welteno.android.core.fragments.EventInfoFragment;
import com.welteno.android.core.fragments.SharingClickListener;
import com.welteno.android.core.util.ModuleUtils;
import com.welteno.android.core.widgets.ImageToggleButton;
import com.welteno.android.module.reminders.calendar.EventMatcher;

import java.util.ArrayList;
import java.util.Date;

/**
 * Dialog used to show extended program info.
 */
public class LiveExtendedInfoDialog extends EventInfoFragment
{
    /**
     * Created on attach and cleared on detach; updateButtonStates does nothing while it is null.
     */
    private IEventAssetButtonsStrategy buttonsStrategy;
    /**
     * Set by createRightHeader; updateButtonStates dereferences it without a null check, so the
     * header must exist before buttons are updated.
     */
    private View thumbnailView;
    /**
     * Restored in onCreateView from the saved state or the arguments, and defaults to true.
     */
    private boolean playButtonEnabled;
    /**
     * Set by createButtons and read, without a null check, by updateButtonStates.
     */
    private View buttonsView;

    /**
     * Produces a {@code LiveExtendedInfoDialog} instance
     * @param arrowsShowMode switching mode
     * @param playButtonEnabled whether the play button is enabled
     * @param sourceType source type
     * @param serviceAsset service asset
     * @param event event object
     * @param events event list
     * @param index current event index
     * @return a {@code LiveExtendedInfoDialog} instance
     */
    public static LiveExtendedInfoDialog newInstance(int arrowsShowMode,
	boolean playButtonEnabled, RecordingItem serviceAsset, SourceType sourceType,
	ScheduledItem event, ArrayList<ScheduledItem> events, int index)
    {
        final LiveExtendedInfoDialog f = new LiveExtendedInfoDialog();
        // A freshly constructed fragment has no arguments yet, so a new Bundle is created in that
        // case.
        Bundle args = f.getArguments();
        if (args == null)
            args = new Bundle();
        putArrowsMode(args, arrowsShowMode);
        putAssetArguments(args, event, events, index);
        saveArguments(args, serviceAsset, sourceType);
        // onCreateView reads this flag back under the same key, so the two keys must stay
        // identical.
        args.putBoolean("com.welteno.android.module.live.LiveExtendedInfoDialog:play button enabled",
                        playButtonEnabled);
        f.setArguments(args);
        return f;
    }

    @Override
    public void bindHeaders(View leftHeader, View rightHeader, View buttons,
	    ScheduledItem event)
    {
	super.bindHeaders(leftHeader, rightHeader, buttons, event);
	// Refreshes the buttons after the base class binds the new event, so their states match the
	// event shown.
	updateButtonStates();
    }

    @Override
    public View createRightHeader(ViewGroup parent)
    {
	// The returned view is kept so that updateButtonStates can find the asset state image inside
	// it.
	thumbnailView = super.createRightHeader(parent);
	return thumbnailView;
    }

    @Override
    public View createButtons()
    {
	// The play, share, follow-me and reminder listeners each hold this dialog and read its service
	// asset or event when clicked.
	buttonsView = LayoutInflater.from(getActivity()).inflate(
		LayoutIds.live_extended_info_buttons, null, false);
	buttonsView.findViewById(ViewIds.epgPlayButton)
    	        .setOnClickListener(new PlayServiceAssetClickListener(this));
	buttonsView.findViewById(ViewIds.epgShareButton)
    	        .setOnClickListener(new SharingClickListener(this));
	buttonsView.findViewById(ViewIds.epgFollowMeButton)
    	        .setOnClickListener(new FollowMeClickListener(this));
        ImageToggleButton b = (ImageToggleButton) buttonsView
    	        .findViewById(ViewIds.epgReminderButton);
	b.setOnClickListener(new ReminderClickListener(this));
	return buttonsView;
    }

    @Override
    protected void onProgressTick()
    {
	super.onProgressTick();
	updateButtonStates();
    }

    /**
     * Reflects changes in the current event to the UI state. 
     */
    protected void updateButtonStates()
    {
	if (buttonsStrategy == null)
	    return;
	ImageView assetStateImage = (ImageView) thumbnailView
		.findViewById(ViewIds.assetStateImage);
	ImageButton playButton = (ImageButton) buttonsView
		.findViewById(ViewIds.epgPlayButton);
	ImageButton shareButton = (ImageButton) buttonsView
		.findViewById(ViewIds.epgShareButton);
	ImageButton fmeButton = (ImageButton) buttonsView
		.findViewById(ViewIds.epgFollowMeButton);
	ImageToggleButton reminderButton = (ImageToggleButton) buttonsView
		.findViewById(ViewIds.epgReminderButton);

	// A single timestamp is used for every control, so all of them are judged against the same
	// moment.
	Date to = new Date();
	RecordingItem serviceAsset = getServiceAsset();
	ScheduledItem event = getAsset();
	if (playButton != null)
	    buttonsStrategy.updateStatusButton(playButton, to,
		    playButtonEnabled ? serviceAsset : null, event);
	if (shareButton != null)
	    buttonsStrategy.updateReminderButton(shareButton, to, serviceAsset,
		    event);
	if (assetStateImage != null)
	    buttonsStrategy.updateStatusIcon(assetStateImage, to, serviceAsset,
		        event);
	if (fmeButton != null)
	    buttonsStrategy.updateLiveButton(fmeButton, to,
		    playButtonEnabled ? serviceAsset : null, event);
	// The hosting activity must implement EventMatcher; whether it matches the service asset and
	// event sets the reminder toggle.
	if (reminderButton != null)
	    buttonsStrategy.updateReminderToggle(reminderButton, event,
		      ((EventMatcher)getActivity()).matches(serviceAsset, event));
    }

    @Override
    public void onAttach(Activity activity)
    {
	// The strategy is built from the runtime configuration of the application context before the
	// base attach runs.
	buttonsStrategy = new BasicEventAssetButtonsStrategy(
		RuntimeConfigurationProvider.get(activity
		        .getApplicationContext()));
	super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
	ModuleUtils.releaseLock();
	super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState)
    {
	View v = super.onCreateView(inflater, container, savedInstanceState);
	Bundle b = savedInstanceState;
	// Saved state is used only if it holds the flag; otherwise the value that newInstance put in
	// the arguments is used.
	if (b == null || !b.containsKey("com.welteno.android.module.live.LiveExtendedInfoDialog:play button enabled"))
	    b = getArguments();
	// Defaults to enabled when neither bundle holds the flag.
	playButtonEnabled = true;
	if (b != null)
	    playButtonEnabled = b.getBoolean("com.welteno.android.module.live.LiveExtendedInfoDialog:play button enabled",
			    playButtonEnabled);
        // The strategy gets the source type before the first button update below.
        if (buttonsStrategy != null)
    	    buttonsStrategy.setSourceType(getSourceType());
	updateButtonStates();
	return v;
    }

    @Override
    public void onDetach()
    {
	super.onDetach();
	// Cleared so that binds or progress ticks after detach return early from updateButtonStates.
	buttonsStrategy = null;
    }
}
