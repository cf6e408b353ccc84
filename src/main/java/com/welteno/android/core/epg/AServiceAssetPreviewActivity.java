/*
 * Shows a recording asset in a slide-in preview panel over a player fragment, and hands it to a
 * fullscreen player activity through intent extras. An intent carrying
 * PARAM_PREVIEW_SERVICE_ASSET, from onCreate, onNewIntent or onActivityResult, goes to
 * restorePreview, which resolves a MediaSource, builds a session and calls showPreview. Once the
 * app is registered, that sets currentSession and slides the panel in, and the panel listeners
 * start or stop playback. Tapping or scaling the player surface calls preparePreview, whose posted
 * LaunchAssetRunnable starts the fullscreen activity, and finish returns the same extras so the
 * caller can resume. The registered flag, currentSession and mainHandler are shared with the
 * package's listener classes.
 */
package com.welteno.android.core.epg;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.followme.FollowMeUtils;
import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.PlayerEventListener;
import com.welteno.android.core.fragments.PlayerEventListenerFactory;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.widgets.GestureHandler;
import com.welteno.android.core.widgets.parental.PinEnterDialog;
import com.welteno.android.core.widgets.parental.player.PlaybackPinCallbacks;
import com.welteno.android.core.widgets.parental.player.PlaybackPinController;
import com.welteno.android.core.widgets.parental.player.RatingPinPolicy;

