/*
 * Rebuilds a BasicEventAssetButtonsStrategy from a parcel: it reads the source type string and
 * then the runtime configuration, in the order writeToParcel wrote them. The typed methods also
 * serve the raw Creator interface, whose calls land in readStrategy and newStrategyArray.
 */
package com.welteno.android.core.epg.event_assets;

import android.os.Parcel;
import android.os.Parcelable;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;

final class BasicEventAssetButtonsStrategyCreator implements Parcelable.Creator {

	public BasicEventAssetButtonsStrategy readStrategy(Parcel source) {		
		SourceType sourceType = null;
		String sourceTypeString = source.readString();
		if (sourceTypeString != null) {
			try {
				// valueOf throws IllegalArgumentException for a name that is not a constant; the
				// catch turns any failure into a null source type instead of a failed read.
				sourceType = SourceType.valueOf(sourceTypeString);
			}
			catch (Throwable ex){
				// an unknown source type is left as null
			}
		}
		// The strategy's class loader is used to create the configuration; a null configuration
		// makes the constructor's assertion throw.
		RuntimeConfiguration configuration = source.readParcelable(BasicEventAssetButtonsStrategy.class.getClassLoader());		
		return new BasicEventAssetButtonsStrategy(configuration, sourceType);
	}

	@Override
	public BasicEventAssetButtonsStrategy createFromParcel(Parcel source) {
		return readStrategy(source);
	}

	@Override
	public BasicEventAssetButtonsStrategy[] newArray(int size) {
		return newStrategyArray(size);
	}
	
	public BasicEventAssetButtonsStrategy[] newStrategyArray(int size) {
		return new BasicEventAssetButtonsStrategy[size];
	}
}
