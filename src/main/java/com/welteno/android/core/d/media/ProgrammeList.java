/*
 * Query window over an AMC container that wraps each returned item as a ProgrammeEvent. Its only
 * constructor takes no orderBy.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.Identifiable;
import com.welteno.ilite.amc.AmcObject;

class ProgrammeList<T extends Identifiable> extends AmcMediaView<T> {

    ProgrammeList(String containerId, int fromIdx, int toIdx, String filter,
            String[] fields, boolean headRequest) {
        super(containerId, fromIdx, toIdx, filter, fields, headRequest);
    }

    protected Identifiable createItem(AmcObject amc) {
        return new ProgrammeEvent(amc);
    }
}
