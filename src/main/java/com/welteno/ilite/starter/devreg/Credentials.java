package com.welteno.ilite.starter.devreg;

import java.io.Serializable;

/**
 * Credentials used by the device registry. Created by {@link CredentialsFactory}; the type is 1
 * (contract number), 2 (PESEL) or 3 (STB MAC and chip id).
 */
public final class Credentials implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String username;
  private final String password;
  private final int type;

  Credentials(String username, String password, int type) {
    this.username = username;
    this.password = password;
    this.type = type;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public int getType() {
    return type;
  }

  public int getUserType() {
    return type;
  }
}
