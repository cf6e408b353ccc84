/*
 * Shows service provider information by replacing the outer fragment container with a
 * HeaderDetailsFragment, which receives its header and details text through arguments.
 */
package com.welteno.android.module.settings.dialogs;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welteno.android.module.settings.SettingsViewIds;
import com.welteno.android.module.settings.Strings;

/**
 * Helper click listener for "Service Provider" button
 */
class ServiceProviderClickListener implements View.OnClickListener {

    private final SettingsRootFragment fragment;

    ServiceProviderClickListener(SettingsRootFragment serviceProviderFragment) {
        this.fragment = serviceProviderFragment;
    }

    @Override
    public void onClick(View v) {
        HeaderDetailsFragment headerDetailsFragment = new HeaderDetailsFragment();
        Bundle arguments = new Bundle();
        // getText keeps any styling in the string resource, and putCharSequence stores it as a
        // CharSequence. The header reuses the button's own label.
        arguments.putCharSequence("com.welteno.android.module.settings.view.dialogs:header", this.fragment.getText(Strings.settings_service_provider_button));
        arguments.putCharSequence("com.welteno.android.module.settings.view.dialogs:details", this.fragment.getText(Strings.settings_service_provider_info));
        headerDetailsFragment.setArguments(arguments);
        FragmentManager fm = this.fragment.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(SettingsViewIds.fragmentContainer, headerDetailsFragment, HeaderDetailsFragment.TAG);
        // This back stack entry lets Back return to the settings root.
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

}
