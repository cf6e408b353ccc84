package com.welteno.android.module.reminders;

/**
 * String ids of the reminders' account choice, from this package's R.
 */
public final class ReminderStrings {
    public static final int device_has_not_any_google_account = R.string.device_has_not_any_google_account;
    public static final int device_has_not_any_google_account_add = R.string.device_has_not_any_google_account_add;
}
