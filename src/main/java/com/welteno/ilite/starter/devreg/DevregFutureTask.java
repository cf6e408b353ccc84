/*
 * Future that devregCallback completes by calling set with the registry's result; the wrapped
 * no-op runnable does no work. getResult and get block until then. They turn an ExecutionException
 * into an InterruptedException with its message, which matches the interface's throws clause.
 */
package com.welteno.ilite.starter.devreg;

import com.welteno.ilite.jni.DEVREGActionResultT;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class DevregFutureTask extends FutureTask<DEVREGActionResultT> implements
    DevregCallbackFuture {

  private static final Runnable noOp = new DevregNoOpRunnable();

  DevregFutureTask() {
    super(noOp, null);
  }

  @Override
  public DEVREGActionResultT getResult() throws InterruptedException {
    try {
      return super.get();
    } catch (ExecutionException exc) {
      throw new InterruptedException(exc.getMessage());
    }
  }

  @Override
  public void devregCallback(int plugInIndex, DEVREGActionResultT deviceActionResult) {
    set(deviceActionResult);
  }

  @Override
  public DEVREGActionResultT get() throws InterruptedException {
    return getResult();
  }
}
