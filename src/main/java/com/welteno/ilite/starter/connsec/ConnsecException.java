/*
 * CoreException whose message is the text of the failing ConnsecStatus, which it also keeps;
 * thrown by ConnsecHelper.checkStatus.
 */
package com.welteno.ilite.starter.connsec;

import com.welteno.android.core.CoreException;

public class ConnsecException extends CoreException {

  private static final long serialVersionUID = 1L;
  
  private final ConnsecStatus status;

  ConnsecException(ConnsecStatus status) {
    super(String.valueOf(status));
    this.status = status;
  }
}
