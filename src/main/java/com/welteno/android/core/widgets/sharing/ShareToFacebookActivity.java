/*
 * Lets the user sign in to Facebook with the SDK's LoginButton, edit the text received as
 * EXTRA_TEXT, and post it as a status update. A share tap leads to requestPendingAction. It posts
 * at once when the active session already holds publish_actions, and otherwise records the action
 * and asks for that permission. onSessionStateChanged then resumes the action on a token update,
 * or drops it with a dialog on cancellation or refusal. The pending action survives recreation
 * through the saved instance state, and the lifecycle callbacks are forwarded to a
 * UiLifecycleHelper.
 */
package com.welteno.android.core.widgets.sharing;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welteno.android.core.util.ActivityWindowUtils;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.ViewIdResources;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.ProfilePictureView;

import java.util.Arrays;
import java.util.List;

public class ShareToFacebookActivity extends FragmentActivity {
    /**
     * The only permission requested for posting; hasPublishPermission checks the same name.
     */
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Bundle key under which the pending action's enum name is saved and restored.
     */
    private final String pendingActionKey = "com.welteno.android.app.iti:PendingAction";
    private final Session.StatusCallback statusCallback = new FacebookSessionCallback(this);

    private UiLifecycleHelper uiLifecycleHelper;
    private ProfilePictureView profilePictureView;
    private TextView userNameView;
    private EditText messageEditText;
    private LoginButton loginButton;
    private Button shareButton;
    /**
     * NONE when nothing waits. Set before a permission request, and cleared by
     * performPendingAction or a cancellation.
     */
    private ShareType pendingAction = ShareType.NONE;
    /**
     * Posting and the name and picture display both need this to be non-null.
     */
    GraphUser currentUser;
    private String sharedText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // SDK failures here are logged, not rethrown, so the activity stays up.
            uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        } catch (FacebookException e) {
            AppLog.e(ShareToFacebookActivity.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityWindowUtils.applyLegacyWindowSettings(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
        // Must be created here, before onResume, onPause and the other forwards use it.
        uiLifecycleHelper.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(pendingActionKey);
            // onSaveInstanceState always writes this key, so a bundle saved by this activity holds
            // a valid enum name.
            pendingAction = ShareType.valueOf(name);
        }

        // Check if there are any additional parameters send with this intent call
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sharedText = extras.getString(Intent.EXTRA_TEXT);
        }

        setContentView(LayoutIds.share_to_facebook_activity);

        userNameView = (TextView) findViewById(ViewIdResources.userNameTextView);
        messageEditText = (EditText) findViewById(ViewIdResources.messageEditText);
        // Prefills the editor and puts the cursor after the text; an empty string is skipped.
        if (sharedText != null && sharedText.length() > 0) {
            messageEditText.setText(sharedText);
            messageEditText.setSelection(sharedText.length());
        }
        profilePictureView = (ProfilePictureView) findViewById(ViewIdResources.profilePicture);

        loginButton = (LoginButton) findViewById(ViewIdResources.login_button);
        loginButton.setUserInfoChangedCallback(new FacebookUserInfoCallback(this));

        shareButton = (Button) findViewById(ViewIdResources.shareButton);
        shareButton.setOnClickListener(new FacebookShareClickListener(this));


    }

    @Override
    public void onDestroy() {
        uiLifecycleHelper.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onPause() {
        uiLifecycleHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            uiLifecycleHelper.onResume();
        } catch (FacebookException e) {
            AppLog.e(ShareToFacebookActivity.class.getSimpleName(), e.getMessage());
        }
        // Refreshes the button and user labels for whatever session state the helper restored.
        updateUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            uiLifecycleHelper.onSaveInstanceState(outState);
        } catch (FacebookException e) {
            AppLog.e(ShareToFacebookActivity.class.getSimpleName(), e.getMessage());
        }

        outState.putString(pendingActionKey, pendingAction.name());
    }

    void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        // A cancelled or refused login raises a dialog only when an action was waiting. Clearing
        // it keeps a later token update from posting.
        if (pendingAction != ShareType.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
            new AlertDialog.Builder(this).setTitle(StringRes.sharing_cancelled).setMessage(StringRes.permission_not_granted).setPositiveButton(StringRes.button_ok, null).show();
            pendingAction = ShareType.NONE;
        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
            // Granted permissions arrive as a token update, where the waiting action resumes; with
            // NONE waiting, nothing happens.
            performPendingAction();
        }
        updateUi();
    }

    private void requestPendingAction(ShareType pendingAction) {
        Session session = Session.getActiveSession();
        // With no active session, the request is dropped and pendingAction keeps its old value.
        if (session != null) {
            this.pendingAction = pendingAction;
            if (hasPublishPermission()) {
                // We can post now.
                performPendingAction();
            } else {
                // We need permissions.
                Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(ShareToFacebookActivity.this, PUBLISH_PERMISSIONS);
                // The outcome is reported later through the session status callback.
                session.requestNewPublishPermissions(request);
            }
        }
    }

    final void updateUi() {
        Session session = Session.getActiveSession();
        // Share is enabled only while the active session is open; for example, a closed or missing
        // session disables it.
        boolean enableButtons = (session != null && session.isOpened());
        if (enableButtons) {
            shareButton.setEnabled(true);
        } else {
            shareButton.setEnabled(false);
        }
        // Update text labels.
        if (enableButtons && currentUser != null) {
            // Profile and name show only for an open session with a loaded user; otherwise both
            // are cleared.
            profilePictureView.setProfileId(currentUser.getId());
            userNameView.setText(currentUser.getFirstName());
        } else {
            profilePictureView.setProfileId(null);
            userNameView.setText(null);
        }
    }

    final void performPendingAction() {
        ShareType action = pendingAction;
        // Cleared before dispatch so the action runs once. sendStatusUpdate sets it again if it
        // cannot post yet.
        pendingAction = ShareType.NONE;
        switch (action) {
            case POST_STATUS_UPDATE:
                sendStatusUpdate();
                break;
            default:
                break;
        }
    }

    final void onShareClicked() {
        requestPendingAction(ShareType.POST_STATUS_UPDATE);
    }

    private void sendStatusUpdate() {
        // Without a loaded user or the permission, the post is re-armed, so the next token update
        // retries it.
        if (currentUser != null && hasPublishPermission()) {
            // Posts the editor's current text, including user edits, not the original extra.
            TextView messageTextView = (TextView) findViewById(ViewIdResources.messageEditText);
            String message = messageTextView.getText().toString();
            // The message travels to the callback so the result dialog can quote it.
            Request request = Request.newStatusUpdateRequest(Session.getActiveSession(), message, new FacebookRequestCallback(this, message));
            // Returns at once; the outcome reaches FacebookRequestCallback.
            request.executeAsync();
        } else {
            pendingAction = ShareType.POST_STATUS_UPDATE;
        }
    }

    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().contains("publish_actions");
    }

    void showPostResult(String message, GraphObject result, FacebookRequestError error) {
        String title;
        String alertMessage;
        // No error means success, and the posted text is formatted into the success string. With
        // an error, only the message text depends on the code.
        if (error == null) {
            title = getString(StringRes.sharing_successful);
            alertMessage = getString(StringRes.sharing_successfully_posted_post, message);
        } else {
            title = getString(StringRes.sharing_error);
            int errorCode = error.getErrorCode();

            if (errorCode == 506) {
                // error code 506 is reported for a duplicate message
                alertMessage = getString(StringRes.sharing_error_duplicate_message);
            } else {
                alertMessage = getString(StringRes.sharing_error_other);
            }
        }

        // Both outcomes use the same dialog, whose OK button is given an
        // ActivityFinishClickListener.
        new AlertDialog.Builder(this).setTitle(title).setMessage(alertMessage).setPositiveButton(StringRes.button_ok, new ActivityFinishClickListener(this)).show();
    }


}
