/*
 * Future that the native connsec callback completes instead of a running task. The constructor
 * wraps a no-op runnable, and connsecCallback finishes the future by calling set with the
 * delivered result. getResult and get block until then. An ExecutionException becomes an
 * InterruptedException with the same message, and any checked exception is rethrown without being
 * declared.
 */
package com.welteno.ilite.starter.connsec;

import com.welteno.ilite.jni.CONNSECActionResultT;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class ConnsecFutureTask extends FutureTask<CONNSECActionResultT> implements
    ConnsecCallbackFuture {

  private static final Runnable noOp = new ConnsecNoOpRunnable();

  ConnsecFutureTask() {
    super(noOp, null);
  }

  @Override
  public CONNSECActionResultT getResult() {
    try {
      try {
        return super.get();
      } catch (ExecutionException exc) {
        throw new InterruptedException(exc.getMessage());
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void connsecCallback(int contextId, CONNSECActionResultT result) {
    set(result);
  }

  @Override
  public CONNSECActionResultT get() {
    return getResult();
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
