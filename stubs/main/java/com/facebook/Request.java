// Stand-in for the Facebook SDK's Request (a sign-in service, not rebuilt): a status update is
// posted to the session's in-memory list; the same text twice fails with error 506 (duplicate).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String message;
    private final Callback callback;

    private Request(Session session, String message, Callback callback) {
        this.session = session;
        this.message = message;
        this.callback = callback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        return new Request(session, message, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private Response execute() {
        if (session.posts.contains(message)) {
            return new Response(null, new FacebookRequestError(506));
        }
        session.posts.add(message);
        final String id = String.valueOf(session.posts.size());
        return new Response(new GraphObject() {
            @Override
            public String getId() {
                return id;
            }
        }, null);
    }
}
