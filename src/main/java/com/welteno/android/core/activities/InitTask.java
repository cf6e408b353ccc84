package com.welteno.android.core.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.welteno.android.core.util.AppLog;

import java.lang.ref.WeakReference;

/**
 * Initialization task that can be attached to a {@link SplashScreenActivity}. The attached activity is only weakly referenced.
 * 
 */
final class InitTask extends AsyncTask {
	/**
	 * Weak reference to the attached activity, or null if no activity has been attached yet.
	 */
	private WeakReference<SplashScreenActivity> activityRef;

	/**
	 * Context provided upon construction.
	 */
	private Context context;

	/**
	 * Constructs this task with the provided context. The same context will be given to the {@link Initializer} at {@link Initializer#initialize(Context)}.
	 * 
	 * @param context
	 *            the context to provide to the {@link Initializer}
	 */
	public InitTask(Context context) {
		this.context = context;
	}

	/**
	 * Holding sharedLock for the whole run makes a second task wait, then see deviceValidated as
	 * true and skip the initializers. One failing initializer is logged and the rest still run.
	 * The flag is set even when some initializers threw.
	 */
	protected Void runInitializers(Initializer... params) {
		synchronized (SplashScreenActivity.sharedLock) {
			boolean setValidated = false;

			synchronized (SplashScreenActivity.validationLock) {
				setValidated = !SplashScreenActivity.deviceValidated;
			}

			if (setValidated) {
				if (params != null && params.length > 0) {
					for (Initializer initializer : params) {
						try {
							initializer.initialize(context);
						} catch (Throwable t) {
							AppLog.e("SplashScreenActivity", "Exception thrown while performing initialization!", t);
						}
					}
				}

				synchronized (SplashScreenActivity.validationLock) {
					SplashScreenActivity.deviceValidated = true;
				}
			}
		}

		return null;
	}

	/**
	 * If validation already finished, onPostExecute may have run before this attach, so the
	 * activity is told right away.
	 */
	public void attachActivity(SplashScreenActivity activity) {
		boolean validated;
		synchronized (SplashScreenActivity.validationLock) {
			validated = SplashScreenActivity.deviceValidated;
		}

		activityRef = new WeakReference<SplashScreenActivity>(activity);

		if (validated) {
			/* Inform the activity if initialization has already completed. */
			try {
				SplashScreenActivity currentActivity = activityRef.get();
				if (currentActivity != null) {
					currentActivity.onValidationComplete();
				}
			} catch (Throwable t) {
				AppLog.e("SplashScreenActivity", "Could not inform initialization listener!", t);
			}
		}
	}

	/**
	 * Runs on the main thread through onPostExecute. The shared task slot is cleared only while it
	 * still holds this task, so a newer task is never dropped.
	 */
	protected void onInitializationDone(Void result) {
		synchronized (SplashScreenActivity.validationLock) {
			if (SplashScreenActivity.deviceValidated && (SplashScreenActivity.validationTask == this)) {
				SplashScreenActivity.validationTask = null;
			}
		}

		try {
			SplashScreenActivity currentActivity = activityRef.get();
			if (currentActivity != null) {
				currentActivity.onValidationComplete();
			}
		} catch (Throwable t) {
			AppLog.e("SplashScreenActivity", "Could not inform initialization listener!", t);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast needs the array given to execute to be an Initializer[] at runtime.
		return runInitializers((Initializer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onInitializationDone((Void) result);
	}
}
