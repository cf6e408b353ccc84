/*
 * Empty Runnable that ConnsecFutureTask wraps; its result arrives through the callback instead.
 */
package com.welteno.ilite.starter.connsec;

final class ConnsecNoOpRunnable implements Runnable {

  @Override
  public void run() {
    // intentionally empty
  }
}
