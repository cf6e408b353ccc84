/*
 * Empty task for a FutureTask whose value the RVOD callback sets.
 */
package com.welteno.ilite.rvod;

final class RvodNoOpRunnable implements Runnable {
	@Override
	public void run() {}
}
