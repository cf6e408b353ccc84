/*
 * Query window over one AMC container that wraps each returned item as a MovieAsset and each
 * returned container as a PackageContainer. Both constructors pass their arguments unchanged to
 * AmcMediaView, and the longer one adds an orderBy string.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.Identifiable;
import com.welteno.ilite.amc.AmcObject;

class ContainerList<T extends Identifiable> extends AmcMediaView<T> {

    ContainerList(String containerId, int fromIdx, int toIndex, String filter,
            String orderBy, String[] fields, boolean headRequest) {
        super(containerId, fromIdx, toIndex, filter, orderBy, fields, headRequest);
    }


    ContainerList(String containerId, int fromIdx, int toIdx, String filter, String[] fields, boolean headRequest) {
        super(containerId, fromIdx, toIdx, filter, fields, headRequest);
    }

    protected Identifiable createItem(AmcObject amc) {
        return new MovieAsset(amc);
    }

    protected Identifiable createContainer(AmcObject amc) {
        return new PackageContainer(amc);
    }
}
