/*
 * Delivers finished bitmap tasks to their callbacks on the handler's thread. Each message carries
 * a BitmapDrawableTask in obj, and what selects the outcome: -1 reports the task's error and 0
 * reports its drawable.
 */
package com.welteno.android.core.util.bitmap;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.welteno.android.core.util.AppLog;

import java.util.concurrent.Future;

final class BitmapDrawableHandlerCallback implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		// try to get
		try {
			// declares
			BitmapDrawableTask task = null;

			// get task
			if (msg.obj instanceof BitmapDrawableTask) {
				task = (BitmapDrawableTask) msg.obj;
			}
			// Messages without a task or without a callback are consumed silently, and so are what
			// codes other than -1 and 0.
			if (task != null && task.callback != null) {
				Future<BitmapDrawable> future = task.future;
				switch (msg.what) {
				// bitmap failed
				case -1:
					task.callback.onBitmapFailed(future, task.imageUri,
							task.error);
					break;

				// bitmap loaded
				case 0:
					task.callback.onBitmapLoaded(future, task.imageUri,
							task.drawable);
					break;
				}
			}
		} catch (Throwable ex) {
			// A throwing callback is only logged, so the exception never reaches the handler's
			// looper and the message still counts as handled.
			AppLog.e("BitmapDrawableProviderHandlerCallback",
					"Callback failed for message \"" + msg + "\"!", ex);
		}

		// success
		return true;
	}

}
