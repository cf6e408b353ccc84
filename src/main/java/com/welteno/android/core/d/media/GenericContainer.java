/*
 * Queryable container backed by an AmcObject that opens AmcMediaView windows over its own
 * container id. Every window requests the default #id, #type and name fields. load selects items
 * and loadPage selects subcontainers through a fixed #type filter, while loadFiltered takes its
 * filter from the caller.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.Queryable;
import com.welteno.ilite.amc.AmcObject;

class GenericContainer extends MediaObject implements Queryable {
    private static final long serialVersionUID = -2496729875127613931L;

    GenericContainer(AmcObject amc) {
        super(amc);
    }

    public AsyncResult<? extends Identifiable> load(int fromIdx, int toIdx, boolean getItems) {
        return new AmcMediaView<Identifiable>(getContainerId(), fromIdx, toIdx,
                "#type = \"item\"", MediaObject.defaultFields, getItems);
    }

    /**
     * The term becomes the whole filter expression as given, unlike load and loadPage, which
     * supply a fixed #type filter.
     */
    public AsyncResult<? extends Identifiable> loadFiltered(String term, int fromIdx, int toIdx, boolean getItems) {
        return new AmcMediaView<Identifiable>(getContainerId(), fromIdx, toIdx,
                term, MediaObject.defaultFields, getItems);
    }

    /**
     * Calling this on a plain GenericContainer always throws. PackageContainer overrides it with a
     * test on its elements field.
     */
    public boolean hasElements() {
        throw new UnsupportedOperationException("hasElements() not available for generic AmcMediaContainer!");
    }

    public AsyncResult<? extends Queryable> loadPage(int fromIdx, int toIdx,
            boolean getItems) {
        return new AmcMediaView<Queryable>(getContainerId(), fromIdx, toIdx, "#type = \"container\"",
                MediaObject.defaultFields, getItems);
    }

    public int getTotalCount() {
        // no support for total count
        return Integer.MAX_VALUE;
    }
}
