package com.welteno.android.core.intent;

/**
 * Holder for intent configurations.
 */
public class IntentConfig {
    /**
     * Whether the intent handling is enabled.
     */
    public static boolean enabled = false;

    /**
     * final fixes only the reference; any caller can still change the elements.
     */
    public static final int[] offsets = { 0, 7, 12, 16, 18 };
}
