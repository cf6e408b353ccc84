package com.welteno.android.core.fragments;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.welteno.android.core.util.AppLog;

/**
 * This is a convenience class for working with ProgressDialogFragments with AsyncTasks.
 */
public abstract class ProgressDialogTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    private FragmentManager fragmentManager;

    private String message;

    /**
     * Despite the name, this only decides whether the user may cancel. The dialog is shown either
     * way.
     */
    private Boolean showDialog;

    /**
     * The mayInterruptIfRunning value passed to {@link #cancel(boolean)} when the user cancels
     * the dialog.
     */
    Boolean mayInterruptOnCancel;

    /**
     * This is set in onPreExecute and cleared by whichever of onPostExecute or onCancelled runs.
     */
    private ProgressDialogFragment dialog;

    CancelListener cancelListener;

    /**
     * Construct a ProgressDialogTask whose cancellation may interrupt the running task.
     */
    public ProgressDialogTask(FragmentManager fragmentManager, String message, boolean showDialog) {
        // By default, a user cancel may interrupt the running background work.
        this(fragmentManager, message, showDialog, true);
    }

    /**
     * Construct a ProgressDialogTask.
     */
    public ProgressDialogTask(FragmentManager fragmentManager, String message, boolean showDialog,
                              boolean mayInterruptOnCancel) {
        // Set the fragment manager.
        this.fragmentManager = fragmentManager;

        // Set the default message.
        this.message = message;

        // Set whether the dialog can be cancelled by the user.
        this.showDialog = showDialog;

        // Set the cancellation flag.
        this.mayInterruptOnCancel = mayInterruptOnCancel;
    }

    /**
     * Set the CancelListener to be notified if the dialog is cancelled.
     *
     * @param listener The CancelListener to be used.
     */
    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    /**
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {
        // Save reference to dialog for removing it.
        final ProgressDialogFragment pd = dialog;

        // Clear internal reference to dialog.
        dialog = null;

        // Remove the dialog if it exists.
        if (pd != null) {
            // The field is cleared before dismissing, so the dialog is dismissed at most once. A
            // failed dismiss is only logged.
            try {
                pd.dismissAllowingStateLoss();
            } catch (Throwable t) {
                AppLog.e("ProgressDialogFragment", "Could not dismiss dialog fragment!", t);
            }
        }

        // Continue with the other actions.
        super.onCancelled();
    }

    /**
     * @see android.os.AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(Result result) {
        // Save reference to dialog for removing it when asynctask completes.
        final ProgressDialogFragment pd = dialog;

        // Clear internal reference to dialog.
        dialog = null;

        // Remove the dialog if it exists.
        if (pd != null) {
            // This mirrors onCancelled. AsyncTask calls only one of the two for a given run.
            try {
                pd.dismissAllowingStateLoss();
            } catch (Throwable t) {
                AppLog.e("ProgressDialogFragment", "Could not dismiss dialog fragment!", t);
            }
        }

        // Continue with the other actions.
        super.onPostExecute(result);
    }

    /**
     * Display the ProgressDialogFragment until the task finishes or is cancelled.
     */
    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before the background work. With showDialog false, the dialog
        // still appears but gets no cancel listener.
        dialog = ProgressDialogFragment.newInstance();
        dialog.show(fragmentManager, message);
        if (showDialog) {
            // Allow dialog to be cancelled.
            dialog.setCancelable(true);
            // A user cancel is routed to TaskCancelListener, which cancels this task.
            dialog.setCancelListener(new TaskCancelListener(this));
        }

        super.onPreExecute();
    }

}
