/*
 * Rebuilds PopupActionSpecifier objects from a parcel for Android's Parcelable machinery, reading
 * fields in the same order writeToParcel wrote them.
 */
package com.welteno.android.core.fragments.popups;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

final class PopupActionSpecifierCreator implements Parcelable.Creator<PopupActionSpecifier> {

    @Override
    public PopupActionSpecifier createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public PopupActionSpecifier[] newArray(int i) {
        return createArray(i);
    }

    public PopupActionSpecifier readFromParcel(Parcel parcel) {
        int actionId = parcel.readInt();
        CharSequence text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        // The bundle is read with the class loader of EmbeddedPopupFragment, so custom parcelable
        // values inside data can be unmarshalled.
        Bundle data = parcel.readBundle(EmbeddedPopupFragment.class.getClassLoader());

        return new PopupActionSpecifier(
                actionId, text, data
        );
    }

    public PopupActionSpecifier[] createArray(int size){
        return new PopupActionSpecifier[size];
    }
}
