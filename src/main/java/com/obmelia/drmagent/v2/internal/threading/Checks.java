package com.obmelia.drmagent.v2.internal.threading;

import android.os.Looper;

/**
 * Helper class for checking common pre-conditions.
 */
public final class Checks {
	/**
	 * Allows turning checks on/off.
	 */
	static boolean enabled = true;

	/**
	 * Simple checker. Will throw {@link IllegalStateException} if currently executed from application's main thread.
	 * <p>
	 * Can be turned off on static level through {@link #enabled}.
	 * </p>
	 */
	public static void assertNotMainThread() {
		// Threads without a looper get null from Looper.myLooper(), which never equals the main
		// looper, so plain worker threads pass this check.
		if (enabled && Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("In applications main thread");
		}
	}

	/**
	 * Base check - provides inline validation. If the <code>condition</code> is <code>false</code>, an {@link IllegalArgumentException} will be thrown.
	 * @param condition
	 *            Condition that will be checked - it's expected that it will be <code>true</code> in normal scenarios.
	 */
	public static void checkCondition(final boolean condition) {
		// With enabled set to false, neither check throws, whatever the condition or thread.
		if (enabled && !condition) {
			throw new IllegalArgumentException();
		}
	}
}
