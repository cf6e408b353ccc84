/*
 * Runs the radio screen in one of two layouts. The compact layout uses a single smartphone
 * fragment; the larger layout uses a player fragment, a list fragment and a sleep timer popup.
 * onCreate sets up preferences, search, fragments, the decoder selection widget and the headset
 * receiver, then starts the load task. Playback and sleep timing go through radioService, which
 * has to be assigned before any playback call. Playing or toggling an asset goes through
 * refreshCurrentAsset: it plays the asset, stores the selection, and, if decoder mode is on,
 * repeats registration so the TV follows. decoderEnabled controls both the decoder button icon and
 * that repeated registration.
 */
package com.welteno.android.module.radio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.ChannelDetails;
import com.welteno.android.core.data.ChannelQueryable;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.followme.ToastUtils;
import com.welteno.android.core.fragments.ProgressDialogTask;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.registration.StbSearcher;
import com.welteno.android.core.registration.UpnpDevice;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.filter.CategoryPopup;
import com.welteno.android.core.widgets.search.SearchController;
import com.welteno.android.core.widgets.search.SearchResultAdapter;
import com.welteno.android.core.widgets.search.SearchVisibilityListener;
import com.welteno.android.core.widgets.search.SearchWidget;
import com.welteno.android.core.widgets.stbselection.StbSelectionWidget;
import com.welteno.android.core.widgets.stbselection.StbWidgetCallback;
import com.welteno.ilite.starter.devreg.DevregException;
import com.welteno.ilite.multiroom.FollowListener;
import com.welteno.ilite.multiroom.Followable;
import com.welteno.ilite.multiroom.MultiroomException;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RadioActivity extends RegistrationStarterActivity implements StbWidgetCallback, SearchVisibilityListener, RadioListFragmentActivity, RadioPlayerFragmentActivity,
		MinutePlayedListener, PositionListener, TimeSetListener, FollowListener {

	static final String logTag = RadioActivity.class.getSimpleName();
	RadioPlayerFragment playerFragment;
	RadioListFragment listFragment;
	RadioSmartphoneFragment smartphoneFragment;
	private HeadsetPlugReceiver receiver;
	/**
	 * Becomes true only when the launch intent carried an asset, which happens only in the compact
	 * layout.
	 */
	boolean assetFromIntent = false;
	RuntimeConfiguration runtimeConfiguration;
	TextView categoriesText;
	private TextView timerText;
	/**
	 * Each read or write is wrapped in an initPreferences/releasePreferences pair, as in onCreate.
	 */
	RadioPreferences categoryManager;
	ChannelDetails currentAsset;
	/**
	 * Created when the object is built, so the null checks in the favorite and lifecycle methods
	 * pass unless the field is reassigned.
	 */
	RadioAssetRepository favoriteManager = new RadioAssetRepository();
	CategoryPopup categoryPopup;
	/**
	 * Set to true only by showDecoderOn. It is reset to false in onCreate, onPause and
	 * showDecoderOff.
	 */
	private boolean decoderEnabled;
	StbSelectionWidget decoderHelper;
	/**
	 * When toggleOrientation reports true, onCreate skips all setup and most fields stay null, so
	 * later lifecycle methods check them for null.
	 */
	private boolean blocked;
	CharSequence selectCategoryText;
	private TimerPopup timerPopup;
	Intent serviceIntent;
	private RadioServiceConnection serviceConnection;
	SearchController searchController;
	RadioService radioService;

	/**
	 * Saves the id of the passed asset under the all-channels category, so the stored selection
	 * already points at it when the channels are loaded.
	 */
	private void loadAssetFromIntent(Intent intent) {
		if ( intent != null && intent.getSerializableExtra("PARAM_RADIO_ASSET") != null ) {
			ChannelDetails selectedAsset = (ChannelDetails) intent.getSerializableExtra("PARAM_RADIO_ASSET");
			categoryManager.saveSelection(getApplicationContext(), selectedAsset.getId(), getString(StringResources.all_channels));
			assetFromIntent = true;
		}
	}

	/**
	 * Only the tablet layout has a player fragment to update; in the compact layout only the field
	 * changes.
	 */
	final void setCurrentAsset(ChannelDetails radioAsset) {
		currentAsset = radioAsset;
		if ( runtimeConfiguration.isTablet() ) {
			playerFragment.showAsset(currentAsset);
		}
	}

	/**
	 * Runs after a hardware volume key, so the on-screen control matches the new stream volume.
	 */
	final void adjustVolumeUi() {
		if ( runtimeConfiguration.isCompact() ) {
			smartphoneFragment.updateVolumeControl(null);
		} else {
			playerFragment.syncVolume();
		}
	}

	// helpers for service
	final void bindRadioService() {
		AppLog.d(logTag, "RadioService bind");
		// BIND_AUTO_CREATE creates the service if it is not already running.
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindRadioService() {
		if ( serviceConnection != null ) {
			// Android's unbindService throws if the connection is not bound, for example when
			// setup was skipped; the exception is swallowed so onDestroy can continue.
			try {
				unbindService(serviceConnection);
				AppLog.d(logTag, "RadioService unbind");
			} catch (Exception e) {
				// ignored
			}
		}
	}

	private void setupSearch() {
		// The compact layout gets a controller without the bottom, left and right side views.
		if ( RuntimeConfigurationProvider.isCompact(getBaseContext()) ) {
			searchController = new SearchController(getBaseContext(), this, true);
		} else {
			searchController = new SearchController(getBaseContext(), findViewById(ViewIds.searchViewBottom), findViewById(ViewIds.searchViewLeft),
					findViewById(ViewIds.searchViewRight), this, true);
		}
		searchController.setSearchWidget((SearchWidget) findViewById(ViewIds.searchWidget));
		
		ChannelQueryable channels = RecordingService.getInstance(this).getChannels();
		SearchResultAdapter adapter = new SearchResultAdapter(this, channels);
		// At most 20 channel matches are listed.
		adapter.setMaxResults(20);
		searchController.setSearchAdapter(adapter, "RADIO");
		
		searchController.setResultClickListener(new RadioSearchListener(this));

		ImageButton searchButton = (ImageButton) findViewById(ViewIds.search_icon_id);
		searchButton.setOnClickListener(new ButtonClickListener(this));
	}

	/**
	 * Compact layout: if decoder mode is off, the STB picker is cleared and shown, anchored on the
	 * category text, and playback starts later from onStbFound; if it is on, registration is
	 * repeated. Other layouts: registration needs a selected STB; without one, decoder mode is
	 * switched off and an info popup is shown.
	 */
	private void toggleDecoder() throws DevregException {
		if ( runtimeConfiguration.isCompact() ) {
			if ( !decoderEnabled ) { // smartphone
				decoderHelper.clearSelection();
				decoderHelper.show(categoriesText);
			} else {
				startPlayback();
			}
		} else {
			if ( decoderHelper.getSelectedStb() == null ) {
				showDecoderOff();
				PopupManager.showInfo(RadioActivity.this, getString(StringResources.error_no_access_to_decoder), getString(StringResources.error_cannot_be_played));
			} else {
				startPlayback();
			}
		}
	}

	/**
	 * Called on smartphone when stb is already selected or on tablet when play button on decoder is clicked.
	 */
	private void startPlayback() {
		showDecoderOn();
		// The registration result is handled by FollowOnTvCallbacks.
		this.startRegistration(new FollowOnTvCallbacks(this));
	}

	// switches Decoder mode to ON
	private void showDecoderOn() {
		decoderEnabled = true;
		ImageButton decoderButton = (ImageButton) findViewById(ViewIds.radioDecoderButton);
		if ( decoderButton != null ) {
			decoderButton.setImageResource(DrawableResources.ico_communication_on);
		}
	}

	// switches Decoder mode to OFF
	final void showDecoderOff() {
		decoderEnabled = false;
		// The decoder button may be absent from the current layout, hence the null check.
		ImageButton decoderButton = (ImageButton) findViewById(ViewIds.radioDecoderButton);
		if ( decoderButton != null ) {
			decoderButton.setImageResource(DrawableResources.ico_communication_off);
		}
	}

	/**
	 * Single entry point for refreshing the radio player with the current asset.
	 */
	final void refreshCurrentAsset() throws DevregException {
		// Requires radioService, currentAsset and categoryPopup to be set. The selection is stored
		// together with the category chosen at that moment. In decoder mode, registration is
		// repeated so the TV follows the new asset.
		radioService.play(currentAsset);
		// The selection is stored together with the category selected in the popup right now.
		categoryManager.saveSelection(getApplicationContext(), currentAsset.getId(), categoryPopup.getSelectedCategory());
		// in case we are in decoder mode, refresh registration
		if ( decoderEnabled ) {
			// This is called only when decoder mode is already on. The compact layout re-registers
			// directly; the tablet layout re-registers only if an STB is still selected.
			toggleDecoder();
		}
	}

	// *********************** STB Widget Callbacks **********************//
	@Override
	public void onStbCountChanged(int stbsInNetwork) {
		// The count is applied on the UI thread, because the callback may arrive on another
		// thread.
		RadioActivity.this.runOnUiThread(new DeviceNameVisibilityTask(this, stbsInNetwork));
	}

	@Override
	public void onTimeSet(final int hours, final int minutes) {
		radioService.scheduleSleep(hours, minutes);
	}

	@Override
	public void onPositionChanged(long millisUntilFinished) {
		// millisUntilFinished is shown as a clock through TimeFormatUtils.formatClock.
		timerText.setText(TimeFormatUtils.formatClock(millisUntilFinished));
	}

	// **************** smartfone / tablet common part
	@Override
	public void playAsset(ChannelDetails asset) throws DevregException {
		setCurrentAsset(asset);
		// The current stream is stopped first; refreshCurrentAsset then plays the new asset and
		// saves it.
		radioService.stopPlayback();
		refreshCurrentAsset();
	}

	public void handleFollowOnStatus(ChannelDetails channelDetails, MultiroomException e) {
		// Decoder mode is switched off on every failure report, but the user sees a toast only for
		// the error and not-matched statuses.
		showDecoderOff();
		switch ( e.getStatus() ) {
			case MRMANAGER_STATUS_ERROR:
				ToastUtils.makeToast(getBaseContext(), StringResources.follow_on_tv_failure, Toast.LENGTH_LONG).show();
			break;
			case MRMANAGER_STATUS_NOT_MATCHED:
				ToastUtils.makeToast(getBaseContext(), StringResources.follow_on_tv_not_supported, Toast.LENGTH_LONG).show();
			break;
			default:
				// other statuses are not reported to the user
			break;
		}
	}

	@Override
	public void onStbFound(UpnpDevice defaultStb) {
		// On the tablet, playback starts from toggleDecoder instead, so this callback does nothing
		// there.
		if ( runtimeConfiguration.isCompact() ) { // for smartphone: start playing from now on when found default stb
			startPlayback();
		}
	}

	@Override
	public void onComplete(Followable followable) {
		// The followable is cast to ChannelDetails; any other type throws ClassCastException.
		showFollowOnSuccess((ChannelDetails)followable);
	}

	@Override
	public void onError(Followable followable, MultiroomException e) {
		handleFollowOnStatus((ChannelDetails)followable, e);
	}

	public void showFollowOnSuccess(ChannelDetails asset) {
		ToastUtils.makeToast(getBaseContext(), StringResources.follow_on_tv_success, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSelectionUpdated(UpnpDevice stb) {
		// NOOP
	}

	@Override
	public List<UpnpDevice> getStbs() {
		// If the search throws any of the three caught exceptions, the caller gets this empty,
		// immutable list.
		List<UpnpDevice> stbs = Collections.emptyList();
		try {
			stbs = StbSearcher.getStbsInNetwork();
		} catch (IllegalStateException e) {
			AppLog.e(logTag, e.getMessage());
		} catch (InterruptedException e) {
			AppLog.e(logTag, e.getMessage());
		} catch (ExecutionException e) {
			AppLog.e(logTag, e.getMessage());
		}
		return stbs;
	}

	@Override
	public void onSearchShown() {
		findViewById(ViewIds.search_icon_id).setVisibility(View.GONE);
		if ( runtimeConfiguration.isCompact() ) {
			categoriesText.setVisibility(View.GONE);
		} else {
			findViewById(ViewIds.timer_textView).setVisibility(View.GONE);
			findViewById(ViewIds.timerIcon).setVisibility(View.GONE);
			findViewById(ViewIds.deviceName).setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) categoriesText.getLayoutParams();
			// In RelativeLayout, a rule value of 0 removes CENTER_IN_PARENT. The category text is
			// then placed left of the button row. onSearchHidden reverses both rules.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			layoutParams.addRule(RelativeLayout.LEFT_OF, ViewIds.buttonsLinearLayout);
		}
	}

	@Override
	public void onSearchHidden() {
		findViewById(ViewIds.search_icon_id).setVisibility(View.VISIBLE);
		if ( runtimeConfiguration.isCompact() ) {
			categoriesText.setVisibility(View.VISIBLE);
		} else {
			findViewById(ViewIds.timer_textView).setVisibility(View.VISIBLE);
			findViewById(ViewIds.timerIcon).setVisibility(View.VISIBLE);
			findViewById(ViewIds.deviceName).setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) categoriesText.getLayoutParams();
			// NO_ID clears the LEFT_OF rule so that centering can apply again.
			layoutParams.addRule(RelativeLayout.LEFT_OF, RelativeLayout.NO_ID);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
	}

	@Override
	public void togglePlayback() throws DevregException {
		// Resuming goes through refreshCurrentAsset, so the selection is saved again and, in
		// decoder mode, registration is repeated.
		if ( radioService.isPlaying() ) {
			radioService.stopPlayback();
		} else {
			this.refreshCurrentAsset();
		}
	}

	@Override
	public void toggleFavorite() {
		if ( favoriteManager != null ) {
			// Favorites are keyed by asset id, so currentAsset must be set.
			if ( favoriteManager.getFavorites().isFavorite(currentAsset.getId()) ) {
				favoriteManager.removeFavorite(currentAsset.getId());
			} else {
				favoriteManager.addFavorite(currentAsset.getId());
			}
		}
	}

	@Override
	public boolean isFavorite() {
		return favoriteManager.getFavorites().isFavorite(currentAsset.getId());
	}

	@Override
	public void toggleDecoderMode() throws DevregException {
		if ( decoderEnabled ) {
			showDecoderOff();
		} else {
			this.toggleDecoder();
		}
	}

	@Override
	public void onMinutePlayed() {
		// The store is updated on the UI thread, whichever thread reports it.
		this.runOnUiThread(new TopRadioUpdater(this));
	}

	@Override
	public boolean isPlaying() {
		// Returns false while the service is not bound. isStreaming, by contrast, requires
		// radioService to be set.
		return radioService != null && radioService.isPlaying();
	}
	
	@Override
	public boolean isDecoderEnabled() {
		return decoderEnabled;
	}

	@Override
	public boolean isStreaming() {
		return radioService.isPlaybackNotified();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search and only then leaves the activity.
		if ( searchController != null && searchController.isShowing() ) {
			searchController.hide();
		} else {
			super.onBackPressed();
		}
	}

	// **************** activity callback
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		selectCategoryText = getText(StringResources.select_category);
		blocked = ActivityWindowUtils.toggleOrientation(this);
		if (!blocked) {
			setContentView(LayoutIds.radio_activity);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// setPackage limits the service intent to this app's package.
			serviceIntent = new Intent(IntentActions.getActionName(this, IntentAction.RADIO_SERVICE)).setPackage(getPackageName());
			serviceConnection = new RadioServiceConnection(this);

			runtimeConfiguration = RuntimeConfigurationProvider.get(getApplicationContext());
			categoryManager = new RadioPreferences();
			categoryManager.initPreferences(getApplicationContext());
			// Stores the all-channels name only when no category name is saved yet, so a first
			// start shows a valid category.
			categoryManager.saveContainerNameIfAbsent(getString(StringResources.all_channels)); // save proper initial category
			categoryManager.releasePreferences();
			setupSearch();

			boolean isCompact = runtimeConfiguration.isCompact();
			FragmentManager fragmentManager = getSupportFragmentManager();
			if ( isCompact ) {
				loadAssetFromIntent(getIntent());
				smartphoneFragment = (RadioSmartphoneFragment) fragmentManager.findFragmentById(ViewIds.radioSmartphoneFragment);
			} else {
				playerFragment = (RadioPlayerFragment) fragmentManager.findFragmentById(ViewIds.radioPlayerFragment);
				listFragment = (RadioListFragment) fragmentManager.findFragmentById(ViewIds.radioListFragment);
				timerPopup = new TimerPopup(this);
			}

			decoderHelper = new StbSelectionWidget(this, ViewIds.deviceName, StringResources.select_decoder_radio, logTag, isCompact);
			
			categoriesText = (TextView) findViewById(ViewIds.radioCategories);
			// The preferences are opened again only to read the container name for the header.
			categoryManager.initPreferences(getApplicationContext());
			categoriesText.setText(getString(StringResources.container_name_prefix) + categoryManager.getContainerName());
			categoryManager.releasePreferences();
			timerText = (TextView) findViewById(ViewIds.timer_textView);
			receiver = new HeadsetPlugReceiver(this);
			// The receiver is unregistered in onDestroy.
			registerReceiver(receiver, new IntentFilter(receiver.getHeadsetPlugAction()));

			decoderEnabled = false;
			ProgressDialogTask progressDialogTask = new RadioLoadTask(this);
			// The cancel listener is attached before the task is started.
			progressDialogTask.setCancelListener(new CancelFinishCallback(this, progressDialogTask));
			
			// launch execution
			ThreadUtils.execute(progressDialogTask, new Void[0]);
		}
	}

	@Override
	protected void onDestroy() {
		// The service is stopped only when idle, so a stream that is playing continues after the
		// activity is destroyed.
		if ( radioService != null && radioService.isIdle() ) {
			stopService(serviceIntent);
		}
		if ( receiver != null ) {
			unregisterReceiver(receiver);
		}
		unbindRadioService();
		if ( decoderHelper != null ) {
			decoderHelper.release();
		}
		
		if ( categoryPopup != null ) {
			categoryPopup.dismissIfShowing();
		}
		if ( timerPopup != null ) {
			timerPopup.dismiss();
		}
		
		if ( searchController != null && searchController.isShowing() ) {
			searchController.hide();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// All three volume keys fall through to the same refresh; super still handles the key
		// normally.
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				adjustVolumeUi();
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// After a pause, decoder mode has to be enabled again.
		decoderEnabled = false;
		if ( favoriteManager != null && favoriteManager.getFavorites() != null ) {
			// Favorites are written only when hasExternalChanges reports changes.
			if ( favoriteManager.getFavorites().hasExternalChanges() ) {
				favoriteManager.getFavorites().saveFavorites();
			}
		}
		if ( decoderHelper != null ) {
			decoderHelper.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ( favoriteManager != null ) {
			favoriteManager.refreshFavorites();
		}
		if ( decoderHelper != null ) {
			decoderHelper.start();
		}
	}

	@Override
	protected void onStart() {
		// runtimeConfiguration is null when onCreate skipped setup.
		if (runtimeConfiguration != null && runtimeConfiguration.isTablet()) {
			if ( playerFragment != null ) {
				playerFragment.activateBroadcaster(); // load content only for tablet
			}
		}
		super.onStart();
	}

	/** Handles onClick event of the timer icon. */
	public void onTimerClick(View view) {
		// timerPopup is created only in the non-compact layout. The popup is anchored at the
		// search icon and shows the service's remaining sleep time.
		timerPopup.showAtView(findViewById(ViewIds.search_icon_id), radioService.getRemainingSleepMillis());
	}

}
