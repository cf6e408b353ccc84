/*
 * Handles a tap in ProgramProtectionDialog. It updates the adapter's selected label, passes the
 * tapped position to the target fragment as the new rating, and pops the back stack to leave the
 * dialog.
 */
package com.welteno.android.module.settings.dialogs;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

class ProgramProtectionItemClickListener implements AdapterView.OnItemClickListener {
    final ProgramProtectionDialog dialog;

    ProgramProtectionItemClickListener(ProgramProtectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String selectedCategory = dialog.programProtectionAdapter.getCategory(position);
        // The adapter is refreshed only when a different label is tapped.
        if (!selectedCategory.equals(dialog.programProtectionAdapter.getSelectedCategory())) {
            dialog.programProtectionAdapter.setSelectedCategory(selectedCategory);
            dialog.programProtectionAdapter.notifyDataSetChanged();
        }

        // Fire event to listener if it is a target fragment
        Fragment target = dialog.getTargetFragment();
        if (target != null && (target instanceof ProgramProtectionListener)) {
            ((ProgramProtectionListener) target).onProgramProtectionChanged(position);
        }
        // Popped even when no target listens, so a tap always closes the dialog.
        dialog.getFragmentManager().popBackStack();
    }
}
