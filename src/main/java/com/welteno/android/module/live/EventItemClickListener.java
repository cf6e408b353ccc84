/*
 * Opens the extended info dialog for a tapped event in the event list, replacing any dialog
 * already shown under the same tag. It reads the fragment's source, pending source and adapter
 * events, and asks the hosting LivePlayerActivity for the current source type to pass along.
 */
package com.welteno.android.module.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.ScheduledItem;

import java.util.ArrayList;

/**
 * On-click listener for items in events list.
 */
class EventItemClickListener implements AdapterView.OnItemClickListener
{
    final EventListFragment fragment;

    /**
     * Default constructor.
     * @param fragment reference to the parent fragment.
     */
    EventItemClickListener(EventListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final FragmentTransaction transaction = this.fragment.getFragmentManager().beginTransaction();
        //Показываем диалог с подробностями события
        final Fragment prev = this.fragment.getFragmentManager().
                findFragmentByTag("EXTENDED_INFO_DIALOG");
        // Removing the previous dialog in the same transaction keeps at most one dialog with this
        // tag on screen.
        if (prev != null)
            transaction.remove(prev);
        transaction.addToBackStack(null);
        final SourceType currentSource;
        final LivePlayerActivity playerActivity = (LivePlayerActivity) this.fragment.getActivity();
        // getActivity returns null once the fragment is detached, so the dialog then gets a null
        // source type.
        if(playerActivity != null)
            currentSource = playerActivity.registerMobileAccessListener();
        else
            currentSource = null;
        // Play is disabled when the shown source equals the pending source; equals is called on
        // source, so source must be non-null.
        boolean playButtonEnabled = !this.fragment.source.equals(this.fragment.pendingSource);
		// The events are copied, so the dialog's list stays fixed if the adapter's list changes
		// later; position is used both to fetch the event and as its index in that copy.
		LiveExtendedInfoDialog.newInstance(0, playButtonEnabled,
                this.fragment.source, currentSource, this.fragment.adapter.getEvent(position),
                new ArrayList<ScheduledItem>(this.fragment.adapter.events), position).
                show(transaction, "EXTENDED_INFO_DIALOG");
    }
}
