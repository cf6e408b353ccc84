package com.welteno.android.core.widgets;

/**
 * The screen that shows the broadcaster section. Its name fills #SOURCE# in the section's URL.
 */
public enum SourceName {
	DASHBOARD,
	RADIO,
	RCU
}
