/*
 * Handles a tap on a recording in the list. On phone layouts it starts RecordingAssetActivity with
 * the recording as an extra. Otherwise it shows RecordingsInfoFragment as a dialog, with the
 * tapped recording, a copy of the adapter's list and the tapped position, and sets the activity as
 * the dialog's resume provider. In both cases the list selection is cleared afterwards.
 */
package com.welteno.android.module.recordings;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.welteno.android.core.data.Recording;

import java.util.ArrayList;

class RecordingsItemClickListener implements AdapterView.OnItemClickListener {

    final RecordingsActivity activity;

    RecordingsItemClickListener(RecordingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fetched before the layout check because both branches need it; position is an index into
        // the static adapter.
        final Recording recording = RecordingsActivity.adapter.getRecording(position);

        if (activity.configuration.isPhoneLayout()) {
            final Intent assetIntent = new Intent(activity, RecordingAssetActivity.class);
            assetIntent.putExtra("RecordingAssetActivity::RecordingAsset", recording);
            activity.startActivity(assetIntent);
        } else {
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

            // A dialog already under that tag is removed within the same transaction before
            // the new one is added.
            final Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("EXTENDED_INFO_DIALOG");
            if (prev != null) {
                ft.remove(prev);
            }
            // The transaction goes on the back stack, so pressing Back undoes it, including the
            // removal of the previous dialog.
            ft.addToBackStack(null);

            // Passes a new list holding the adapter's recordings, or null when the adapter has
            // none or an empty list.
            final ArrayList<Recording> al = RecordingsActivity.adapter.getRecordings() != null && !RecordingsActivity.adapter.getRecordings().isEmpty() ?
                    new ArrayList<Recording>(RecordingsActivity.adapter.getRecordings()) : null;
            RecordingsInfoFragment infoFragment = RecordingsInfoFragment.newInstance(recording, activity.stringLabels, al, position);

            // Show the dialog.
            infoFragment.show(ft, "EXTENDED_INFO_DIALOG");
            // The resume provider is set only after show has been called on the fragment.
            infoFragment.setResumeProvider(activity);
        }

        // Runs on both layouts, so the list loses its selection whether a new screen or a dialog
        // opened.
        activity.clearSelection();
    }
}
