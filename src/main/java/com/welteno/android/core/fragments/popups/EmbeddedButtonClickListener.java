package com.welteno.android.core.fragments.popups;

import android.view.View;

/**
 * One instance is shared by all buttons of an EmbeddedPopupFragment. Views without a
 * PopupActionSpecifier tag are ignored.
 */
class EmbeddedButtonClickListener implements View.OnClickListener {

    private final EmbeddedPopupFragment popupFragment;

    public EmbeddedButtonClickListener(EmbeddedPopupFragment popupFragment) {
        this.popupFragment = popupFragment;
    }

    @Override
    public void onClick(View v) {
        final Object tagObject = v.getTag();
        if (null != tagObject && tagObject instanceof PopupActionSpecifier) {
            PopupActionSpecifier spec = (PopupActionSpecifier) tagObject;
            popupFragment.dispatchResult(spec.getActionId(), spec.getText(), spec.getData());
        }
    }
}
