/*
 * Fragment that only inflates the registration wait layout; the activity places it in
 * fragmentContainer at start, where it is the back-stack entry onBackPressed counts.
 */
package com.welteno.android.module.registration;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.util.AppLog;

public class WaitFragment extends Fragment{

    public static final String TAG = WaitFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.dialog_registration_wait, null, false);
    }
}
