package com.welteno.android.core.widgets;

/**
 * Implemented by the dialog's target fragment to hear about a successful rename. RenameTask looks
 * it up in onPreExecute.
 */
public interface RenameListener {
	public void onDeviceRenamed(String newName);
}
