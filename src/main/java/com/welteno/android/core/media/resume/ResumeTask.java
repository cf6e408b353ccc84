/*
 * Background job that removes resume bookmarks older than thirty days. onPreExecute opens the
 * manager in database mode, doInBackground purges, and onPostExecute or onCancelled closes it, so
 * each run balances one open with one close.
 */
package com.welteno.android.core.media.resume;

import android.content.Context;
import android.os.AsyncTask;

public class ResumeTask extends AsyncTask<Void, Void, Void> {

	private Context context;

	public ResumeTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ResumeManager.getInstance().purgeExpired();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		ResumeManager.getInstance().close();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		ResumeManager.getInstance().close();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ResumeManager.getInstance().open(context, ResumeManager.MODE_DATABASE);
	}

}
