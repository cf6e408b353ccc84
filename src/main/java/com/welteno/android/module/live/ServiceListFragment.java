/*
 * Shows the services for one source type and group, and tracks the selected service through the
 * ListView's checked position. The host LivePlayerActivity supplies the initial filter in
 * onCreate. Changing the source type or group reapplies the filter on the repository and tries to
 * keep the previous selection. If it cannot, it selects the first service and notifies the
 * selection listener. Next and previous selection wrap around the ends of the list. Each onStart
 * runs a ServiceLoadTask recorded in pendingTasks, and onDetach cancels every recorded task.
 */
package com.welteno.android.module.live;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.media.window.GroupedServiceMediaView;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Implementation of the service asset list.
 */
public class ServiceListFragment extends Fragment {

    boolean initialized = false;

    ServiceAssetAdapter adapter;

    ListView listView;

    ServiceItemClickCallback selectionListener;

    ServiceListLoadedListener loadedListener;

    ServiceListUpdateListener updateListener;

    SourceType sourceType;

    String groupId;

    GroupedServiceMediaView serviceRepository;

    /**
     * LinkedHashSet keeps tasks in start order without duplicates; onStart adds to it and onDetach
     * empties it.
     */
    final Set<AsyncTask<?, ?, ?>> pendingTasks = new LinkedHashSet<AsyncTask<?, ?, ?>>();

    /**
     * Returns null while no repository is set.
     */
    public List<RecordingItem> getServices() {
        return serviceRepository != null ? serviceRepository.getServices(sourceType,
                this.groupId) : null;
    }

    public void selectItem(int position) {
        // Checking the item is what getCheckedItemPosition later reports. The last call scrolls
        // the row to a third of the list height; with a height of 900 the row top lands 300 px
        // down.
        listView.setSelection(position);
        listView.setItemChecked(position, true);
        listView.setSelectionFromTop(position, listView.getHeight() / 3);
    }

    public void setSourceType(SourceType sourceType) {
        // A null or unchanged source type returns early, so the selection is not recomputed.
        if (sourceType == null || this.sourceType == sourceType) {
            return;
        }

        // Read before the filter changes, because the adapter's contents change with it.
        final RecordingItem selectedService = getSelectedService();

        this.sourceType = sourceType;
        if (serviceRepository != null) {
            serviceRepository.setCurrentFilter(this.sourceType, this.groupId);
            // Keeps the previous service if the new filter still contains it; otherwise falls back
            // to position 0 when the list is not empty.
            if (selectedService == null || !selectService(selectedService)) {
                List<RecordingItem> services = serviceRepository.getItems();
                if (!services.isEmpty()) {
                    RecordingItem defaultService = services.get(0);
                    selectService(defaultService);
                    if (selectionListener != null) {
                        selectionListener.onServiceClicked(defaultService, 0);
                        selectionListener.onServiceClicked(defaultService, 0);
                    }
                }
            }
        }
    }

    public void setSelectionListener(ServiceItemClickCallback listener) {
        // Before onCreateView has run there is no list, and the listener is not stored.
        if (listView == null) {
            return;
        }

        selectionListener = listener;
        listView.setOnItemClickListener(new ServiceItemClickListener(this));
    }

