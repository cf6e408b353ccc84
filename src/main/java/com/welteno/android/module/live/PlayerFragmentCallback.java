package com.welteno.android.module.live;

import com.welteno.android.core.fragments.BasePlayerFragment;
import com.welteno.android.core.fragments.FullScreenPlayerEventListener;
import com.welteno.android.core.playback.session.PlaybackSession;

/** To handle playback transitions in the service player. */
class PlayerFragmentCallback extends FullScreenPlayerEventListener {
	final LivePlayerActivity activity;
	
	
	/**
	 * Constructs a callback for the main player fragment.
	 * @param activity the activity to which the callback belongs
	 * @param mainPlayerFragment the main player fragment
	 * @param position the position passed to the base listener
	 */
	public PlayerFragmentCallback(LivePlayerActivity activity,ServiceAssetPlayerFragment mainPlayerFragment, int position) {
		super(mainPlayerFragment,position);
		this.activity=activity;
	}
	
	
	@Override
	public void onActivationStart(BasePlayerFragment player,PlaybackSession<?> buttons) {
		activity.hideServicePanel();
		super.onActivationStart(player, buttons);
	}
	
	
	@Override
	public void onAllowActivation(BasePlayerFragment player,PlaybackSession<?> session,Runnable onDrmSuccess,Runnable onDrmFailure) {
		activity.hideServicePanel();
		// started is a one-shot flag: the first start after it is set runs onDrmSuccess directly
		// and skips the base handling, then clears itself.
		if (activity.started) {
			activity.started=false;
			if (onDrmSuccess!=null) {
				onDrmSuccess.run();
			}
		}
		else {
			super.onAllowActivation(player, session, onDrmSuccess, onDrmFailure);
		}
	}
	
	
	@Override
	public void onPlaybackPrepare(BasePlayerFragment player, PlaybackSession<?> session) {
		// audioFocusState counts pauses; every pause after the first clears started, so only the
		// base start handling runs afterwards.
		if (activity.audioFocusState>0) {
			activity.started=false;
		}
		++activity.audioFocusState;
		super.onPlaybackPrepare(player, session);
	}
}
