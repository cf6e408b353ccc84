/*
 * Creates callback futures for connsec calls and turns native status codes into ConnsecException.
 * checkStatus throws for any status other than CONNSEC_STATUS_OK, rethrowing it unchecked so no
 * throws clause is needed.
 */
package com.welteno.ilite.starter.connsec;

class ConnsecHelper {

  static ConnsecCallbackFuture createCallback() {
    return new ConnsecFutureTask();
  }

  static void checkStatusCode(int statusCode) {
    checkStatus(ConnsecStatus.fromCode(statusCode));
  }

  static void checkStatus(ConnsecStatus status) {
    try {
      if (!ConnsecStatus.CONNSEC_STATUS_OK.equals(status)) {
        throw new ConnsecException(status);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
