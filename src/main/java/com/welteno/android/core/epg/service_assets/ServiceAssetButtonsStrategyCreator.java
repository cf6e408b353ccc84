/*
 * Rebuilds a BasicServiceAssetButtonsStrategy from a Parcel by reading a SourceType name and then
 * a RuntimeConfiguration, so the writing side must write them in that same order.
 */
package com.welteno.android.core.epg.service_assets;

import android.os.Parcel;
import android.os.Parcelable;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;

final class ServiceAssetButtonsStrategyCreator implements Parcelable.Creator<BasicServiceAssetButtonsStrategy>{
	@Override
	public BasicServiceAssetButtonsStrategy createFromParcel(Parcel source) {
		SourceType sourceType = null;
		String name = source.readString();
		try {
			// A null name, or one matching no constant, leaves the source type null instead of
			// failing the whole unparcel.
			sourceType = name != null ? SourceType.valueOf(name) : null;
		} catch (Throwable e) {			
		}
		RuntimeConfiguration rc = source.readParcelable(BasicServiceAssetButtonsStrategy.class.getClassLoader());
		return new BasicServiceAssetButtonsStrategy(rc, sourceType);
	}

	@Override
	public BasicServiceAssetButtonsStrategy[] newArray(int size) {
		return new BasicServiceAssetButtonsStrategy[size];
	}

}
