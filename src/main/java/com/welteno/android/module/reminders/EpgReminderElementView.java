/*
 * Row view for one reminder: it inflates its layout into itself and exposes the logo, title and
 * two time labels as public fields that ReminderListAdapter fills.
 */
package com.welteno.android.module.reminders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EpgReminderElementView extends RelativeLayout {
	public ImageView logo;
	public TextView title;
	public TextView timePrefix;
	public TextView timeSuffix;
	protected ViewGroup content;
	
	
	public EpgReminderElementView(Context context, ViewGroup.LayoutParams lp) {
		super( context );

		this.inflateContent(context);
		this.setLayoutParams(lp);
	}

	protected void inflateContent(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this view, so content is the row itself.
		// Subclasses change the layout by overriding getLayoutId, which runs from the constructor
		// before any subclass field is initialized.
		this.content = (ViewGroup) inflater.inflate(getLayoutId(), this, true);
		this.logo = (ImageView) content.findViewById(ReminderViewIds.epgServiceLogo);
		this.title = (TextView) content.findViewById(ReminderViewIds.epgEventTitle);
		this.timePrefix = (TextView) content.findViewById(ReminderViewIds.epgEventTimePrefix);
		this.timeSuffix = (TextView) content.findViewById(ReminderViewIds.epgEventTimeSuffix);
	}
	
	protected int getLayoutId() {
		return ReminderLayouts.epg_reminder_element;
	}
}
