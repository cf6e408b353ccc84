/*
 * CoreException that carries the failing DevregStatus, exposes it through getStatus and uses its
 * text as the message; thrown by DevregHelper.checkStatus.
 */
package com.welteno.ilite.starter.devreg;

import com.welteno.android.core.CoreException;

public class DevregException extends CoreException {

  private static final long serialVersionUID = 1L;

  private final DevregStatus status;

  public DevregException(DevregStatus status) {
    super(String.valueOf(status));
    this.status = status;
  }

  public DevregStatus getStatus() {
    return status;
  }
}
