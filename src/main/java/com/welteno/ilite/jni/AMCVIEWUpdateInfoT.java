/*
 * Describes one view update, with every field filled at once through set and the object passed to
 * the native view lock call.
 */
package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;

public class AMCVIEWUpdateInfoT {
	private static final String TAG = "com.welteno.ilite.AmcViewUpdateInfoT";

	public int status;

	public int view;

	public int startingIndex;

	public int objectsCount;
	
	public int totalMatches;
	
	public AMCVIEWUpdateActionT[] actions;

	/**
	 * Logs the five numbers at verbose level, then overwrites every field; the actions array
	 * reference is kept as given.
	 */
	public void set(int view, int status, int startingIndex, int objectsCount, int totalMatches, AMCVIEWUpdateActionT[] actions) {
		AppLog.v(TAG, "values: " + view + ", " + status + ", " + startingIndex + ", "
				+ objectsCount + ", " + totalMatches);

		this.view = view;
		this.status = status;
		this.startingIndex = startingIndex;
		this.objectsCount = objectsCount;
		this.totalMatches = totalMatches;
		this.actions = actions;
	}
}
