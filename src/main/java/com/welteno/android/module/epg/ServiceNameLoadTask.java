/*
 * Builds category names from a service list off the main thread with fragment.buildCategoryList,
 * then delivers the services and names to a ServiceNamesCallback. The callback is held weakly and
 * is skipped if it has been collected by the time the task finishes. A missing activity or list
 * yields an empty name list.
 */
package com.welteno.android.module.epg;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.data.RecordingItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ServiceNameLoadTask extends AsyncTask<Void, Void, List<String>> {
    private final List<RecordingItem> services;
    /**
     * A weak reference lets the callback's owner be collected while the task is still running.
     */
    private final WeakReference<ServiceNamesCallback> callback;
    final ServiceListFragment fragment;

    public ServiceNameLoadTask(ServiceListFragment fragment, List<RecordingItem> list, ServiceNamesCallback callback) {
        super();
        this.fragment = fragment;
        services = list;
        this.callback = new WeakReference(callback);
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
        FragmentActivity activity = fragment.getActivity();
        List<String> names;
        if(activity != null && services != null) {
            // buildCategoryList runs on the background thread here, so it must not touch views.
            names = fragment.buildCategoryList(activity, services);
        } else {
            names = new ArrayList();
        }

        return names;
    }

    @Override
    protected void onPostExecute(List<String> names) {
        ServiceNamesCallback callback = this.callback.get();
        if(callback != null) {
            callback.onNamesLoaded(services, names);
        }

    }
}
