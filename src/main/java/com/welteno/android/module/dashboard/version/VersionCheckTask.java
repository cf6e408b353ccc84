/*
 * Checks on a background thread whether a newer app version exists and shows an update popup on
 * the UI thread. doInBackground delegates to checkVersion, which builds a VersionInfo from the
 * first parameter, and onPostExecute passes that result to handleResult, which picks the major or
 * minor popup. The popup listeners call back into goToStore and write to the shared prefs, which
 * hold the time before which the minor popup stays hidden.
 */
package com.welteno.android.module.dashboard.version;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.popup.PopupManager;
import com.welteno.android.core.widgets.popup.PopupType;
import com.welteno.android.module.dashboard.Strings;

import java.util.Arrays;
import java.util.Calendar;

public class VersionCheckTask extends AsyncTask<String, Void, VersionInfo> {
	final FragmentActivity activity;
	final SharedPreferences prefs;
	
	public VersionCheckTask(FragmentActivity activity, SharedPreferences prefs) {
		this.activity=activity;
		this.prefs=prefs;
	}

	protected VersionInfo checkVersion(String... params) {
		AppLog.d("VersionCheckTask", "doInBackground() ++ params: "+Arrays.toString(params));
		// With no params the result is null and no popup is shown. A null first param makes
		// retrieveVersionInfo throw IllegalArgumentException.
		VersionInfo rv=params==null||params.length<=0?null:VersionInfo.retrieveVersionInfo(activity.getApplicationContext(), params[0]);
		AppLog.d("VersionCheckTask", "doInBackground() -- rv: "+rv);
		return rv;
	}
	protected void handleResult(VersionInfo result) {
		AppLog.d("VersionCheckTask", "onPostExecute() ++ result: "+result);

		// A major update wins: minor is only checked when major is false, and a null result makes
		// both false.
		boolean majorUpdateAvailable=result!=null&&result.isMajorUpdateAvailable(), minorUpdateAvailable=majorUpdateAvailable?false:result!=null&&result.isMinorUpdateAvailable();
		
		if (minorUpdateAvailable) {
			Calendar now=Calendar.getInstance(), remindMeDate=Calendar.getInstance();
			// With no stored date the default 0 puts the reminder at the epoch, so the first minor
			// update found always shows the popup.
			remindMeDate.setTimeInMillis(prefs.getLong("remind_me_date", 0));
			AppLog.d("VersionCheckTask", "onPostExecute() now: "+now.getTime()+", remindMeDate: "+remindMeDate.getTime());
			if (now.after(remindMeDate)) showMinorUpdatePopup();
		}
		else if (majorUpdateAvailable) showMajorUpdatePopup();
		AppLog.d("VersionCheckTask", "onPostExecute() --");
	}
	@Override protected VersionInfo doInBackground(String... params) {return checkVersion(params);}
	@Override protected void onPostExecute(VersionInfo result) {handleResult(result);}

	private void showMajorUpdatePopup() {
		AppLog.d("VersionCheckTask", "showMajorUpdatePopup()");
		
		// The button text is handed to the listener because onAction tells buttons apart by their
		// text.
		final String LEFT=activity.getString(Strings.update_button_left);
		PopupManager.show(activity, PopupType.INFO, activity.getString(Strings.update_title), null, activity.getString(Strings.update_message),
				new String[]{LEFT}, true)
			.addListener(new MajorUpdateListener(this, LEFT));
	}

	private void showMinorUpdatePopup() {
		AppLog.d("VersionCheckTask", "showMinorUpdatePopup()");
		
		final String LEFT=activity.getString(Strings.update_button_left), RIGHT=activity.getString(Strings.update_button_right);
		PopupManager.show(activity, PopupType.INFO, activity.getString(Strings.update_title), null, activity.getString(Strings.update_message), new String[]{LEFT, RIGHT}, true)
			.addListener(new MinorUpdateListener(this, LEFT, RIGHT));
	}
	
	void goToStore(Activity activity) {
		AppLog.d("VersionCheckTask", "goToStore() ++ activity: "+activity);
		
		// The market scheme needs an installed app that handles it; if none does, the exception is
		// logged.
		Uri storeUri=Uri.parse("market://details?id="+activity.getPackageName());
		AppLog.d("VersionCheckTask", "goToStore() storeUri: "+storeUri);
		try {activity.startActivity(new Intent(Intent.ACTION_VIEW, storeUri));} catch (ActivityNotFoundException e) {AppLog.e("VersionCheckTask", "goToStore() e: "+e);}
		// The field, not the parameter, is finished, and this happens whether or not the store
		// could be opened.
		this.activity.finish();
		
		AppLog.d("VersionCheckTask", "goToStore() --");
	}
}
