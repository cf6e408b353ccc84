/*
 * Query window over one AMC container whose results, items and containers alike, are wrapped as
 * ServiceAssets. The constructors pass their arguments unchanged to AmcMediaView, and the longer
 * one adds an orderBy string.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.Identifiable;
import com.welteno.ilite.amc.AmcObject;

class ItemList<T extends Identifiable> extends AmcMediaView<T> {

    ItemList(String containerId, int fromIdx, int toIdx, String filter,
            String orderBy, String[] fields, boolean headRequest) {
        super(containerId, fromIdx, toIdx, filter, orderBy, fields, headRequest);
    }

    ItemList(String containerId, int fromIdx, int toIndex, String filter, String[] fields, boolean headRequest) {
        super(containerId, fromIdx, toIndex, filter, fields, headRequest);
    }

    protected Identifiable createItem(AmcObject amc) {
        return new ServiceAssets(amc);
    }

    protected Identifiable createContainer(AmcObject amc) {
        return new ServiceAssets(amc);
    }
}
