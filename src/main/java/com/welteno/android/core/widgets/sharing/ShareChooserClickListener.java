/*
 * Handles a pick in the share chooser popup. It looks up the chosen ResolveInfo by position,
 * starts the intent the owner's listener builds for it, then dismisses the popup.
 */
package com.welteno.android.core.widgets.sharing;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

class ShareChooserClickListener implements AdapterView.OnItemClickListener {
    final ResolveInfoPopup owner;

    ShareChooserClickListener(ResolveInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo resolveInfo = owner.adapter.getResolveInfo(position);
        owner.context.startActivity(owner.listener.createShareIntent(resolveInfo));
        // Reached only after startActivity returns, so the popup stays open if that call throws.
        owner.dismiss();
    }

}
