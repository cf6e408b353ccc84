/*
 * Holds channel names and logo URLs keyed by service index and carries them through a Parcel.
 * writeToParcel writes the names array and then the logo array. The creator reads them back in the
 * same order through readSparseArray, so the two must stay in step.
 */
package com.welteno.android.module.epg.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Default implementation of the {@link ServiceAssetsInformation}.
 */
public class BasicServiceAssetsInformationBroker implements Parcelable, ServiceAssetsInformation {

    private SparseArray<String> names;
    private SparseArray<String> logoUrls;

    /**
     * {@link Parcel}able creator. 
     */
    public static final Parcelable.Creator<BasicServiceAssetsInformationBroker> CREATOR = new BasicServiceAssetsInformationBrokerCreator();

    public BasicServiceAssetsInformationBroker(SparseArray<String> names, SparseArray<String> logoUrls) {
        // A null argument becomes an empty array, so lookups never meet a null map and simply
        // return null.
        this.names = names == null ? new SparseArray<String>(1) : names;
        this.logoUrls = logoUrls == null ? new SparseArray<String>(1) : logoUrls;
    }

    /**
     * Writes the size of the array followed by its key/value pairs.
     */
    private static void writeSparseArray(Parcel dest, SparseArray<String> array) {
        final int size = array.size();
        dest.writeInt(size);
        // keyAt yields keys in ascending order. For example, names {3: "A", 7: "B"} are written as
        // 2, 3, "A", 7, "B".
        for (int i = 0; i < size; i++) {
            dest.writeInt(array.keyAt(i));
            dest.writeString(array.valueAt(i));
        }
    }

    /**
     * Reads an array written by {@link #writeSparseArray(Parcel, SparseArray)}.
     */
    static SparseArray<String> readSparseArray(Parcel source) {
        final int size = source.readInt();
        final SparseArray<String> array = new SparseArray<String>(size);
        for (int i = 0; i < size; i++) {
            // append suits the ascending keys written by writeSparseArray. The size read first
            // also sets the initial capacity.
            array.append(source.readInt(), source.readString());
        }
        return array;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasInfo(int serviceIndex) {
        // A service counts as known if it has either a name or a logo URL. The search task drops
        // results for services that have neither.
        return names.get(serviceIndex) != null || logoUrls.get(serviceIndex) != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName(int serviceIndex) {
        return names.get(serviceIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLogoUrl(int serviceIndex) {
        return logoUrls.get(serviceIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeSparseArray(dest, names);
        writeSparseArray(dest, logoUrls);
    }
}
