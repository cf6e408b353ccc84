// Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt). No server is reached:
// LoginButton opens a session on this device for one local user, a publish-permission request is
// granted at once, and the status updates posted through it are kept in memory.
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private static Session activeSession;
    static final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    private final List<String> permissions = new ArrayList<String>();
    final List<String> posts = new ArrayList<String>();

    public static Session getActiveSession() {
        return activeSession;
    }

    /** Opens the active session (LoginButton's click), with no permissions yet. */
    public static Session openActiveSession() {
        if (activeSession == null) {
            activeSession = new Session();
            notifyState(SessionState.OPENED);
        }
        return activeSession;
    }

    public boolean isOpened() {
        return this == activeSession;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        permissions.addAll(request.permissions);
        notifyState(SessionState.OPENED_TOKEN_UPDATED);
    }

    private static void notifyState(SessionState state) {
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(activeSession, state, null);
        }
    }
}
