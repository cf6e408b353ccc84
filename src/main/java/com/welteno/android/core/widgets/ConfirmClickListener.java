/*
 * Click handler for the rename dialog's confirm button: it reads the typed name and either starts
 * a background rename task that the fragment tracks, or shows an error popup when the name is
 * blank.
 */
package com.welteno.android.core.widgets;

import android.view.View;
import android.widget.EditText;

import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.popup.PopupManager;

class ConfirmClickListener implements View.OnClickListener {
	final RenameDeviceFragment fragment;
	final View view;
	final EditText nameField;

	ConfirmClickListener(RenameDeviceFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
		this.nameField = (EditText) view.findViewById(ViewIdResources.newDeviceNameEditText);
	}

	@Override
	public void onClick(View v) {
		// Trimming comes first, so a name made only of spaces counts as empty and takes the error
		// branch.
		String newName = nameField.getText().toString().trim();
		if (newName.length() > 0) {
			RenameTask renameTask = new RenameTask(fragment, newName);
			// The task is registered before it runs so the fragment's onStop can cancel it.
			fragment.pendingTasks.add(renameTask);
			ThreadUtils.execute(renameTask, new Void[0]);
		} else {
			PopupManager.showError(fragment.getActivity(), fragment.getString(StringRes.error_while_renaming_title), fragment.getString(StringRes.error_while_renaming_message));
		}
	}
}
