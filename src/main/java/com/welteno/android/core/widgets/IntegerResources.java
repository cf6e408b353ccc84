package com.welteno.android.core.widgets;

/**
 * Class that represents static references to all application int's resources.
 */
public final class IntegerResources {
    /**
     * This holds the resource id, not the timeout. Read the milliseconds with
     * Resources.getInteger(backExitTimeoutMillis).
     */
    public static final int backExitTimeoutMillis = R.integer.backExitTimeoutMillis;
}
