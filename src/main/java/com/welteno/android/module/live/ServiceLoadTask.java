/*
 * Builds the grouped service data source on a background thread and installs it into the service
 * list fragment. createDataSource queries scheduled recordings and filters them by the fragment's
 * source type and group id. onDataLoaded stores the source as the fragment's repository, builds a
 * new ServiceAssetAdapter with a ServiceListLoadListener, sets it on the list view as both adapter
 * and scroll listener, and reselects the previously checked row. The task removes itself from the
 * fragment's pendingTasks after loading or when cancelled.
 */
package com.welteno.android.module.live;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.media.window.GroupedServiceMediaView;

/**
 * Background service loader.
 */
class ServiceLoadTask extends AsyncTask<Void,Void,GroupedServiceMediaView>
{
    final ServiceListFragment fragment;

    /**
     * Default constructor.
     * @param fragment reference to a ServiceListFragment instance.
     */
    ServiceLoadTask(ServiceListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    /**
     * Fetches services and builds a repository of newly loaded data.
     * @param params unused.
     * @return repository of loaded data.
     */
    protected GroupedServiceMediaView createDataSource(Void... params)
    {
        final Activity activity = this.fragment.getActivity();
        GroupedServiceMediaView groupedMediaView = null;
        // Returns null when the fragment is detached, and onDataLoaded then skips the update.
        if(activity != null)
        {
            //Список сервисов
            final RecordingService recordingService = RecordingService.getInstance(activity);
            final RecordingQuery servicesQuery = recordingService.getScheduled();
            groupedMediaView = new GroupedServiceMediaView(activity.getApplicationContext(), servicesQuery);
            // The filter is set again in onDataLoaded from the fragment's fields at that moment,
            // so a source type or group that changes during the load is still applied.
            groupedMediaView.setCurrentFilter(this.fragment.sourceType, this.fragment.groupId);
        }
        return groupedMediaView;
    }

    /**
     * Switches the list view to the new data source.
     * @param groupedMediaView new data source.
     */
    protected void onDataLoaded(GroupedServiceMediaView groupedMediaView)
    {
        final FragmentActivity activity = this.fragment.getActivity();
        if(activity != null && groupedMediaView != null)
        {
            this.fragment.serviceRepository = groupedMediaView;
            this.fragment.serviceRepository.setCurrentFilter(this.fragment.sourceType, this.fragment.groupId);
            // preserve selected item position
            int position = ListView.INVALID_POSITION;
            if(fragment.adapter != null || fragment.listView == null)
                position = fragment.listView.getCheckedItemPosition();
            // A new adapter is built for each load; its ServiceListLoadListener routes the first
            // non-empty load and later updates to the fragment's listeners.
            this.fragment.adapter = new ServiceAssetAdapter(activity, groupedMediaView,
                    new ServiceListLoadListener(this.fragment));
            this.fragment.listView.setAdapter(this.fragment.adapter);
            // The same adapter instance also receives the list's scroll events.
            this.fragment.listView.setOnScrollListener(this.fragment.adapter);
            // keep current position
            this.fragment.selectItem(position);
        }
        // Removed even when nothing was installed, so pendingTasks does not keep finished tasks.
        this.fragment.pendingTasks.remove(this);
        super.onPostExecute(groupedMediaView);
    }

    @Override
    protected GroupedServiceMediaView doInBackground(Void... params)
    {
        return this.createDataSource(params);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // just remove from the pending list
        this.fragment.pendingTasks.remove(this);
    }

    @Override
    protected void onPostExecute(GroupedServiceMediaView groupedServiceMediaView)
    {
        this.onDataLoaded(groupedServiceMediaView);
    }
}
