/*
 * Shows details for one VOD program at a time on two pages of a ViewSwitcher, steps forward and
 * back through a program list, and starts the player. The list comes from the launch intent as a
 * serialized list or as a channel with sort and deep-search options. loadAssetWatcher wraps it in
 * an asset window that is opened in onStart, closed in onStop and rebuilt after the player
 * returns. Window callbacks update currentAsset, the title and both pages' nav buttons. The intent
 * doubles as saved state, and a false ready flag makes onResume ask for a PIN on adult programs.
 */
package com.welteno.android.module.vod;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.data.Program;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.AssetWindowListener;
import com.welteno.android.core.media.window.ListAssetWindow;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.ApplicationUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.parental.PinEnterDialog;
import com.welteno.android.core.widgets.parental.ScreenStateListener;
import com.welteno.android.core.widgets.parental.ScreenStateReceiver;
import com.welteno.android.module.vod.paging.PageSliceLoader;

import java.net.URI;
import java.util.List;

public class VodExtendedInfoActivity extends RegistrationStarterActivity implements AssetWindowListener<Program>,
		ScreenStateListener, VodPageActionListener {
	/**
	 * The two page fragments; currentPage picks the shown one and (currentPage + 1) % 2 the hidden
	 * one.
	 */
	static final int[] pageIds = { VodViewIds.vod_view_switcher_page_0, VodViewIds.vod_view_switcher_page_1 }; 
	/**
	 * Set in onCreate from toggleOrientation; when true, onCreate, onStart and
	 * onRestoreInstanceState skip all setup.
	 */
	private boolean tablet;
	ViewSwitcher viewSwitcher;
	private TextSwitcher titleSwitcher;
	// Index of the page currently shown in the view switcher.
	int currentPage;
	private Program currentAsset;

	/**
	 * Null when the intent carries neither container or its value is null, and after onStop or a
	 * player result; callers check for null and isValid.
	 */
	AssetWindow<Program> assetWatcher;

	/**
	 * True from onStart until the end of onStop; onActivityResult rebuilds the window only while
	 * it is true.
	 */
	private boolean started;

	/**
	 * Set true in onCreate and false on screen off or when the app was not in the foreground at
	 * onStop; onResume then shows the PIN dialog for an adult program.
	 */
	boolean ready;
	PinEnterDialog parentalDialog;
	private ScreenStateReceiver parentalReceiver;

	/**
	 * The latest next or previous task; each new action cancels it before starting another, and
	 * onDestroy cancels it.
	 */
	private AsyncTask<Void, Void, Boolean> loadTask;

	/**
	 * Checks the supplied buttons in preference accordingly and ensures that they have updated
	 * states.
	 *
	 * @return true if refresh alters the state of the CURRENT page
	 */
	private boolean setNavButtonsEnabled(Boolean next, Boolean previous) {
		// A null argument leaves that button alone, and a button is only touched when its state
		// differs, so the result is true only if the current page actually changed. Example: next
		// false, previous null, with next enabled on page 1 and currentPage 1, returns true. Each
		// switcher child must hold both buttons, since the lookups are used without a null check.
		boolean needRedraw = false;

		// Refresh navigation buttons in all pages, maintaining alignment amongst them
		if (viewSwitcher != null) {
			int childCount = viewSwitcher.getChildCount();
			int currentPage = this.currentPage;
			for (int i = 0; i < childCount; i++) {
				View childWrapper = viewSwitcher.getChildAt(i);
				View nextButton = childWrapper.findViewById(VodViewIds.vodExtendedInfoNextButton);
				View previousButton = childWrapper.findViewById(VodViewIds.vodExtendedInfoPreviousButton);
				if (next != null && nextButton.isEnabled() != next) {
					if (i == currentPage) {
						needRedraw = true;
					}
					nextButton.setEnabled(next);
				}
				if (previous != null && previousButton.isEnabled() != previous) {
					if (i == currentPage) {
						needRedraw = true;
					}
					previousButton.setEnabled(previous);
				}
			}
		}

		return needRedraw;
	}

	/**
	 * Lets the player navigate the same list: the index comes from the live window when it is
	 * valid, else from the launch intent. A serialized list takes precedence over a channel, which
	 * also carries sort (default 0) and deep search (default false).
	 */
	private void putPlaybackExtras(Intent intent) {
		Intent sourceIntent = getIntent();
		if (assetWatcher != null && assetWatcher.isValid()) {
			intent.putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", assetWatcher.getPosition());
		} else if (sourceIntent.hasExtra("PARAM_VOD_ASSET_CONTAINER_INDEX")) {
			intent.putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX",
					sourceIntent.getIntExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", 0));
		}
		if (sourceIntent.hasExtra("PARAM_VOD_ASSET_LIST_CONTAINER")) {
			intent.putExtra("PARAM_VOD_ASSET_LIST_CONTAINER",
					sourceIntent.getSerializableExtra("PARAM_VOD_ASSET_LIST_CONTAINER"));
		} else if (sourceIntent.hasExtra("PARAM_VOD_ASSET_MEDIA_VIEW_CONTAINER")) {
			intent.putExtra(
					"PARAM_VOD_ASSET_MEDIA_VIEW_CONTAINER",
					sourceIntent.getSerializableExtra("PARAM_VOD_ASSET_MEDIA_VIEW_CONTAINER"));

			intent.putExtra(
					"PARAM_VOD_ASSET_CONTAINER_SORTING",
					sourceIntent.getIntExtra("PARAM_VOD_ASSET_CONTAINER_SORTING",
							0));

			intent.putExtra(
					"PARAM_VOD_ASSET_CONTAINER_DEEP_SEARCH",
					sourceIntent.getBooleanExtra("PARAM_VOD_ASSET_CONTAINER_DEEP_SEARCH", false));
		}
	}

	private void registerMobileAccessListener() {
		// The receiver comes from ScreenStateReceiver.getInstance(), is unregistered in onDestroy
		// and gets this activity as its screen listener in onResume.
		parentalReceiver = ScreenStateReceiver.getInstance();
		registerReceiver(parentalReceiver, parentalReceiver.getIntentFilter());
	}

	private void attachParentalListener() {
		// The result listener is set before the dialog is shown.
		parentalDialog.setResultListener(new ExtendedInfoParentalListener(this));
		parentalDialog.show(getSupportFragmentManager(), PinEnterDialog.TAG);
	}

	@SuppressWarnings("unchecked")
	private void loadAssetWatcher() {
		Intent intent = getIntent();
		// The index defaults to 0; a serialized list wins over a channel when both are present.
		int currentIndex = intent.getIntExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", 0);
		if (intent.hasExtra("PARAM_VOD_ASSET_LIST_CONTAINER")) {
			List<Program> list =
					(List<Program>) intent.getSerializableExtra("PARAM_VOD_ASSET_LIST_CONTAINER");

			if (list != null) {
				// Passing this activity as listener routes the window's open and move events to
				// the callbacks below.
				assetWatcher = new ListAssetWindow<Program>(list, currentIndex, this);
			}
		} else if (intent.hasExtra("PARAM_VOD_ASSET_MEDIA_VIEW_CONTAINER")) {
			Channel mediaView =
					(Channel) intent.getSerializableExtra("PARAM_VOD_ASSET_MEDIA_VIEW_CONTAINER");
			int sort =
					intent.getIntExtra("PARAM_VOD_ASSET_CONTAINER_SORTING",
							0);
			boolean deepSearch =
					intent.getBooleanExtra("PARAM_VOD_ASSET_CONTAINER_DEEP_SEARCH", false);

			if (mediaView != null) {
				assetWatcher = new PageSliceLoader(mediaView, sort, currentIndex, deepSearch, this);
			}
		}
	}

	/**
	 * Checks the state of watcher and refreshes state of the navigation buttons.
	 *
	 * @return true if this refresh alters the state of the current page.
	 */
	final boolean refreshNavButtons() {
		// Without a valid window both buttons are disabled; with no switcher nothing changes and
		// false is returned.
		boolean needRedraw = false;

		if (viewSwitcher != null) {
			boolean nextAvailable = false;
			boolean previousAvailable = false;
			if (assetWatcher != null && assetWatcher.isValid()) {
				nextAvailable = assetWatcher.hasNext();
				previousAvailable = assetWatcher.hasPrevious();
			}
			needRedraw =
					setNavButtonsEnabled(Boolean.valueOf(nextAvailable), Boolean.valueOf(previousAvailable));
		}

		return needRedraw;
	}

	@Override
	public void onScreenOff() {
		// Clearing ready makes the next onResume ask for the PIN when the program is adult;
		// turning the screen on changes nothing.
		ready = false;
	}

	@Override
	public void onScreenOn() {
	}

	public void startPlayerForResult(Intent intent, int requestCode) {
		// The launch is handed to startRegistration through an ActivityLaunchCallback carrying the
		// intent and request code, not started directly.
		startRegistration(new ActivityLaunchCallback(this, intent, requestCode));
	}

	public void playAsset(Program value) {
		Intent intent = new Intent(this, VodPlayerActivity.class);
		// Autoplay defaults to true; then the player gets the list extras and is launched for
		// result 1293 so the returned index can be applied. Otherwise it gets only the program and
		// returns no result.
		boolean autoPlayEnabled =
				getIntent().getBooleanExtra("PARAM_VOD_ASSET_AUTOPLAY_ENABLED", true);
		if (autoPlayEnabled) {
			putPlaybackExtras(intent);
		}
		intent.putExtra("PARAM_VOD_ASSET", value);
		if (autoPlayEnabled) {
			startPlayerForResult(intent, 1293);
		} else {
			startActivityAfterRegistration(intent);
		}
	}

	@Override
	public void onWindowOpened(AssetWindow<Program> watcher) {
		AppLog.d("VodExtendedInfoActivity", "onWatcherInitialized(VodAssetsWindowWatcher)");
		refreshNavButtons();
	}

	@Override
	public void onWindowMoved(AssetWindow<Program> watcher, Program oldValue, Program newValue) {
		AppLog.d("VodExtendedInfoActivity",
				"onWatchedObjectChanged(VodAssetsWindowWatcher,VodAsset,VodAsset)");
		if (newValue != null) {
			currentAsset = newValue;
			titleSwitcher.setText(currentAsset.getId());
		}
		refreshNavButtons();
	}

	@Override
	public void onWindowMoving(AssetWindow<Program> watcher, Program oldValue, Program newValue) {
		AppLog.d("VodExtendedInfoActivity",
				"onWatchedObjectUpdated(VodAssetsWindowWatcher,VodAsset,VodAsset)");
		// Only currentAsset is updated while moving; the title and buttons wait for onWindowMoved.
		if (newValue != null) {
			currentAsset = newValue;
		}
	}

	@Override
	public void onPrimaryAction(VodExtendedInfoPageFragment fragment) {
		// The next action only runs when a valid window reports a next program.
		if (assetWatcher != null && assetWatcher.isValid() && assetWatcher.hasNext()) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			
			// The next asset is available; prepare the adjacent page for it.
			Program nextAsset = assetWatcher.peekNext();
			if (nextAsset != null) {
				// Ensure adjacent fragment has the data being prefetched, so our animation is 
				// maximally filled.
				int adjacentPage = (currentPage + 1) % 2;
				VodExtendedInfoPageFragment adjacentFragment = (VodExtendedInfoPageFragment) getSupportFragmentManager().findFragmentById(pageIds[adjacentPage]);
				
				// Ensure adjacent is showing the next item.
				if (!nextAsset.equals(adjacentFragment.getAsset())) {
					adjacentFragment.setAsset(nextAsset, null);
				}
			}
			
			// Next is disabled while the task runs and previous is left as is; refreshNavButtons
			// later sets both from the window.
			setNavButtonsEnabled(Boolean.valueOf(false), null);
			ShowNextAssetPageTask showAssetTask = new ShowNextAssetPageTask(this);
			loadTask = showAssetTask;
			ThreadUtils.execute(showAssetTask, (Void) null);
		} 
	}

	@Override
	public void onPrimaryAssetAction(VodExtendedInfoPageFragment fragment, Program currentAsset) {
		// A null program is ignored.
		if (currentAsset != null) {
			VodExtendedInfoActivity.this.playAsset(currentAsset);
		}
	}

	@Override
	public void onSecondaryAction(VodExtendedInfoPageFragment fragment) {
		if (assetWatcher != null && assetWatcher.isValid() && assetWatcher.hasPrevious()) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}

			// The previous asset is available; prepare the adjacent page for it.
			Program previousAsset = assetWatcher.peekPrevious();
			if (previousAsset != null) {
				// Ensure adjacent fragment has the data being prefetched, so our animation is 
				// maximally filled.
				int adjacentPage = (currentPage + 1) % 2;
				VodExtendedInfoPageFragment adjacentFragment = (VodExtendedInfoPageFragment) getSupportFragmentManager().findFragmentById(pageIds[adjacentPage]);
				
				// Ensure adjacent is showing the previous item.
				if (!previousAsset.equals(adjacentFragment.getAsset())) {
					adjacentFragment.setAsset(previousAsset, null);
				}
			}
			
			// Mirrors the next action: previous is disabled and next is left unchanged.
			setNavButtonsEnabled(null, Boolean.valueOf(false));
			ShowPreviousAssetTask showAssetTask = new ShowPreviousAssetTask(this);
			loadTask = showAssetTask;
			ThreadUtils.execute(showAssetTask, (Void) null);
		} 
	}

	@Override
	public void onSecondaryAssetAction(VodExtendedInfoPageFragment fragment, Program previousAsset) {
		// start the Player
		Intent intent = new Intent(this, VodPlayerActivity.class);
		intent.putExtra("PARAM_VOD_ASSET", previousAsset);
		// The trailer is played without list extras and not for a result, so no index comes back.
		intent.putExtra("com.welteno.android.module.vod.PlayTrailer", true);
		startActivityAfterRegistration(intent);
	}

	@Override
	public void onTertiaryAssetAction(VodExtendedInfoPageFragment fragment, Program resumeAsset) {
		// start the Player
		Intent intent = new Intent(this, VodPlayerActivity.class);
		boolean autoPlayEnabled =
				getIntent().getBooleanExtra("PARAM_VOD_ASSET_AUTOPLAY_ENABLED", true);
		if (autoPlayEnabled) {
			putPlaybackExtras(intent);
		}
		intent.putExtra("PARAM_VOD_ASSET", resumeAsset);
		// Resuming always uses request 1293, but list extras are added only when autoplay is
		// enabled.
		intent.putExtra("com.welteno.android.module.vod.Resume", true);
		startPlayerForResult(intent, 1293);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1293 with data is handled. The returned index is written into the intent,
		// the window is closed and cleared so both buttons go disabled, and the window is rebuilt
		// from the intent at the new index while started.
		if (requestCode == 1293) {
			if (data != null) {
				int newIndex = data.getIntExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", 0);
				getIntent().putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX", newIndex);
				if (assetWatcher != null) {
					assetWatcher.close();
					assetWatcher = null;
				}

				refreshNavButtons();
				
				// The returned program replaces the current one in the title and on the shown
				// page.
				Program asset = (Program) data.getSerializableExtra("PARAM_VOD_ASSET");
				if (asset != null) {
					currentAsset = asset;
					
					// Ensure current page matches VOD primary attributes.
					if (titleSwitcher != null) {
						titleSwitcher.setText(currentAsset.getId());
					}
					// Show the returned asset on the current page
					if (pageIds != null && pageIds.length > currentPage) {
						int currentFragmentId = pageIds[currentPage];
						if (currentFragmentId > 0) {
							VodExtendedInfoPageFragment fragment = (VodExtendedInfoPageFragment) getSupportFragmentManager().findFragmentById(currentFragmentId);
							fragment.setAsset(currentAsset, null);
						}
					}
				}

				if (started) {
					loadAssetWatcher();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.d("VodExtendedInfoActivity", "> onCreate(Bundle)");
		super.onCreate(savedInstanceState);
		tablet = ActivityWindowUtils.toggleOrientation(this);
		if (!tablet) {
			currentPage = 0;
			setContentView(LayoutIds.vod_extended_info_activity);
			viewSwitcher = (ViewSwitcher) findViewById(VodViewIds.vod_view_switcher);
			titleSwitcher = (TextSwitcher) findViewById(VodViewIds.headerTitleTextSwitcher);
			// The launch intent must carry PARAM_VOD_ASSET, since its id is used below without a
			// null check.
			currentAsset = (Program) getIntent().getSerializableExtra("PARAM_VOD_ASSET");
			parentalDialog = PinEnterDialog.newInstance();
			titleSwitcher.setText(currentAsset.getId());
			String smallIconPathAsString = getIntent().getStringExtra("cached_image_url");
			URI imageUrl = null;
			if (smallIconPathAsString != null) {
				try {
					// URI.create throws on a malformed string; the image URL then stays null and
					// the page shows without it.
					imageUrl = URI.create(smallIconPathAsString);
				} catch (Throwable t) {
					// Invalid image URL; continue without it
				}
			}

			// The clock is hidden by the runtime configuration's tablet flag, which is separate
			// from the tablet field set above.
			if (RuntimeConfigurationProvider.get(getApplicationContext()).isTablet()) {
				findViewById(VodViewIds.digital_clock).setVisibility(View.GONE);
			}
			ready = true;

			loadTask = null;
			
			VodExtendedInfoPageFragment initialPage = (VodExtendedInfoPageFragment) getSupportFragmentManager().findFragmentById(pageIds[currentPage]);
			// Only this first page gets the cached image URL; later pages get null.
			initialPage.setAsset(currentAsset, imageUrl);
			registerMobileAccessListener();
		} 
		AppLog.d("VodExtendedInfoActivity", "< onCreate(Bundle)");
	}

	@Override
	protected void onDestroy() {
		// The screen receiver is registered only in phone layout, so the null check covers the
		// tablet case.
		if (parentalReceiver != null) {
			unregisterReceiver(parentalReceiver);
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Refills currentAsset from the intent, where onSaveInstanceState wrote it, and rebuilds a
		// missing window.
		if (!tablet) {
			if (currentAsset == null) {
				currentAsset = (Program) getIntent().getSerializableExtra("PARAM_VOD_ASSET");
				if (currentAsset != null) {
					titleSwitcher.setText(currentAsset.getId());
					VodExtendedInfoPageFragment fragment = (VodExtendedInfoPageFragment) getSupportFragmentManager().findFragmentById(pageIds[currentPage]);
					
					// Ensure current page is showing the asset.
					if (!currentAsset.equals(fragment.getAsset())) {
						fragment.setAsset(currentAsset, null);
					}
				}
			}

			if (assetWatcher == null) {
				loadAssetWatcher();
			}
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		if (parentalReceiver != null) {
			parentalReceiver.setScreenListener(this);
		}
		// The PIN dialog appears only for an adult program after ready has been cleared.
		if (currentAsset != null && currentAsset.isAdult() && !ready) {
			attachParentalListener();
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (currentAsset != null) {
			// State is written into the activity's intent rather than outState; onCreate,
			// onRestoreInstanceState and loadAssetWatcher read it back from there.
			getIntent().putExtra("PARAM_VOD_ASSET", currentAsset);
		}
		if (assetWatcher != null) {
			getIntent().putExtra("PARAM_VOD_ASSET_CONTAINER_INDEX",
					assetWatcher.getPosition());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!tablet) {
			// The window is rebuilt on every start because onStop closes and clears it.
			loadAssetWatcher();
			started = true;
		}
	}

	@Override
	protected void onStop() {
		if (assetWatcher != null) {
			assetWatcher.close();
			assetWatcher = null;
		}
		if (parentalDialog != null && parentalDialog.isVisible()) {
			parentalDialog.dismiss();
		}
		// Keeps the result of isAppInForeground; when it is false, the next onResume prompts for
		// the PIN on a playable asset.
		ready = ApplicationUtils.isAppInForeground(getApplicationContext());
		super.onStop();
		// Cleared after super.onStop, so a player result arriving while stopped does not rebuild
		// the window.
		started = false;
	}
}
