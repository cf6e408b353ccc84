/*
 * Single shared instance that saves the chosen video quality in the default shared preferences as
 * the enum's ordinal and reads it back, falling back to MEDIUM when nothing has been saved.
 */
package com.welteno.android.core.util.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VideoQualityManager {

    private static VideoQualityManager instance = new VideoQualityManager();

    public static VideoQualityManager getInstance() {

        return instance;
    }

    private VideoQualityManager() {
    }

    public VideoQuality getVideoQuality(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int qualityIndex = preferences.getInt("ncplusgo_video_qualitiy", VideoQuality.MEDIUM.ordinal());
        // The stored int indexes values() directly, so reordering the enum constants changes what
        // saved settings mean, and an index outside 0..2 throws.
        return VideoQuality.values()[qualityIndex];
    }

    public void setVideoQuality(VideoQuality videoQuality, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("ncplusgo_video_qualitiy", videoQuality.ordinal());
        // commit writes synchronously on the calling thread.
        edit.commit();
    }
}
