// Stand-in for the Facebook SDK's FacebookOperationCanceledException (a sign-in service, not
// rebuilt): the user cancelled a login or a permission request.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
