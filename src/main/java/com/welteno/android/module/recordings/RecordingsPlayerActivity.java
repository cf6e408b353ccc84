/*
 * Full-screen player for one recording passed in the intent. onCreate sets up the player only in
 * landscape: it reads the recording and the resume flag, adds a parental PIN observer, sets a
 * playback session when a set-top-box source resolves, starts tracking and calls play. onStart
 * requests audio focus and starts a lookup of the recording by id, watched by
 * RecordingsPlayerListener. onStop gives up focus and closes that lookup. Player events go to
 * PlayerFinishCallback, which this class creates for the fragment.
 */
package com.welteno.android.module.recordings;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.activities.NetAccessActivity;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Recording;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.media.window.AssetWindow;
import com.welteno.android.core.media.window.WindowWatcher;
import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.PlayerEventListener;
import com.welteno.android.core.fragments.PlayerEventListenerFactory;
import com.welteno.android.core.pin.PinSettingsManager;
import com.welteno.android.core.playback.session.PlaybackSession;
import com.welteno.android.core.playback.session.SessionFactory;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.parental.player.DefaultPinPolicy;

import java.util.HashSet;
import java.util.Set;

public class RecordingsPlayerActivity extends NetAccessActivity implements AudioManager.OnAudioFocusChangeListener, PlayerEventListenerFactory {

    /**
     * Stays null when the intent lacks the asset extra or the activity starts in portrait; onStart
     * then skips the lookup.
     */
    Recording recording;
    /**
     * Only assigned in landscape, so code that uses it has to allow for null.
     */
    private RecordingsPlayerFragment playerFragment;
    private AssetWindow<Recording> assetRequest;

    @Override
    public PlayerEventListener createEventListener(BasePlayerFragment fragment) {
        // The fragment passed in is cast to RecordingsPlayerFragment, so this factory only works
        // with that fragment type.
        return new PlayerFinishCallback(this, (RecordingsPlayerFragment) fragment, RecordingsViewIds.playerEmbaddedPopupDialogPlaceholder);
    }

    /**
     * Audio focus is requested and abandoned in onStart and onStop, but changes in focus are
     * ignored.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In portrait no content view is set and nothing is played.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            setContentView(RecordingsLayoutIds.recordings_player_activity);

            playerFragment = (RecordingsPlayerFragment) this.getSupportFragmentManager().findFragmentById(RecordingsViewIds.recordingAssetPlayer);

            if (getIntent() != null && getIntent().hasExtra("PARAM_RECORDING_ASSET")) {
                recording = (Recording) getIntent().getSerializableExtra("PARAM_RECORDING_ASSET");
            }

            boolean resume = false;
            if ((getIntent() != null) && (getIntent().hasExtra("PARAM_RESUME_PLAY"))) {
                resume = getIntent().getBooleanExtra("PARAM_RESUME_PLAY", false);
            }

            if (recording!= null) {

                // The parental observer is added before play so that the PIN settings loaded here
                // apply to this playback.
                playerFragment.addParentalObserver(new DefaultPinPolicy(PinSettingsManager.getInstance().loadSettings(getApplicationContext())));

                final MediaSource source = RecordingUtils.resolveRecordingSource(RuntimeConfigurationProvider.get(getApplicationContext()),
                        recording, SourceType.STB);

                // When no source resolves, no session is set, but tracking still starts and play
                // is still called.
                if (source != null) {
                    PlaybackSession<Recording> playbackSession = SessionFactory.createChannelSession(getApplicationContext(), recording, source);
                    playerFragment.setPlaybackSession(playbackSession);
                }
                playerFragment.startTracking();
                // The tracker is switched on only for a resume request; otherwise it is left as
                // the fragment sets it.
                if (resume){
                    playerFragment.setTrackerEnabled(resume);
                }
                // A failure to start playback is logged and the activity stays open.
                try {
                    playerFragment.play();
                } catch (Exception e) {
                    AppLog.e("RecordingsPlayerActivity", e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys open the player's volume control and are then passed on, so the default key
        // handling still runs.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)) {
            if (playerFragment != null) {
                playerFragment.openVolumeControl();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (recording != null) {

            // A one-element set of the recording's id, so the lookup asks for this recording only.
            Set<String> recordingNames = new HashSet<String>(1);
            recordingNames.add(recording.getId());

            AsyncResult recordingLookup = RecordingService.getInstance(getApplicationContext())
                    .getPlaybackQueries().loadByNames(recordingNames, 0, 1, true);
            // Kept so onStop can close the lookup, which stops RecordingsPlayerListener from
            // getting results after the activity stops.
            assetRequest = new WindowWatcher<>(recordingLookup, 0, new RecordingsPlayerListener(this));

        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(this);

        if (assetRequest != null) {
            assetRequest.close();
            // Cleared so that a later onStart creates a new lookup and onStop does not close the
            // old one twice.
            assetRequest = null;
        }

        super.onStop();
    }
}
