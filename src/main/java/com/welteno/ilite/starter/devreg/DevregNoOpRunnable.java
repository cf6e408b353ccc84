package com.welteno.ilite.starter.devreg;

/**
 * Empty Runnable that DevregFutureTask wraps; its result comes from the callback instead.
 */
final class DevregNoOpRunnable implements Runnable {

  @Override
  public void run() {
    //intentionally empty
  }
}
