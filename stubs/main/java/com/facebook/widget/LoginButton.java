// Stand-in for the Facebook SDK's LoginButton (a sign-in service, not rebuilt): a click opens the
// active session on this device for one local user and reports that user, with no server; once
// open, the button reports that user whenever it is shown.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginButton extends Button implements View.OnClickListener {
    public interface UserInfoChangedCallback {
        void onUserInfoFetched(GraphUser user);
    }

    private UserInfoChangedCallback userInfoChangedCallback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in");
        setOnClickListener(this);
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        this.userInfoChangedCallback = callback;
    }

    @Override
    public void onClick(View v) {
        Session.openActiveSession();
        fetchUserInfo();
    }

    /** A session opened earlier reports its user as soon as the button is shown. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Session.getActiveSession() != null) {
            fetchUserInfo();
        }
    }

    private void fetchUserInfo() {
        if (userInfoChangedCallback != null) {
            userInfoChangedCallback.onUserInfoFetched(new GraphUser() {
                @Override
                public String getId() {
                    return "local";
                }

                @Override
                public String getFirstName() {
                    return "Local user";
                }
            });
        }
    }
}
