package com.welteno.android.module.settings;

/**
 * The Class SettingsUtil.
 */
public final class SettingsUtil {
}
