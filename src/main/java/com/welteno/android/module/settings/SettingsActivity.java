/*
 * Hosts the settings fragments in a right-aligned panel that closes on an outside touch. onCreate
 * opens OtherSettingsFragment when the network is unusable, and the root settings otherwise. As
 * the SettingsCallback it keeps the selected device. On NO_CURRENT_DEVICE it clears and reconnects
 * the recordings scheduler, then replaces the whole root back stack with a fresh root fragment.
 * Back on the last entry finishes the activity instead of emptying the container.
 */
package com.welteno.android.module.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.welteno.android.core.activities.NetAccessActivity;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.NetworkMonitor;
import com.welteno.android.module.settings.dialogs.OtherSettingsFragment;
import com.welteno.android.module.settings.dialogs.SettingsRootFragment;
import com.welteno.ilite.starter.devreg.Device;

/**
 * The Class SettingsActivity.
 */
public class SettingsActivity extends NetAccessActivity implements
		SettingsCallback {
	private boolean blocked;
	private Device device;

	/**
	 * Shows the root settings fragment.
	 */
	private void showRootSettings() {

		SettingsRootFragment settingsFragment = new SettingsRootFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(
				SettingsViewIds.fragmentContainer,
				settingsFragment,
				"RootSettingsFragment");
		// This back stack name is what setDeviceState pops inclusively to.
		transaction.addToBackStack("RootSettingsFragment");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	@Override
	public void setDeviceState(DeviceState state) {
		// Only NO_CURRENT_DEVICE acts. Every other state is ignored.
		switch (state) {
		case NO_CURRENT_DEVICE:
			RecordingsSchedulerManager manager = RecordingsSchedulerManager
					.getInstance(getApplicationContext());
			manager.clear();
			manager.reconnect(getApplicationContext());
			// An inclusive pop removes the root entry and everything above it before a fresh root
			// is pushed. For example, root, devices, deregister becomes empty, then root.
			getSupportFragmentManager().popBackStack("RootSettingsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			showRootSettings();
			break;
		default:
		}

	}

	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public Device getDevice() {
		return device;
	}

	@Override
	public void onBackPressed() {
		// With one entry left, popping would leave an empty container, so the activity finishes
		// instead.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blocked = ActivityWindowUtils.toggleOrientation(this);
		if (blocked) {
			return;
		}
		// A recreated instance closes itself instead of restoring fragments.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		// Not touch-modal lets touches outside the window pass to what lies behind. Watching
		// outside touches delivers them here as ACTION_OUTSIDE.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		getWindow().setGravity(Gravity.RIGHT);
		setContentView(Layouts.settings_activity);
		if (!NetworkMonitor.getInstance().isNetworkUsable(this)) {
			OtherSettingsFragment otherSettings = new OtherSettingsFragment();
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(
					SettingsViewIds.fragmentContainer, otherSettings,
					OtherSettingsFragment.TAG);
			// An unnamed entry that still counts for the single-entry check in onBackPressed.
			transaction.addToBackStack(null);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commit();
		} else {
			showRootSettings();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouched = false;
		
		//mamy klikniecie poza strefa-> zamykamy nasz activty
		if(MotionEvent.ACTION_OUTSIDE==event.getAction()){
			
			// Closes the panel and consumes the event.
			finish();
			isTouched=true;
		}else{
			isTouched=super.onTouchEvent(event);
		}
		
		return isTouched;
	}
}