    public void setUpdateListener(ServiceListUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setLoadedListener(ServiceListLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    public void setGroupId(String groupId) {
        // Stored even without a repository, so it applies when the filter is next set.
        this.groupId = groupId;
        if (serviceRepository != null) {
            RecordingItem selectedService = getSelectedService();
            AppLog.i("ServiceListFragment", "Currently selected ServiceAsset: " + selectedService);
            serviceRepository.setCurrentFilter(this.sourceType, this.groupId);
            if (selectedService == null || !selectService(selectedService)) {
                List<RecordingItem> services = serviceRepository.getItems();
                if (!services.isEmpty()) {
                    RecordingItem defaultService = services.get(0);
                    selectService(defaultService);
                    if (selectionListener != null) {
                        selectionListener.onServiceClicked(defaultService, 0);
                        selectionListener.onServiceClicked(defaultService, 0);
                    }
                }
            }
        }
    }

    public boolean selectService(RecordingItem serviceAsset) {
        // Returns true only when the adapter finds the service, that is when its position is not
        // -1.
        int position = adapter.getItemPosition(serviceAsset);
        boolean dirty = position != -1;
        selectItem(position);
        return dirty;
    }

    public RecordingItem getSelectedService() {
        // Nothing checked gives a negative position, and an out-of-range one gives null as well.
        int position = listView.getCheckedItemPosition();
        RecordingItem rv = null;
        if (position >= 0 && position < adapter.getCount()) {
            rv = adapter.getTypedItem(position);
        }
        AppLog.d("ServiceListFragment", "getSelectedService() position: " + position + ", rv: "
                + rv);
        return rv;
    }

    public Set<String> getServiceNames() {
        // Assumes serviceRepository has been set; the same holds for hasMoreServices.
        return serviceRepository.getCurrentNames();
    }

    public boolean hasMoreServices() {
        return serviceRepository.hasSourceServices();
    }

    public RecordingItem selectNextService() {
        int position = listView.getCheckedItemPosition();
        int count = listView.getCount();
        RecordingItem rv = null;
        AppLog.d("ServiceListFragment", "selectNextService() ++ currentPosition: " + position
                + ", count: " + count);
        // Wraps at the end: with count 5, position 4 moves to 0. With nothing checked the
        // selection is unchanged and null is returned.
        if (position >= 0 && count > 0) {
            if (position + 1 < count) {
                ++position;
            } else {
                position = 0;
            }
            AppLog.d("ServiceListFragment", "selectNextService() newPosition: " + position);
            selectItem(position);
            rv = adapter.getTypedItem(position);
        }
        AppLog.d("ServiceListFragment", "selectNextService() -- rv : " + rv);
        return rv;
    }

    public RecordingItem selectPreviousService() {
        int position = listView.getCheckedItemPosition();
        int count = listView.getCount();
        RecordingItem rv = null;
        AppLog.d("ServiceListFragment", "selectPreviousService() ++ currentPosition: " + position
                + ", count: " + count);
        if (position >= 0 && count > 0) {
            // Wraps at the start: with count 5, position 0 moves to 4.
            if (position > 0 && position <= count) {
                --position;
            } else {
                position = count - 1;
            }
            AppLog.d("ServiceListFragment", "selectPreviousService() newPosition: " + position);
            selectItem(position);
            rv = adapter.getTypedItem(position);
        }
        AppLog.d("ServiceListFragment", "selectPreviousService() -- rv: " + rv);
        return rv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Because the instance is retained, this runs once per fragment, and the host must be a
        // LivePlayerActivity.
        sourceType = ((LivePlayerActivity) getActivity()).registerMobileAccessListener();
        groupId = ((LivePlayerActivity) getActivity()).getHeaderTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(LayoutIds.service_list_fragment, container, false);
        listView = (ListView) rv.findViewById(ViewIds.liveServiceList);
        // An adapter left over from a previous view is reattached to the new list, serving as both
        // adapter and scroll listener.
        if (adapter != null) {
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
        }
        return rv;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // The listener is cleared and the adapter released before the view goes, so the
            // adapter stops calling into this fragment.
            adapter.setListener(null);
            adapter.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Iterates a copy because removing from pendingTasks while iterating it would throw
        // ConcurrentModificationException. A failing cancel is ignored, and finally still removes
        // the task.
        Set<AsyncTask<?, ?, ?>> tasksCopy = new LinkedHashSet<AsyncTask<?, ?, ?>>(pendingTasks);
        for (AsyncTask<?, ?, ?> task : tasksCopy) {
            try {
                task.cancel(true);
            } catch (Throwable t) {
            } finally {
                pendingTasks.remove(task);
            }
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new load runs on every start and is recorded so onDetach can cancel it.
        ServiceLoadTask task = new ServiceLoadTask(this);
        pendingTasks.add(task);
        ThreadUtils.execute(task);
    }
}
