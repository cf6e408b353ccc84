/*
 * A checked error thrown by check when a native call returns a non-zero status. For example,
 * check("X", 2) produces "amc_status_t of X returned 2 (AMC_STATUS_INVALID_PARAMETER)".
 */
package com.welteno.ilite.amc;

public class AmcException extends Exception {

  private static final long serialVersionUID = 1L;

  AmcException(String functionName, AmcStatus status) {
    super("amc_status_t of " + functionName + " returned " + status.getCode() + " (" + status.name() + ")");
  }

  static void check(String functionName, int status) throws AmcException {
    if (status != AmcStatus.AMC_STATUS_OK.getCode()) {
      throw new AmcException(functionName, AmcStatus.fromCode(status));
    }
  }
}
