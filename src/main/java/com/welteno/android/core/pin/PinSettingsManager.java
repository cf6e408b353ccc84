/*
 * Single shared instance that stores PinSettings in a private SharedPreferences file with one key
 * per field, and rebuilds them on load. PIN checks are handed to MobileDevicesManager: verifyPin
 * goes through checkPin, and isPinCorrect goes through changePin.
 */
package com.welteno.android.core.pin;

import android.content.Context;
import android.content.SharedPreferences;

import com.welteno.android.core.registration.MobileDevicesManager;
import com.welteno.android.core.registration.RegistrationStatus;
import com.welteno.ilite.starter.devreg.DevregException;

public class PinSettingsManager {

    /**
     * File and key names must stay unchanged, or settings saved earlier are no longer found on
     * load.
     */
    private static final String PIN_SETTINS_SHARED_PREFS = "PIN_SETTINS_SHARED_PREFS";

    private static final String PIN_KEY = "PIN_KEY";
    private static final String RATING_KEY = "RATING_KEY";
    private static final String IS_PURCHASE_PROTECTED_KEY = "IS_PURCHASE_PROTECTED_KEY";
    private static final String IS_SETTINGS_PROTECTED_KEY = "IS_SETTINGS_PROTECTED_KEY";
    private static final String IS_CHANNEL_PROCTECTED_KEY = "IS_CHANNEL_PROCTECTED_KEY";
    private static final String IS_RECORDING_PROTECTED_KEY = "IS_RECORDING_PROTECTED_KEY";

    /**
     * Created eagerly when the class loads; the private constructor blocks other instances.
     */
    private static final PinSettingsManager instance = new PinSettingsManager();

    private PinSettingsManager() {
    }

    public static PinSettingsManager getInstance() {
        return instance;
    }

    /**
     * Missing keys give an empty PIN, rating 0 and no protection, except settings, which defaults
     * to protected; this differs from the no-argument PinSettings constructor.
     */
    public PinSettings loadSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PIN_SETTINS_SHARED_PREFS, Context.MODE_PRIVATE);
        String pin = sharedPreferences.getString(PIN_KEY, "");
        int rating = sharedPreferences.getInt(RATING_KEY, 0);
        boolean isPurchaseProtected = sharedPreferences.getBoolean(IS_PURCHASE_PROTECTED_KEY, false);
        boolean isSettingProtected = sharedPreferences.getBoolean(IS_SETTINGS_PROTECTED_KEY, true);
        boolean isChannelProtected = sharedPreferences.getBoolean(IS_CHANNEL_PROCTECTED_KEY, false);
        boolean isRecordingProtected = sharedPreferences.getBoolean(IS_RECORDING_PROTECTED_KEY, false);
        return new PinSettings(pin, rating, isPurchaseProtected, isSettingProtected, isChannelProtected, isRecordingProtected);
    }

    public void saveSettings(Context context, PinSettings pinSettings) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PIN_SETTINS_SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(PIN_KEY, pinSettings.getPin());
        editor.putInt(RATING_KEY, pinSettings.getRating());
        editor.putBoolean(IS_PURCHASE_PROTECTED_KEY, pinSettings.isPurchaseProtected());
        // Settings protection is written as true whatever the passed object holds, so a later
        // loadSettings reads it back as true.
        editor.putBoolean(IS_SETTINGS_PROTECTED_KEY, true);
        editor.putBoolean(IS_CHANNEL_PROCTECTED_KEY, pinSettings.isChannelProtected());
        editor.putBoolean(IS_RECORDING_PROTECTED_KEY, pinSettings.isRecordingProtected());
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * Blocking call that can throw InterruptedException or DevregException from the remote check.
     */
    public boolean verifyPin(String pinToVerify) throws InterruptedException, DevregException {
        return checkPin(pinToVerify);
    }

    public static boolean isRatingBlocked(PinSettings pinSettings, int rating) {
        // Age 0 turns blocking off for every rating.
        if (pinSettings.getRatingAge() == 0) {
            return false;
        } else {
            // Blocked at or above the age, e.g. age 12: rating 12 is blocked and 11 is not.
            return rating >= pinSettings.getRatingAge();
        }
    }

    private boolean checkPin(String pinToVerify) throws InterruptedException, DevregException {
        return MobileDevicesManager.checkPin(pinToVerify);
    }

    public boolean isPinCorrect(String PinToVerify) {
        // True only when changePin returns RegistrationStatus.SUCCESS.
        return MobileDevicesManager.changePin(PinToVerify).equals(RegistrationStatus.SUCCESS);
    }
}
