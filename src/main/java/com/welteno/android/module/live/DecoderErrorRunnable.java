/*
 * Shows an info popup saying the decoder cannot be reached, using the owning listener's icon
 * context as the activity; LiveIconClickListener posts it to the icon when the set-top box is not
 * ready.
 */
package com.welteno.android.module.live;

import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.widgets.popup.PopupManager;

class DecoderErrorRunnable implements Runnable
{
    final LiveIconClickListener owner;

    DecoderErrorRunnable(LiveIconClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // The icon's context must be a FragmentActivity, or this cast throws ClassCastException.
        PopupManager.showInfo((FragmentActivity) this.owner.icon.getContext(),
                this.owner.icon.getContext().getString(StringIds.error_message_no_access_to_decoder),
                this.owner.icon.getContext().getString(StringIds.registration_decoder_not_detected));
    }
}
