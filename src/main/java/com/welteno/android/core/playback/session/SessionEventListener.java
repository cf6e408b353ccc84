/*
 * Receives HGM session events and passes each to the playback session's event listener as a
 * SessionEventInfo with an empty provider list, logging it first. With no listener registered,
 * only the session status is logged.
 */
package com.welteno.android.core.playback.session;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.jni.HGMSession;
import com.welteno.ilite.jni.HGMSessionEvent;
import com.welteno.ilite.jni.HGMSessionListener;

class SessionEventListener implements HGMSessionListener {

	final HgmPlaybackSession session;
	
	SessionEventListener(HgmPlaybackSession session) {
		this.session = session;
	}	
	
	@Override
	public void onHGMSessionEvent(HGMSession hgmSession,
			HGMSessionEvent hgmSessionEvent) {

		if (session.callback != null) {
			SessionEventInfo sessionEventInfo = new SessionEventInfo(
					hgmSessionEvent, null);
			AppLog.i("AHGMPlaybackSession", sessionEventInfo.toString());
			// Unlike RvodEventCallback, an exception thrown by the listener is not caught here and
			// propagates to the HGM code that delivered the event.
			session.callback.onSessionEvent(session, sessionEventInfo);
			
		} else {
			AppLog.i("AHGMPlaybackSession",
					"HGMSession status recieved: "
							+ hgmSessionEvent.getSessionStatus());
		}

	}
}
