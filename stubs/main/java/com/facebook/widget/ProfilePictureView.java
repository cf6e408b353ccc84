// Stand-in for the Facebook SDK's ProfilePictureView (a sign-in service, not rebuilt): shows no
// picture, only whether a profile is set.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {
    private String profileId;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
        setVisibility(profileId != null ? VISIBLE : INVISIBLE);
    }
}
