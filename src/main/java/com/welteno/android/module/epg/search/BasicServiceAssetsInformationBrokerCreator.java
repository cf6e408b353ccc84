/*
 * Rebuilds a BasicServiceAssetsInformationBroker from a Parcel. It reads the names array and then
 * the logo URL array, matching the order writeToParcel uses. The Parcelable.Creator methods
 * delegate to createBroker and newBrokerArray.
 */
package com.welteno.android.module.epg.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

final class BasicServiceAssetsInformationBrokerCreator implements Parcelable.Creator<BasicServiceAssetsInformationBroker> {

    public BasicServiceAssetsInformationBroker createBroker(Parcel source) {
        final SparseArray<String> names = BasicServiceAssetsInformationBroker.readSparseArray(source);
        final SparseArray<String> logoUrls = BasicServiceAssetsInformationBroker.readSparseArray(source);
        return new BasicServiceAssetsInformationBroker(names, logoUrls);
    }

    public BasicServiceAssetsInformationBroker[] newBrokerArray(int size) {
        // Returns an array of the requested size with every slot null, as Parcelable.Creator
        // expects.
        return new BasicServiceAssetsInformationBroker[size];
    }

    @Override
    public BasicServiceAssetsInformationBroker createFromParcel(Parcel source) {
        return createBroker(source);
    }

    @Override
    public BasicServiceAssetsInformationBroker[] newArray(int size) {
        return newBrokerArray(size);
    }
}
