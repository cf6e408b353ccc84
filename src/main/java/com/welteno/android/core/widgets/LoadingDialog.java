/*
 * Dialog that shows a progress bar and an optional message, inflated from a fixed layout on a
 * transparent window. The constructor inflates and looks up the views once, and setMessage then
 * sets the text or hides it.
 */
package com.welteno.android.core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

	private ViewGroup container;
	private TextView messageView;
	private ProgressBar progressBar;

	public LoadingDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setContentView(LayoutIds.progress_dialog);
		// The transparent window background leaves the container's drawable, set below, as the
		// visible frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		container = (ViewGroup) findViewById(ViewIdResources.progressDialogViewGroup);
		container.setBackgroundResource(DrawableResources.popup_s);

		progressBar = (ProgressBar) container.findViewById(ViewIdResources.progressDialogProgressBar);
		messageView = (TextView) container.findViewById(ViewIdResources.progressDialogTextView);

		if (context instanceof Activity) setOwnerActivity((Activity) context);
	}

	public void setMessage(int messageId) {
		// Zero means no message, so the text view is hidden with GONE and takes no space.
		if (messageId != 0) {
			messageView.setText(messageId);
			messageView.setVisibility(View.VISIBLE);
	} else {
			messageView.setVisibility(View.GONE);
		}
	}
}
