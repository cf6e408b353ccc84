/*
 * Loads the service list for a filter off the main thread and installs it in the fragment's list
 * view. doInBackground makes one RecordingQuery load, chosen by the filter: all items for
 * GROUPING, favorites by numeric id for FAVORITE, a source type for the two resource filter
 * strings, and a text query otherwise. onPostExecute releases the previous adapter, builds a new
 * EpgServiceAdapter around the result with the given data listener, wires the activity's
 * listeners, selects a pending service and sets the adapter on the list. The task removes itself
 * from fragment.pendingTasks on both finishing and cancellation.
 */
package com.welteno.android.module.epg;

import android.app.Activity;
import android.os.AsyncTask;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.widgets.popup.filter.CategoryType;
import com.welteno.android.module.epg.listeners.EpgActionHandler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class ServiceLoadTask extends AsyncTask<Void, Void, AsyncResult<RecordingItem>> {
    private final String filter;
    private final OnDataChangedListener<RecordingItem> listener;
    CategoryType filterType;
    final ServiceListFragment fragment;

    public ServiceLoadTask(ServiceListFragment fragment, String filter, CategoryType filterType, OnDataChangedListener<RecordingItem> listener) {
        super();
        this.fragment = fragment;
        this.filter = filter;
        this.listener = listener;
        this.filterType = filterType;
    }

    @Override
    protected AsyncResult<RecordingItem> doInBackground(Void... voids) {
        // Stays null when the activity is gone, and onPostExecute then skips installation.
        AsyncResult serviceList = null;
        Activity activity = fragment.getActivity();
        if(activity != null) {
            RecordingQuery query = RecordingService.getInstance(activity).getRecordings();
            // The filter type is checked before the filter string, so GROUPING and FAVORITE ignore
            // the string.
            if(this.filterType == CategoryType.GROUPING) {
                serviceList = query.load(0, query.getTotalCount(), false);
            } else if(this.filterType == CategoryType.FAVORITE) {
                // The cast requires the hosting activity to be an EpgActivity; any other activity
                // throws ClassCastException here.
                EpgActivity epgActivity = (EpgActivity)activity;
                Set<String> ids = epgActivity.getEpgTracker().getFavorites();
                HashSet favoriteIds = new HashSet(ids.size());
                Iterator itr = ids.iterator();

                while(itr.hasNext()) {
                    // Favorite ids are stored as strings and parsed to integers, for example "12"
                    // becomes 12. A non-numeric id throws NumberFormatException here.
                    favoriteIds.add(Integer.parseInt((String)itr.next()));
                }

                serviceList = query.loadByIds(favoriteIds, 0, query.getTotalCount());
            } else if(activity.getString(StringIds.filter_en_route).equals(this.filter)) {
                // On platforms below ICS the en-route filter loads INTERNET_RTSP sources,
                // otherwise INTERNET sources.
                serviceList = query.loadBySourceType(RuntimeConfigurationProvider.isBelowIcs()?SourceType.INTERNET_RTSP:SourceType.INTERNET, 0, query.getTotalCount());
            } else if(activity.getString(StringIds.filter_at_home).equals(this.filter)) {
                serviceList = query.loadBySourceType(SourceType.STB, 0, query.getTotalCount());
            } else {
                serviceList = query.loadByQuery(this.filter, 0, query.getTotalCount());
            }
        }

        return serviceList;
    }

    @Override
    protected void onPostExecute(AsyncResult<RecordingItem> serviceList) {
        EpgActivity activity = (EpgActivity)fragment.getActivity();
        if(activity != null && serviceList != null) {
            // The old adapter is released and both fragment references are cleared before the new
            // adapter replaces them.
            if(fragment.adapter != null) {
                fragment.adapter.release();
                fragment.adapter = null;
                fragment.adapterMediaView = null;
            }

            fragment.adapter = new EpgServiceAdapter(activity, EpgLayoutIds.item_epg_service_layout, fragment.runtimeConfiguration, serviceList, this.listener, activity.getEpgTracker(), activity.getCurrentSourceType());
            fragment.adapterMediaView = serviceList;
            // These casts require the activity to also implement LiveButtonListener,
            // EpgActionHandler and FollowOnTvListener.
            fragment.adapter.setLiveListener((LiveButtonListener)activity);
            fragment.adapter.setPreviewListener((EpgActionHandler)activity);
            fragment.adapter.setFollowOnTvListener((FollowOnTvListener)activity);
            // The pending service is selected only after the new adapter exists, and the field is
            // cleared first so the service is taken once.
            RecordingItem pendingServiceTmp = fragment.pendingService;
            if(pendingServiceTmp != null) {
                fragment.pendingService = null;
                fragment.selectService(pendingServiceTmp);
            }

            fragment.serviceListView.setAdapter(fragment.adapter);
            // The adapter doubles as the list's scroll listener, so it receives the list's scroll
            // events.
            fragment.serviceListView.setOnScrollListener(fragment.adapter);
            super.onPostExecute(serviceList);
        }

        // Reached in every branch of onPostExecute, so a finished task is removed even when
        // nothing was installed.
        fragment.pendingTasks.remove(this);
    }

    @Override
    protected void onCancelled() {
        fragment.pendingTasks.remove(this);
        super.onCancelled();
    }
}
