/*
 * Worker task that makes its owner create the section's loader if none exists yet.
 */
package com.welteno.android.module.dashboard;

class StartLoadRunnable implements Runnable {
	final SectionLoader owner;
	StartLoadRunnable(SectionLoader owner) {this.owner=owner;}
	@Override
	public void run() {
		final SectionLoader owner=this.owner;
		owner.ensureLoader();
	}
}
