package com.welteno.ilite.starter.devreg;

import java.io.Serializable;

/**
 * An account of the device registry, for which devices are registered.
 * Class instances are obtained from {@link DeviceRegistry}.
 */
public final class Account implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String accountId;
  private final String crmSystemId;
  /**
   * "&lt;STB MAC&gt;,&lt;SC number&gt;" of the set-top box of the account.
   */
  private final String description;

  Account(String accountId, String crmSystemId, String description) {
    this.accountId = accountId;
    this.crmSystemId = crmSystemId;
    this.description = description;
  }

  public String getAccountId() {
    return accountId;
  }

  public String getCrmSystemId() {
    return crmSystemId;
  }

  public String getStbInfo() {
    return description;
  }

  /**
   * The account (contract) number stands for the account's id and name.
   */
  public String getId() {
    return accountId;
  }

  public String getName() {
    return accountId;
  }

  public String getAccountNumber() {
    return accountId;
  }
}
