/*
 * Connects a dialog cancel to its ProgressDialogTask: cancels the task with the task's interrupt
 * flag, then notifies the task's own listener, if one is set.
 */
package com.welteno.android.core.fragments;

class TaskCancelListener implements CancelListener {

    final ProgressDialogTask task;

    TaskCancelListener(ProgressDialogTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        task.cancel(task.mayInterruptOnCancel);
        if (task.cancelListener != null) {
            task.cancelListener.onCancel();
        }
    }

}
