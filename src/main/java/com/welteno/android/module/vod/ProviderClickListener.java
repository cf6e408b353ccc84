/*
 * Handles a click on one provider button in the provider grid and decides where it leads.
 * Placeholder items launch an external-provider action. Other items open VodPagerActivity, or
 * VodProviderListActivity when the item is flagged. Flagged items outside an XXX container are
 * gated: onClick asks the hosting RegistrationStarterActivity to register,
 * ProviderRegistrationCallback then calls showParentalDialog, and ParentalCallback calls
 * openProvider on a correct PIN.
 */
package com.welteno.android.module.vod;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.data.Channel;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.lazy.MediaItem;
import com.welteno.android.core.widgets.parental.PinEnterDialog;
import com.welteno.android.module.info.ExternalProvider;

class ProviderClickListener implements View.OnClickListener {
    final VodProvidersPageFragment fragment;
    final MediaItem item;

    ProviderClickListener(VodProvidersPageFragment page, MediaItem mediaItem) {
        this.fragment = page;
        this.item = mediaItem;
    }

    /**
     * Returns the isHd() flag of the item's media object when that object is a Channel, and false
     * for any other media object.
     */
    private boolean isAdult(MediaItem item) {
        return item.getMediaObject() instanceof Channel ? ((Channel) item.getMediaObject()).isHd() : false;
    }

    /**
     * The dialog is added through the fragment's FragmentManager with PinEnterDialog.TAG as its
     * tag, and its result goes to a ParentalCallback that holds this listener.
     */
    final void showParentalDialog(final MediaItem item) {
        PinEnterDialog dialog = PinEnterDialog.newInstance();
        dialog.setResultListener(new ParentalCallback(this, item));
        FragmentTransaction transaction = this.fragment.getFragmentManager().beginTransaction();
        transaction.add(dialog, PinEnterDialog.TAG);
        transaction.commit();
    }

    final void openProvider(MediaItem mediaItem) {
        Intent intentToSend;
        // For placeholder items, getValue() is expected to hold an ExternalProvider. Only the
        // provider's name is passed along, as the "external_provider_name" extra.
        if (mediaItem.isPlaceholder()) {
            ExternalProvider provider = (ExternalProvider) mediaItem.getValue();
            String action = IntentActions.getActionName(this.fragment.getActivity(),
                    IntentAction.LAUNCH_EXTERNAL_PROVIDERS);
            intentToSend = new Intent(action);
            intentToSend.putExtra("external_provider_name", provider.getName());
        } else {
            intentToSend = new Intent(this.fragment.getActivity(),
                    VodPagerActivity.class);
            // When a flagged channel is opened from a non-XXX page, the VodPagerActivity intent is
            // replaced by a new-task VodProviderListActivity intent. That intent carries
            // PARAM_VOD_XXX_CONTAINER=true, so the next provider page reads that flag in
            // onCreateView.
            if (this.isAdult(mediaItem) && !this.fragment.vodXxxContainer) {
                intentToSend = new Intent(this.fragment.getActivity(), VodProviderListActivity.class);
                intentToSend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentToSend.putExtra("PARAM_VOD_XXX_CONTAINER", true);
            }

            // An item whose id is "18plus" is started without the PARAM_VOD_CONTAINER extra. Every
            // other item passes its media object as that extra.
            if (!mediaItem.getMediaObject().getId().equals("18plus")) {
                intentToSend.putExtra("PARAM_VOD_CONTAINER", mediaItem.getMediaObject());
            }
        }

        this.fragment.startActivity(intentToSend);
    }

    public void onClick(View view) {
        // The gate needs a non-null host activity that is a RegistrationStarterActivity. With any
        // other host, a click on a flagged item does nothing.
        if (this.isAdult(item) && !this.fragment.vodXxxContainer) {
            if (this.fragment.getActivity() != null && this.fragment.getActivity() instanceof RegistrationStarterActivity) {
                ((RegistrationStarterActivity) this.fragment.getActivity()).startRegistration(new ProviderRegistrationCallback(this));
            }
        } else {
            this.openProvider(item);
        }
    }
}
