/*
 * Configures a paged media view whose entries are built as radio objects: each item object becomes
 * a RadioAsset and each container object a RadioContainer. Paging, filter, sort and property
 * arguments pass unchanged to AmcMediaView.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.Identifiable;
import com.welteno.ilite.amc.AmcObject;

class FilteredRecordingList<T extends Identifiable> extends AmcMediaView<T>
{
    FilteredRecordingList(String containerId, int startIndex, int numItems, String filter,
            String sort, String[] properties, boolean includeRawData)
    {
        super(containerId,
              startIndex,
              numItems,
              filter,
              sort,
              properties,
              includeRawData);
    }

    /**
     * Variant without a sort argument, so the six-argument AmcMediaView constructor is used
     * instead.
     */
    FilteredRecordingList(String containerId, int startIndex, int numItems, String filter,
            String[] properties, boolean includeRawData)
    {
        super(containerId,
                startIndex,
                numItems,
                filter,
                properties,
                includeRawData);
    }

    @Override
    protected Identifiable createItem(AmcObject obj)
    {
        return new RadioAsset(obj);
    }

    @Override
    protected Identifiable createContainer(AmcObject obj)
    {
        return new RadioContainer(obj);
    }
}
