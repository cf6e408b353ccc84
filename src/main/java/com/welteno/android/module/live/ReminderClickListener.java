/*
 * Forwards a reminder button tap to the hosting activity, which must implement
 * ReminderActionListener. It passes the clicked view, the service asset, the event and a
 * description text.
 */
package com.welteno.android.module.live;

import android.view.View;

import com.welteno.android.module.reminders.ReminderActionListener;

class ReminderClickListener implements View.OnClickListener
{
    final LiveExtendedInfoDialog fragment;

    ReminderClickListener(LiveExtendedInfoDialog fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
    	CharSequence description = "";
    	// Uses the description view's text when that view exists and has text; otherwise it falls
    	// back to the event title.
    	if (fragment.descriptionView != null && fragment.descriptionView.getText() != null)
    	    description = fragment.descriptionView.getText().toString();
    	else
    	    description = fragment.getTitle(fragment.getAsset());
    	((ReminderActionListener)fragment.getActivity()).onReminderAction(v,
    			                                        fragment.getServiceAsset(),
    			                                        fragment.getAsset(),
    			                                        description.toString());
    }
}
