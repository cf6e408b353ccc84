/*
 * Builds share text for the fragment's current event and shows a share popup above the clicked
 * view, passing the runtime sharing-enabled flag.
 */
package com.welteno.android.core.fragments;

import android.view.View;

import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.sharing.SharePopup;

public class SharingClickListener implements View.OnClickListener {

    final EventInfoFragment fragment;

    public SharingClickListener(EventInfoFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(View view) {

            ScheduledItem item = fragment.getAsset();
            String desc = item.getDescription();
            // Empty or whitespace-only descriptions become null, so no blank paragraph is
            // appended.
            if (desc!=null ){
                desc = desc.trim();
                if (desc.length() <1) {
                    desc = null;
                }
            }

            // The tagline holds the event id, the localized on-channel string and the service id,
            // then on a new line the start date and the duration in parentheses.
            String tagline = item.getId()+ " "+fragment.getString(StringRes.sharing_on_channel)+" "+fragment.getServiceAsset().getId()+"\n"+  TimeFormatUtils.formatDate(item.getStartTime()) +" ("+ TimeFormatUtils.formatDuration(item.getDuration())+")";
            // The description, if present, follows the tagline after a blank line.
            String sharing_text = tagline+  ((desc!=null)?"\n\n"+desc:"");
            new SharePopup(fragment.getActivity(), item.getId(), tagline, sharing_text, RuntimeConfigurationProvider.get(fragment.getActivity().getApplicationContext()).isSharingEnabled()).showAbove(view);
    }
}
