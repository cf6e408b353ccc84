package com.welteno.android.module.settings;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.ProgressDialogFragment;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.popup.PopupCallback;
import com.welteno.ilite.starter.devreg.Device;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The Class DeregistrationController.
 */
public class DeregistrationController implements PopupCallback {

	/** The Constant TAG. */
	static final String TAG = DeregistrationController.class.getName();
	
	/** The device. */
	Device device;
	
	/** The activity. */
	FragmentActivity activity;
	
	/** The progress fragment. */
	ProgressDialogFragment progressFragment;
	
	/** The cancellable. */
	private boolean cancellable;

	/** The listener. */
	private SettingsCallback listener;

	/** The pending tasks. */
	final Set<AsyncTask<?, ?, ?>> pendingTasks = new LinkedHashSet<AsyncTask<?, ?, ?>>();

	/**
	 * Instantiates a new deregistration controller.
	 *
	 * @param device the device
	 * @param cancellable the cancellable
	 */
	public DeregistrationController(Device device, boolean cancellable) {
		// A null device throws right away, before any other field is set.
		this.cancellable = cancellable;
		if (device == null) {
			throw new NullPointerException();
		}
		this.device = device;
	}

	/**
	 * Pop back stack.
	 */
	final void popBackStack() {
		if (activity != null) {
			activity.getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Reset.
	 */
	public void reset() {
		activity = null;
		listener = null;
		// Iterates over a copy because the finally block and onCancelled both remove tasks from
		// pendingTasks. A cancel that throws still removes its task.
		for (AsyncTask<?, ?, ?> task : new LinkedHashSet<AsyncTask<?, ?, ?>>(pendingTasks)) {
			try {
				task.cancel(true);
			} catch (Throwable t) {
				// intentionally do nothing
			} finally{
				pendingTasks.remove(task);
			}
		}
	}

	/**
	 * Attach.
	 *
	 * @param activity the activity
	 */
	public void attach(FragmentActivity activity) {
		// The activity must implement SettingsCallback, or this cast throws ClassCastException.
		this.listener = (SettingsCallback) activity;
		this.activity = activity;
	}

	/**
	 * Dispatch event.
	 *
	 * @param state the state
	 */
	public void dispatchEvent(DeviceState state) {
		if (listener != null) {
			listener.setDeviceState(state);
		}
	}

	/* (non-Javadoc)
	 * @see com.welteno.android.core.widgets.popup.PopupCallback#onAction(java.lang.String)
	 */
	@Override
	public void onAction(String action) {
		// After reset the popup's answer is ignored.
		if (activity == null) {
			// explicitly detached, task stopped
			return;
		}
		// The action is matched against the localized button labels, so it must be the label text
		// itself.
		if (activity.getString(Strings.button_confirm).equals(action)) {
			progressFragment = ProgressDialogFragment.newInstance();
			progressFragment.show(activity.getSupportFragmentManager(), activity.getString(Strings.settings_header_deregister));
			DeregistrationTask task = new DeregistrationTask(this);
			pendingTasks.add(task);
			ThreadUtils.execute(task, new Void[0]);
		} else if (activity.getString(Strings.button_cancel).equals(action)
				&& cancellable) {
			popBackStack();
		}
	}
}