public abstract class AServiceAssetPreviewActivity extends RegistrationStarterActivity implements
    AudioManager.OnAudioFocusChangeListener, PlayerEventListenerFactory, PlaybackPinCallbacks {
  /**
   * PIN entry dialog, created on the first onPinPromptShown. onPinPromptHidden and onPinRejected
   * use it without a null check, so they rely on a prompt having been shown first.
   */
  private PinEnterDialog parentalFragment;
  /**
   * Set when restorePreview cannot resolve a MediaSource for the asset; it holds that request's
   * intent, asset and source type.
   */
  AssetLoadListener pendingPreview;
  /**
   * Session shown in the panel. Only updateTitle assigns it; it is read when the player surface is
   * tapped or scaled and when ReloadAssetRunnable runs.
   */
  PlaybackSession<RecordingItem> currentSession;
  /**
   * Whether registration has completed. It gates showPreview and preparePreview and survives
   * recreation through the saved-state key; restorePreview and PlayerReadyCallback also set it.
   */
  public boolean registered;
  /**
   * Posts launch and reload runnables to the main looper; PlayerReadyCallback posts through it as
   * well.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());
  RuntimeConfiguration configuration;
  /**
   * True when toggleOrientation reports the window as unsupported. onCreate then stops before
   * setting content, and subclasses can read the flag through isUnsupported.
   */
  private boolean unsupported;

  /**
   * Refreshes the player's parental control. It runs on every hide, including when the panel is
   * already hidden.
   */
  private void resetPlayer() {
    ((BasePlayerFragment) getSupportFragmentManager().findFragmentById(getPlayerFragmentId()))
        .refreshParentalControl();
  }

  /**
   * Consumes the PARAM_WAS_PIN_CHECKED flag: when it is true, the controller is told to allow the
   * next playback. The extra is then removed so that reusing the intent cannot grant this twice.
   * getExtras() is called directly, so the intent must carry extras; both callers check hasExtra
   * first.
   */
  private void checkPin(Intent intent, RecordingItem mediaItem) {
    boolean pinChecked = intent.getExtras().getBoolean("PARAM_WAS_PIN_CHECKED", false);
    BasePlayerFragment pf =
        (BasePlayerFragment) getSupportFragmentManager().findFragmentById(getPlayerFragmentId());
    if (pinChecked) {
      ((PlaybackPinController) pf.getParentalControl()).allowNextPlayback();
    }
    intent.removeExtra("PARAM_WAS_PIN_CHECKED");
  }

  protected abstract int getTitleViewId();

  private void updateTitle(PlaybackSession<RecordingItem> session) {
    // Skips the update when the session is the same object or an equal one. Passing null clears
    // currentSession and the title when one was set, and does nothing when none was. The title
    // text is the asset id, or null when there is no session or asset.
    if (currentSession != session && (currentSession == null || !currentSession.equals(session))) {
      currentSession = session;

      String title = null;
      if (currentSession != null) {
        RecordingItem asset = currentSession.getAsset();
        if (asset != null) {
          title = asset.getId();
        }
      }

      TextView titleView = (TextView) findViewById(getTitleViewId());
      if (titleView != null) {
        titleView.setText(title);
      }
    }
  }

  /**
   * Does nothing for a null session or asset. If the panel is open, it is hidden without
   * animation; when the player already holds this asset, the PIN is also marked as already checked
   * for the started activity.
   */
  void launchPreview(PlaybackSession<RecordingItem> session, boolean unmuted) {
    if (session != null) {
      RecordingItem asset = session.getAsset();
      if (asset != null) {
        Intent fullscreenIntent =
            new Intent(IntentActions.getActionName(this, IntentAction.PLAY_SERVICE_ASSET));

        if (isContainerVisible()) {
          if (isSameAsset(session)) {
            fullscreenIntent.putExtra("PARAM_WAS_PIN_CHECKED", true);
          }
          hideContainer(false);
        }

        fullscreenIntent.putExtra("PARAM_PREVIEW_SERVICE_ASSET", asset);
        fullscreenIntent.putExtra("PARAM_PREVIEW_SOURCE_TYPE", session.getContext()
            .getSourceType());
        fullscreenIntent
            .putExtra("PARAM_LAUNCHED_BY_CLASS", getClass());

        fullscreenIntent.putExtra(
            "com.welteno.android.core.constants.BackToParent", false);

        startActivity(fullscreenIntent);
      }
    }
  }

  /**
   * Slides the panel in only when isPanelShown is false, which also counts a running slide-in as
   * shown.
   */
  private void toggleContainer(boolean animate) {
    AnimatedPanel panel = (AnimatedPanel) findViewById(getContainerId());
    if (panel != null && !panel.isPanelShown()) {
      panel.animateIn(animate, new FocusStartListener(this));
    }
  }

  protected abstract int getContainerId();

  /**
   * True when the session is valid and its asset equals the asset of the player's current session.
   * The player fragment and its session are read without null checks, so both must exist.
   */
  private boolean isSameAsset(PlaybackSession<RecordingItem> session) {
    BasePlayerFragment playerFragment =
        (BasePlayerFragment) getSupportFragmentManager().findFragmentById(getPlayerFragmentId());
    return session != null
        && session.isValid()
        && session.getAsset().equals(playerFragment.getPlaybackSession().getAsset());
  }

  /**
   * Restores the preview only when the asset extra is present, then removes the asset and
   * source-type extras so the same Intent object does not restore it again; checkPin removes the
   * PIN flag itself.
   */
  private void handlePreviewIntent(Intent intent) {
    if (intent != null && intent.hasExtra("PARAM_PREVIEW_SERVICE_ASSET")) {
      restorePreview(intent);

      intent.removeExtra("PARAM_PREVIEW_SERVICE_ASSET");
      intent.removeExtra("PARAM_PREVIEW_SOURCE_TYPE");
    }
  }

  /**
   * Resets parental control even when the panel is hidden, then slides out only a shown panel.
   * FocusEndListener clears playback and audio focus at the start of the slide and calls
   * onPreviewHidden at its end.
   */
  void hideContainer(boolean animate) {
    resetPlayer();

    AnimatedPanel panel = (AnimatedPanel) findViewById(getContainerId());
    if (panel != null && panel.isPanelShown()) {
      panel.animateOut(animate, new FocusEndListener(this));
    }
  }

  @Override
  public void onPinDismissed() {
    if (parentalFragment != null) {
      parentalFragment.resetPrompt();
    }
  }

  @Override
  public PlayerEventListener createEventListener(
      BasePlayerFragment fragment) {
    return new PlayerOverlayFragmentListener(this, fragment);
  }

  protected abstract int getClickViewId();

  /**
   * A null session from SessionFactory shows nothing; otherwise the preview is shown with
   * animation.
   */
  protected void startPreview(Intent intent, RecordingItem asset, MediaSource source) {
    PlaybackSession<RecordingItem> session =
        SessionFactory.createServiceAssetSession(this.getApplicationContext(), asset, source);
    if (session != null) {
      showPreview(session, true);
    }
  }

  public void bindPreview(View view, RecordingItem item) {
    if (view != null && item != null) {
      FollowMeUtils.followMe(view, item, 0L);
    }
  }

  /**
   * A player whose isPlaying throws counts as not playing. When registered, the player is stopped
   * with errors ignored and the launch runnable is posted. When not registered,
   * PlayerReadyCallback does the same after registration succeeds, and nothing launches if it
   * fails.
   */
  public void preparePreview(PlaybackSession<RecordingItem> session) {
    if (session != null && session.getAsset() != null) {
      BasePlayerFragment player =
          (BasePlayerFragment) getSupportFragmentManager().findFragmentById(getPlayerFragmentId());

      boolean isPlaying = false;
      if (player != null) {
        try {
          isPlaying = player.isPlaying();
        } catch (Throwable t) {
        }
      }

      // Example: while the player is playing session A, passing A gives true; passing B, or
      // passing A while it is not playing, gives false.
      boolean playSameAsset = isPlaying && session.equals(player.getPlaybackSession());
      Runnable prepareRunnable = new LaunchAssetRunnable(this, session, playSameAsset);

      if (registered) {
        try {
          player.stop();
        } catch (Throwable t) {
        }

        mainHandler.post(prepareRunnable);

      } else {
        startRegistration(new PlayerReadyCallback(this, player, prepareRunnable));
      }
    }
  }

  /**
   * Does nothing without a player fragment, and a null session only hides or resets the player.
   * When registered, currentSession is updated: an open panel restarts playback at once through
   * stopPreview, while a closed one slides in and its listener calls stopPreview at the end. When
   * not registered, the session goes to an AssetPreviewCallback.
   */
  public void showPreview(PlaybackSession<RecordingItem> session, boolean animate) {
    BasePlayerFragment playerFragment =
        (BasePlayerFragment) getSupportFragmentManager().findFragmentById(getPlayerFragmentId());
    if (playerFragment != null) {
      if (session != null) {
        if (registered) {
          updateTitle(session);

          if (isContainerVisible()) {
            stopPreview();
          } else {
            toggleContainer(animate);
          }
        } else {
          startRegistration(new AssetPreviewCallback(this, session, animate));
        }
      } else {
        showOrHidePlayer(animate);
      }
    }
  }

  /**
   * Reads the asset and source type and applies the PIN flag. PARAM_IS_REGISTERED is ORed in, so
   * an intent can set registered but never clear it. Without an asset nothing more happens;
   * without a resolvable MediaSource, the request is parked in pendingPreview instead of started.
   */
  protected void restorePreview(Intent intent) {
    RecordingItem asset =
        (RecordingItem) intent.getSerializableExtra("PARAM_PREVIEW_SERVICE_ASSET");
    SourceType sourceType =
        (SourceType) intent.getSerializableExtra("PARAM_PREVIEW_SOURCE_TYPE");

    checkPin(intent, asset);
    this.registered =
        this.registered || intent.getBooleanExtra("PARAM_IS_REGISTERED", false);

    if (asset != null) {
      MediaSource ms = RecordingUtils.resolveItemSource(configuration, asset, sourceType);
      if (ms != null) {
        startPreview(intent, asset, ms);
      } else {
        pendingPreview = new AssetLoadListener(this, intent, asset, sourceType);
      }
    }
  }

  /**
   * Ignores the view and item and runs the onPreviewPrepared hook; both hooks are empty in this
   * class.
   */
  protected void onPreviewTapped(View view, RecordingItem item) {
    onPreviewPrepared();
  }

  protected void onPreviewPrepared() {
  }

  protected void onPreviewHidden() {
  }

  /**
   * When the panel is not visible no slide-out runs, so onPreviewHidden is called here instead of
   * by FocusEndListener.
   */
  public void showOrHidePlayer(boolean animate) {
    if (isContainerVisible()) {
      hideContainer(animate);
    } else {
      resetPlayer();
      onPreviewHidden();
    }
  }

  /**
   * Writes the same extras as launchPreview except BackToParent, and writes nothing without a
   * current session. finish uses it so the caller's onActivityResult can restore the preview.
   */
  public void putPreviewExtras(Intent intent) {
    PlaybackSession<RecordingItem> session = getCurrentSession();
    if (session != null) {
      if (isSameAsset(session)) {
        intent.putExtra("PARAM_WAS_PIN_CHECKED", true);
      }
      intent.putExtra("PARAM_PREVIEW_SERVICE_ASSET", session.getAsset());
      intent.putExtra("PARAM_PREVIEW_SOURCE_TYPE", session.getContext().getSourceType());
      intent.putExtra("PARAM_LAUNCHED_BY_CLASS",
          getClass());
    }
  }

  protected PlaybackSession<RecordingItem> getCurrentSession() {
    return currentSession;
  }

  protected abstract int getPlayerFragmentId();

  protected abstract int getContentLayoutId();

  protected boolean isContainerVisible() {
    AnimatedPanel panel = (AnimatedPanel) findViewById(getContainerId());
    return panel != null && panel.isPanelShown();
  }

  /**
   * Always reports RESULT_OK, with preview extras only when a session is current.
   */
  @Override
  public void finish() {
    Intent resultIntent = new Intent();
    putPreviewExtras(resultIntent);
    setResult(RESULT_OK, resultIntent);

    super.finish();
  }

  /**
   * Focus changes go to onAudioFocusChange, which ignores them; failures from the audio service
   * are swallowed.
   */
  protected void requestAudioFocus() {
    try {
      // Request audio focus
      AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      am.requestAudioFocus(this,
          // Use the music stream.
          AudioManager.STREAM_MUSIC,
          // Request permanent focus.
          AudioManager.AUDIOFOCUS_GAIN);
    } catch (Exception e) {
    }
  }

  /**
   * Restores only for request code 32275 when the data carries the asset extra, whatever the
   * resultCode is, then strips the asset extras so they are not processed twice.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 32275 && data != null
        && data.hasExtra("PARAM_PREVIEW_SERVICE_ASSET")) {
      restorePreview(data);

      data.removeExtra("PARAM_PREVIEW_SERVICE_ASSET");
      data.removeExtra("PARAM_PREVIEW_SOURCE_TYPE");
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    configuration = RuntimeConfigurationProvider.get(getApplicationContext());

    // Registration state is read from saved state before super.onCreate runs, using the same key
    // as onSaveInstanceState.
    if (savedInstanceState != null) {
      registered =
          savedInstanceState.getBoolean(
              "com.welteno.android.module.epg.EpgSinglePanelActivity" + ":isAppRegistered", false);
    }

    super.onCreate(savedInstanceState);

    // Returns before setContentView when toggleOrientation reports the window as unsupported, so
    // no views, listeners or preview are set up.
    unsupported = ActivityWindowUtils.toggleOrientation(this);
    if (unsupported) {
      return;
    }

    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    setContentView(getContentLayoutId());

    View clickView = findViewById(getClickViewId());
    if (clickView != null) {
      clickView.setOnClickListener(new PinClickListener(this));
    }

    // Wires the player surface. Touches go to a GestureHandler whose scale callbacks launch or
    // hide the preview, and clicks launch it. The parental observer and this listener drive the
    // PIN prompt callbacks.
    BasePlayerFragment playerFragment =
        (BasePlayerFragment) getSupportFragmentManager().findFragmentById(getPlayerFragmentId());
    if (playerFragment != null) {
      playerFragment.getSurfaceContainer().setFocusable(true);
      playerFragment.getSurfaceContainer().setClickable(true);
      playerFragment.getSurfaceContainer().setOnTouchListener(
          new GestureHandler(this, new ParentalCallbacks(this)));
      playerFragment.getSurfaceContainer().setOnClickListener(new PreviewClickListener(this));

      playerFragment.addParentalObserver(new RatingPinPolicy(PinSettingsManager.getInstance()
          .loadSettings(this)));
      playerFragment.addParentalListener(this);
    }

    // Runs last because restorePreview needs the content view and the player fragment set up
    // above.
    handlePreviewIntent(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // The new intent is handled directly and not stored with setIntent, so getIntent still returns
    // the launch intent.
    handlePreviewIntent(intent);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    registered =
        savedInstanceState.getBoolean("com.welteno.android.module.epg.EpgSinglePanelActivity"
            + ":isAppRegistered", false);

    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState
        .putBoolean("com.welteno.android.module.epg.EpgSinglePanelActivity" + ":isAppRegistered",
            registered);
  }

  /**
   * Restarts playback of currentSession. It clears the session, then pauses and stops with errors
   * ignored. The reload is posted so it runs after the current main-thread work.
   */
  protected void stopPreview() {
    BasePlayerFragment player =
        (BasePlayerFragment) getSupportFragmentManager().findFragmentById(getPlayerFragmentId());
    if (player != null) {
      player.setPlaybackSession(null);
      try {
        player.pause();
      } catch (Throwable t) {
      }
      try {
        player.stop();
      } catch (Throwable t) {
      }

      mainHandler.post(new ReloadAssetRunnable(this, player));
    }
  }

  /**
   * Releases audio focus, clears the title and currentSession, and stops the player without
   * reloading.
   */
  protected void clearPreview() {
    try {
      // Abandon audio focus
      AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      am.abandonAudioFocus(this);
    } catch (Exception e) {
    }

    // updateTitle(null) also clears currentSession, so a ReloadAssetRunnable still pending would
    // load a null session.
    updateTitle(null);

    BasePlayerFragment player =
        (BasePlayerFragment) getSupportFragmentManager().findFragmentById(getPlayerFragmentId());
    if (player != null) {
      player.setPlaybackSession(null);
      try {
        player.stop();
      } catch (Throwable t) {
      }
    }
  }

  protected boolean isUnsupported() {
    return unsupported;
  }

  /**
   * Creates the dialog on first use and adds it under PinEnterDialog.TAG each time a prompt is
   * shown.
   */
  @Override
  public void onPinPromptShown() {
    if (parentalFragment == null) {
      createParentalDialog();
    }

    FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
    ft.add(parentalFragment, PinEnterDialog.TAG);
    ft.commit();
  }

  /**
   * Binds the dialog's PIN input to the player's parental control, so the player fragment must
   * exist.
   */
  public void createParentalDialog() {
    parentalFragment = PinEnterDialog.newInstance();
    BasePlayerFragment f =
        (BasePlayerFragment) this.getSupportFragmentManager().findFragmentById(
            getPlayerFragmentId());
    parentalFragment.setPinListener(f.getParentalControl());
  }

  @Override
  public void onPinPromptHidden() {
    parentalFragment.dismiss();
  }

  @Override
  public void onPinVerified() {
  }

  @Override
  public void onPinRejected() {
    parentalFragment.showIncorrectPin();
  }

  @Override
  public void onPinCancelled() {
    // Cancelling the PIN slides the panel out, or only resets the player when the panel is closed.
    showOrHidePlayer(true);
  }
}
