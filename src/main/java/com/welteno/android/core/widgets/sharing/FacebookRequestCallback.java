/*
 * Passes a finished Facebook request's graph object and error, with the path given at
 * construction, to ShareToFacebookActivity.showPostResult.
 */
package com.welteno.android.core.widgets.sharing;

import com.facebook.Request;
import com.facebook.Response;

class FacebookRequestCallback implements Request.Callback {
    final ShareToFacebookActivity activity;
    final String path;

    FacebookRequestCallback(ShareToFacebookActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onCompleted(Response response) {
        activity.showPostResult(path, response.getGraphObject(), response.getError());
    }

}
