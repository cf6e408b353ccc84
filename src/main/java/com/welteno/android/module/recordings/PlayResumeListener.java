/*
 * Receives clicks on row widgets. ElementClickListener calls one method for each widget mode and
 * passes the int value that RecordingsAdapter gave it.
 */
package com.welteno.android.module.recordings;

import com.welteno.android.core.data.Recording;

public interface PlayResumeListener {

	void onPlayClick(RecordingsListElementPlayResumeWidget rv, Recording recording);

	void onResumeClick(RecordingsListElementPlayResumeWidget rv, Recording recording, int resumeTime);

	void onRestartClick(RecordingsListElementPlayResumeWidget rv, Recording recording, int failsafeResumeTime);

}
