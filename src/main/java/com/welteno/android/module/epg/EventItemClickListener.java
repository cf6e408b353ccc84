/*
 * Opens an extended-info dialog for the tapped event. Any dialog already shown under the same tag
 * is removed within the same fragment transaction, and that transaction is put on the back stack.
 */
package com.welteno.android.module.epg;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class EventItemClickListener implements AdapterView.OnItemClickListener {
    final DayEpgFragment fragment;

    EventItemClickListener(DayEpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint({"CommitTransaction"})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList events = null;
        FragmentTransaction exInfoFragmentTransaction = fragment.getFragmentManager().beginTransaction();
        // Looking up the tag that show() uses below finds the previously shown dialog, so it can
        // be removed before the new one is added.
        Fragment prevDialog = fragment.getFragmentManager().findFragmentByTag("EXTENDED_INFO_DIALOG");
        if(prevDialog != null) {
            exInfoFragmentTransaction.remove(prevDialog);
        }

        // Adding to the back stack lets the Back key reverse this transaction and close the
        // dialog.
        exInfoFragmentTransaction.addToBackStack(null);
        // A null or empty event list is passed as null. Otherwise a new ArrayList copy is passed,
        // so the dialog's list does not follow later changes to adapter.events.
        if(fragment.adapter.events != null && !fragment.adapter.events.isEmpty()) {
            events = new ArrayList(fragment.adapter.events);
        }

        // The same position picks the event from the adapter and serves as its index in the copied
        // list, so both refer to one event.
        EpgExtendedInfoFragment.newInstance(0, fragment.service, fragment.sourceType, fragment.adapter.getEvent(position), events, position).show(exInfoFragmentTransaction, "EXTENDED_INFO_DIALOG");
    }
}
