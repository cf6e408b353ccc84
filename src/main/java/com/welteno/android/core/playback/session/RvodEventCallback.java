/*
 * Forwards each RVOD session event to the owning playback session's event listener as a
 * SessionState: DEAD for an error event that carries error data, OK for everything else. With no
 * listener registered the event is dropped.
 */
package com.welteno.android.core.playback.session;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.jni.RVODEventInfoT;
import com.welteno.ilite.rvod.RvodListener;
import com.welteno.ilite.rvod.RvodSession;

class RvodEventCallback implements RvodListener {

	final BasePlaybackSession playbackSession;
	
	RvodEventCallback(BasePlaybackSession playbackSession) {
		this.playbackSession = playbackSession;
	}
	
	@Override
	public void onEvent(RvodSession rvodSession, RVODEventInfoT eventInfo) {

		if (playbackSession.callback != null) {

			SessionState state = SessionState.OK;
			// Both conditions are required, so an error event whose data is not an ErrorT is still
			// reported as OK.
			if (RVODEventInfoT.EventT.RVOD_EVENT_ERROR == eventInfo.getEvent()
					&& eventInfo.getData() instanceof RVODEventInfoT.ErrorT) {
				state = SessionState.DEAD;
			}

			// Any exception thrown from session callback should not harm this
			// threads execution
			try {
				playbackSession.callback.onSessionEvent(playbackSession, state);

			} catch (Throwable t) {
				AppLog.wtf("APlaybackSession",
						"Callback onDRMPlaybackSessionStreamEvent thrown an exception!", t);
			}
		}

	}	
}
