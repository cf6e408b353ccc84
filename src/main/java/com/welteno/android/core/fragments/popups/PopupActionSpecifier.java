/*
 * Describes one popup button by its action id, label text and optional data bundle. It is
 * Parcelable so button lists can travel inside fragment bundles. PopupActionSpecifierCreator reads
 * the fields back in the order writeToParcel writes them.
 */
package com.welteno.android.core.fragments.popups;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PopupActionSpecifier implements Parcelable {

    int actionId;
    CharSequence text;
    Bundle data;

    public PopupActionSpecifier(int actionId, CharSequence text, Bundle data) {
        this.actionId = actionId;
        this.text = text;
        this.data = data;
    }

    public PopupActionSpecifier(Context context, int actionId, int stringResourceId) {
        this(context, actionId, stringResourceId, null);
    }

    /**
     * The label is resolved from the resource once, here, and stored as a CharSequence.
     */
    public PopupActionSpecifier(Context context, int actionId, int stringResourceId, Bundle data) {
        this.actionId = actionId;
        this.text = context.getText(stringResourceId);
        this.data = data;
    }

    public int getActionId() {
        return actionId;
    }

    public CharSequence getText() {
        return text;
    }

    public Bundle getData() {
        return data;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order (id, text, then bundle) must match the read order in readFromParcel.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(actionId);
        TextUtils.writeToParcel(text, parcel, flags);
        parcel.writeBundle(data);
    }

    public static final Creator<PopupActionSpecifier> CREATOR = new PopupActionSpecifierCreator();
}
