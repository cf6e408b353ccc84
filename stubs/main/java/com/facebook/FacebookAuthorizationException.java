// Stand-in for the Facebook SDK's FacebookAuthorizationException (a sign-in service, not rebuilt):
// a login or a permission was refused.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
