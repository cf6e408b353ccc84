/*
 * Placeholder fragment that only inflates the wait layout and logs its creation.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.module.settings.Layouts;

public class WaitFragment extends Fragment {
    public static final String TAG = WaitFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d(TAG, "onCreateView");
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        return inflater.inflate(Layouts.wait_settings, null, false);
    }

}
