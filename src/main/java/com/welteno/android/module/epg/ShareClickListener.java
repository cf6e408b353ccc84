/*
 * Builds share text for the activity's event and shows it in a SharePopup anchored to the clicked
 * view. The text joins event.getId(), the sharing_on_channel string, the service name and the
 * formatted start and end times. A non-blank trimmed description is appended only to the longer
 * shareText; content stays without it.
 */
package com.welteno.android.module.epg;

import android.view.View;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.widgets.sharing.SharePopup;

class ShareClickListener implements View.OnClickListener {
	final EpgEventAssetActivity activity;

	ShareClickListener(final EpgEventAssetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final ScheduledItem event = activity.eventAsset;
		String description = event.getDescription();
		// A description of only spaces, e.g. "  ", trims to length 0 and becomes null, so
		// shareText then equals content.
		if (description != null) {
			description = description.trim();
			if (description.length() < 1) {
				description = null;
			}
		}
		// Example: "Title <sharing_on_channel> Channel\n<start> (<end>)". The label, if any,
		// follows after a blank line, but only in shareText.
		final String content = event.getId() + " " + activity.getString(StringIds.sharing_on_channel) + " " + activity.serviceAsset.getName() + "\n" + TimeFormatUtils.formatDate(event.getStartTime()) + " ("
				+ TimeFormatUtils.formatDate(event.getEndTime()) + ")";
		final String shareText = content + (description != null ? "\n\n" + description : "");
		final RuntimeConfiguration configuration = RuntimeConfigurationProvider.get(activity.getApplicationContext());
		final boolean compact = configuration.isCompact();
		new SharePopup(activity, event.getId(), content, shareText, compact).show(v);
	}
}
