package com.welteno.android.core.playback.session;

import com.welteno.ilite.rvod.RvodException;

class SessionStartTask extends SessionAsyncTask {
	
	final BasePlaybackSession session;

	SessionStartTask(BasePlaybackSession session, String actionName, RequestCallback listener) {		
		super(actionName, listener);
		this.session = session;
	}

	@Override
	protected void performAction() throws RvodException, InterruptedException {
		// Holding the session monitor keeps start from overlapping open or close. A closed
		// session fails with NullPointerException, reported as a failure.
		synchronized (session) {
			session.rvodSession.start();
		}		
	}	
}
