/*
 * Base for the start, activate and confirm requests: doInBackground runs performAction and turns
 * any throwable into a SessionException, and onPostExecute passes that result to the
 * RequestCallback as onError, or as onSuccess when it is null. Subclasses supply only
 * performAction.
 */
package com.welteno.android.core.playback.session;

import android.os.AsyncTask;

import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.jni.RVODEventInfoT;
import com.welteno.ilite.rvod.RvodException;

abstract class SessionAsyncTask extends AsyncTask<Object, Void, SessionException>
{
	String name;
	
	RequestCallback callback;
	
	public SessionAsyncTask(String actionName, RequestCallback listener) {
		this.name = actionName;
		this.callback = listener;
	}
	
	protected SessionException runAction(Object...params) {

		SessionException exception = null;

		final String logger = "APlaybackSession";

		AppLog.v(logger, "> AsyncActionTask$mSession." + name + "()");

		try {

			performAction();

			AppLog.v(logger, " - AsyncActionTask$mSession." + name + "() success!");

		} catch (Throwable t) {

			// Uses the cause instead of t only when that cause is an RVODEventInfoT; otherwise t
			// itself becomes the SessionException cause.
			Throwable cause = (t.getCause() != null && (t.getCause() instanceof RVODEventInfoT)) ? t.getCause() : t;			
			
			// The message carries the action name, for example "start() failed!".
			exception = new SessionException(name + "() failed!", cause);

			AppLog.v(logger, " - AsyncActionTask$mSession." + name + "() failure!", cause);
		}

		AppLog.v(logger, "< AsyncActionTask$mSession." + name + "()");

		return exception;
	}

	protected abstract void performAction() throws RvodException, InterruptedException;
	
	protected void notifyResult(SessionException t) {
		
		// A null listener means the result is only logged; an exception thrown by the listener is
		// caught and logged so it does not escape onPostExecute.
		RequestCallback listener = callback;
		
		try {

			if (listener != null) {

				if (t != null) {

					callback.onError(t);
				} else {
					callback.onSuccess();
				}
			}

		} catch (Throwable tt) {

			AppLog.e("APlaybackSession", "Error informing listener!", tt);
		}		
	}
	
	@Override
	protected SessionException doInBackground(Object... params) {
		// The params are passed on, but runAction does not read them.
		return runAction(params);
	}

	@Override
	protected void onPostExecute(SessionException result) {
		notifyResult(result);
	}	
}
