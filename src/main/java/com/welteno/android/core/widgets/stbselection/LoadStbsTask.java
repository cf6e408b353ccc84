package com.welteno.android.core.widgets.stbselection;

import android.os.AsyncTask;

import com.welteno.android.core.registration.UpnpDevice;

import java.util.Collections;
import java.util.List;

/**
 * Fetches the STB list in the background. After release it returns an empty list.
 */
class LoadStbsTask extends AsyncTask<Void, Void, List<UpnpDevice>> {

    final StbSelectionWidget widget;

    LoadStbsTask(StbSelectionWidget stbSelectionWidget) {
        widget = stbSelectionWidget;
    }


    protected List<UpnpDevice> loadStbs(Void... params) {
        return widget.callback != null ? widget.callback.getStbs() : Collections.<UpnpDevice>emptyList();
    }

    /**
     * Hands the loaded list over to the widget on the UI thread.
     */
    protected void onStbsLoaded(List<UpnpDevice> stbs) {
        // onPostExecute already runs on the UI thread, so runOnUiThread here runs the result at
        // once. A widget released meanwhile (its screen closed) has no activity and drops the list.
        super.onPostExecute(stbs);
        if (widget.activity != null) {
            widget.activity.runOnUiThread(new LoadResultRunnable(this, stbs));
        }
    }

    @Override
    protected List<UpnpDevice> doInBackground(Void... params) {
        return loadStbs(params);
    }

    @Override
    protected void onCancelled() {
        // Cancelling the load also finishes the hosting activity.
        if (widget.activity != null) {
            widget.activity.finish();
        }
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(List<UpnpDevice> result) {
        onStbsLoaded(result);
    }
}
