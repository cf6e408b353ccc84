/*
 * Declares an empty final class with no fields or methods.
 */
package com.welteno.android.module.dashboard;

public final class DashboardConstants {
}
