/*
 * Adapter registered on a wrapped view that passes each result notification on to the owning
 * wrapper's onViewChanged.
 */
package com.welteno.android.core.media.window;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.ResultListener;

class WrapperListener implements ResultListener {
    final MediaViewWrapper wrapper;

    WrapperListener(MediaViewWrapper parent) {
        wrapper = parent;
    }

    @Override
    public void onResult(AsyncResult view) {
        wrapper.onViewChanged(view);
    }
}
