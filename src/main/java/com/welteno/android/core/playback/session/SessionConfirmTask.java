/*
 * Confirms playback on the RVOD session and hands it the session's eventCallback so later RVOD
 * events are forwarded. It holds the session monitor so the call cannot overlap open or close.
 */
package com.welteno.android.core.playback.session;

import com.welteno.ilite.rvod.RvodException;

class SessionConfirmTask extends SessionAsyncTask {
	
	final BasePlaybackSession session;

	SessionConfirmTask(BasePlaybackSession session, String actionName, RequestCallback listener) {		
		super(actionName, listener);
		this.session = session;
	}

	@Override
	protected void performAction() throws RvodException {
		// On a closed session rvodSession is null, and the resulting NullPointerException reaches
		// the callback as a failed confirm.
		synchronized (session) {
			session.rvodSession.confirm(session.eventCallback);		
		}
		
	}

}
