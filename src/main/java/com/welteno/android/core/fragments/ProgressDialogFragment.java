package com.welteno.android.core.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StyleIds;
import com.welteno.android.core.widgets.ViewIdResources;

/**
 * A ProgressDialogFragment is a DialogFragment that shows a progress layout with an optional
 * message.
 */
public class ProgressDialogFragment extends DialogFragment {

    private String message;

    private CancelListener cancelListener;

    /**
     * Construct a ProgressDialogFragment.
     */
    public ProgressDialogFragment() {
        setCancelable(false);
        // Kept over a rotation, so the message, the cancel listener and the task's reference stay.
        setRetainInstance(true);
    }

    /**
     * Convenience method for constructing a ProgressDialogFragment.
     *
     * @return A new ProgressDialogFragment.
     */
    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    /**
     * Display the ProgressDialogFragment with the given message.
     *
     * @param fm      the FragmentManager to add the ProgressDialogFragment to.
     * @param message The message that should be shown or null if no message should be given.
     */
    @Override
    public void show(FragmentManager fm, String message) {
        // Store the message
        this.message = message;
        // Show the dialog
        try {
            // In this overload the second argument is the message, not the fragment tag; the tag
            // is always "ProgressDialogFragment". The message is stored before showing because
            // onCreateView reads it.
            super.show(fm, "ProgressDialogFragment");
        } catch (IllegalStateException ise) {
            // A failed show is only logged. The dialog never appears, and the caller is not told.
            AppLog.w("ProgressDialogFragment",
                    "Dialog's parent closed before show() was invoked - dialog was not shown");
        }
    }

    /**
     * Set the CancelListener to be notified when the dialog is cancelled.
     *
     * @param listener the CancelListener to be used.
     */
    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    /**
     * Notifies the cancel listener, if any, when the dialog is cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener runs before the superclass handles the cancel.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run here, before the dialog is created, for the theme to take effect.
        super.onCreate(savedInstanceState);

        // Apply the progress dialog theme.
        setStyle(STYLE_NORMAL, StyleIds.AppTheme_ProgressDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.progress_dialog, container, false);

        // Set the message for the progress dialog if one is given
        TextView textView = (TextView)view.findViewById(ViewIdResources.progressDialogTextView);
        // A null message hides the text with GONE, so no blank space remains.
        if (message != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        } else {
            textView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The kept fragment's old dialog must not report its dismissal after a rotation: that
        // would remove the fragment together with its new dialog.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

}
