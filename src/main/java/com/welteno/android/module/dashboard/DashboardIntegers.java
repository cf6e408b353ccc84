/*
 * Holds one compile-time int constant that javac inlines into every class reading it.
 */
package com.welteno.android.module.dashboard;

public final class DashboardIntegers
{

	public static final int backExitTimeoutMillis = 2131427328;

}
