package com.welteno.android.core.widgets;

import java.util.Locale;

/**
 * The screen that shows the broadcaster section. Its text fills #SOURCE# in the section's URL.
 */
public enum SourceName {
	DASHBOARD,
	RADIO,
	RCU;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}
}
