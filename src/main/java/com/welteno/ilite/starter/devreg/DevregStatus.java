/*
 * Maps the device registry result codes 0 to 22 to named constants, one constant for each code.
 * getValue and getCode return the same number. fromCode scans values() in order.
 */
package com.welteno.ilite.starter.devreg;

/**
 * Status codes of the device registry (DEVREG) calls and results.
 */
public enum DevregStatus {
  OK(0),
  ERROR(1),
  INVALID_PARAMETER(2),
  NO_REGISTRATION_INFO(3),
  DEVICE_ALREADY_REGISTERED(4),
  DEVICE_LIMIT_EXCEEDED(5),
  CREDENTIALS_NOT_SET(6),
  NOT_POSSIBLE(7),
  CANNOT_CONNECT(8),
  PIN_INVALID(9),
  WRONG_CREDENTIALS(10),
  ALLOWANCE_TIME_UNAVAILABLE(11),
  UNSUPPORTED_AGREEMENT_SUBSCRIPTION(12),
  INCORRECT_AGREEMENT_STATUS(13),
  PENDING_ORDERS(14),
  INCORRECT_CLIENT_TYPE(15),
  DEBT_OVERDRAW(16),
  MISSING_DEVICE(17),
  BUFFER_CHECK(18),
  MISSING_PARAMETERS(19),
  PROCESS_ERROR(20),
  ALLOWANCE_TIME_AVAILABLE(21),
  INVALID_STATE(22);

  private final int code;

  private DevregStatus(int code) {
    this.code = code;
  }

  public int getValue() {
    return code;
  }

  public int getCode() {
    return code;
  }

  /**
   * An unknown code maps to ERROR, never to null.
   */
  public static DevregStatus fromCode(int code) {
    // For example, code 9 returns PIN_INVALID. A code of 23 or -1 matches nothing and falls
    // through to ERROR, the same result as code 1.
    for (DevregStatus status : values()) {
      if (status.code == code) return status;
    }
    return ERROR;
  }
}
