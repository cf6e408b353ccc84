/*
 * Holds a PIN string, a rating index and four protection flags, which are kept in one fixed array
 * in the order purchase, settings, channel, recording. The named getters read fixed slots, while
 * setProtection and isProtected take the slot number directly. getRatingAge turns the stored
 * rating index into an age through IntentConfig.offsets.
 */
package com.welteno.android.core.pin;

import com.welteno.android.core.intent.IntentConfig;

public class PinSettings {

    private String pinKey;
    private int rating;
    /**
     * Always length 4; index 0 purchase, 1 settings, 2 channel, 3 recording.
     */
    private boolean[] protectionFlags;

    public PinSettings() {
        // Defaults to a null PIN, rating index 0 and no protection at all.
        this(null, 0, false, false, false, false);
    }

    public PinSettings(String pinKey, int rating, boolean isPurchaseProtected, boolean isSettingProtected,
                       boolean isChannelProtected, boolean isRecordingProtected) {
        this.pinKey = pinKey;
        this.rating = rating;
        protectionFlags = new boolean[4];
        protectionFlags[0] = isPurchaseProtected;
        protectionFlags[1] = isSettingProtected;
        protectionFlags[2] = isChannelProtected;
        protectionFlags[3] = isRecordingProtected;
    }

    public String getPin() {
        return this.pinKey;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Index must be 0 to 3, otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    public void setProtection(int index, boolean value) {
        protectionFlags[index] = value;
    }

    public int getRating() {
        return this.rating;
    }

    public boolean isProtected(int protection) {
        return protectionFlags[protection];
    }

    public boolean isPurchaseProtected() {
        return protectionFlags[0];
    }

    public boolean isSettingsProtected() {
        return protectionFlags[1];
    }

    public boolean isChannelProtected() {
        return protectionFlags[2];
    }

    public boolean isRecordingProtected() {
        return protectionFlags[3];
    }

    /**
     * Rating is used as an array index, so a rating outside the offsets table throws.
     */
    public int getRatingAge() {
        return IntentConfig.offsets[rating];
    }
}
