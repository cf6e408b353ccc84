package com.welteno.ilite.starter.devreg;

/**
 * Contains methods that allow the application to create {@link Credentials}.
 */
public class CredentialsFactory {

  /**
   * Creates {@link Credentials} of type 3.
   * @param username  an user name
   * @param password  an password
   * @return {@link Credentials} holding the given user name and password.
   */
  public static Credentials credentialsType3(String username, String password) {
    // The number becomes the credential type. setCredentials sends it as the "type" property in
    // decimal text, so type 3 goes out as "3".
    return new Credentials(username, password, 3);
  }

  /**
   * Creates {@link Credentials} of type 1.
   * @param username  an user name
   * @param password  an password
   * @return {@link Credentials} holding the given user name and password.
   */
  public static Credentials credentialsType1(String username, String password) {
    // Same as the type 3 factory, with type 1.
    return new Credentials(username, password, 1);
  }

  /**
   * Creates {@link Credentials} of type 2.
   * @param username  an user name
   * @param password  an password
   * @return {@link Credentials} holding the given user name and password.
   */
  public static Credentials credentialsType2(String username, String password) {
    // Same as the type 3 factory, with type 2.
    return new Credentials(username, password, 2);
  }
}
