/*
 * Empty task for building a FutureTask whose value is set from outside.
 */
package com.welteno.ilite.multiroom;

final class NoOpRunnable implements Runnable {
	@Override
	public void run() {}
}
