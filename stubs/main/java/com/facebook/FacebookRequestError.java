// Stand-in for the Facebook SDK's FacebookRequestError (a sign-in service, not rebuilt): the error
// code of a failed request.
package com.facebook;

public class FacebookRequestError {
    private final int errorCode;

    FacebookRequestError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
