/*
 * Shows one service asset's scheduled items for a single day in a ListView, keeps the selected
 * item checked, and aligns its scroll with other instances through the static CurrentTimeModel.
 * onAttach takes configuration from arguments or the host activity. onStart builds the lazy result
 * and adapter, and AdapterDataListener calls syncSelection as items arrive. selectEventAsset
 * either applies a selection at once or stores a pending scroll for that later sync. onResume
 * posts message 1 to ProgressUpdateCallback, which refreshes progress bars and enabled state, and
 * onPause removes it. onStop destroys the loaded result, and onDestroyView drops the view, adapter
 * and time listener.
 */
package com.welteno.android.core.epg.event_assets;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.scheduler.RecordingsLoadListener;
import com.welteno.android.core.scheduler.RecordingsSchedulerManager;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.TimeFormatUtils;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.List;

public class EventAssetsListFragment extends Fragment
        implements RecordingsLoadListener {

    private static final String TAG = "EventAssetsListFragment";
    private static final String PARAM_PREFIX = "com.welteno.android.core.epg.event_assets.EventAssetsListFragment";
    private static final String PARAM_LAYOUT_ID = PARAM_PREFIX + ":layoutId";
    private static final String PARAM_LIST_VIEW_ID = PARAM_PREFIX + ":listViewId";
    private static final String PARAM_LIST_VIEW_EMPTY_VIEW_ID = PARAM_PREFIX + ":listViewEmptyViewId";
    private static final String PARAM_LIST_ITEM_LAYOUT_ID = PARAM_PREFIX + ":listItemLayoutId";
    private static final String PARAM_SOURCE_TYPE = PARAM_PREFIX + ":sourceType";
    private static final String PARAM_SERVICE_ASSET = PARAM_PREFIX + ":serviceAsset";
    private static final String PARAM_SELECTED_EVENT_ASSET = PARAM_PREFIX + ":selectedEventAsset";
    private static final String PARAM_DATE = PARAM_PREFIX + ":date";
    private static final String PARAM_BUTTONS_STRATEGY = PARAM_PREFIX + ":eventAssetButtonsStrategy";
    private static final String PARAM_FRAGMENT_RETAIN = PARAM_PREFIX + ":fragmentRetain";
    /**
     * Held weakly; set from the host activity in onAttach or by setListener, and read by the
     * adapter listener, the click listener and selectEventAsset.
     */
    WeakReference<EventAssetsListener> listenerRef;
    private int layoutId;
    int listItemLayoutId;
    private int listViewId;
    private int emptyViewId; // optional
    ListView listView;
    private RecordingItem serviceAsset;
    EventAssetsAdapter adapter;
    private AsyncResult<ScheduledItem> eventAssets;
    private RecordingsSchedulerManager assetManager;
    IEventAssetButtonsStrategy buttonsStrategy;
    private SourceType sourceType;
    private boolean scrollToCurrentTime = true;
    private Date date;
    /**
     * Set around programmatic scrolls and time publishes so CurrentTimeListener and the adapter's
     * scroll callback do not feed each other.
     */
    boolean updatingPosition;
    /**
     * False until the first non-empty load has been synced; while false, syncSelection scrolls to
     * the selection or to the shared time.
     */
    private boolean dataLoaded;
    View.OnClickListener itemClickListener;
    private PropertyChangeListener timeListener;
    /**
     * Static, so all instances share one time position; each registers its listener in
     * onCreateView and removes it in onDestroyView.
     */
    static final CurrentTimeModel timeModel = new CurrentTimeModel();
    /**
     * Reference time for active versus ended rows; refreshed by ProgressUpdateCallback and read by
     * the adapter and the button strategy.
     */
    Date progressTime;
    private RuntimeConfiguration configuration;
    private Handler progressHandler;
    private ScheduledItem selectedEventAsset;
    /**
     * Scroll request saved by selectEventAsset when the list or the item's row was not available
     * yet; syncSelection consumes it.
     */
    private boolean pendingScroll;
    private boolean pendingSmoothScroll;
    /**
     * True from onCreate until onDestroy. rebuildAdapter does nothing outside that window, so
     * setSource during onAttach only stores the asset.
     */
    private boolean created;

    @Override
    public void onPendingLoaded(RecordingsSchedulerManager scheduler, Dictionary<String, List<RecordingInfo>> loaded) {
        // Redraws the rows, whose status icons are recomputed in getView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void scrollToTime(final Date newDate) {
        if (listView == null || adapter == null) {
            return;
        }
        // Falls back to today's day boundary when no day has been set.
        this.date = this.date != null ? this.date : TimeFormatUtils.getDayBoundary(new Date());
        final Calendar refDate = Calendar.getInstance();
        refDate.setTime(this.date);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(newDate);
        // move the time of day onto the listed day; times before 06:00 go to the following morning
        cal.add(Calendar.HOUR_OF_DAY, -6);
        cal.set(refDate.get(Calendar.YEAR), refDate.get(Calendar.MONTH), refDate.get(Calendar.DATE));
        cal.add(Calendar.HOUR_OF_DAY, 6);
        // With listed day D, 14:00 becomes 08:00, is moved onto D and returns to D 14:00. 02:30
        // becomes 20:30 of the previous day, is moved onto D and ends as 02:30 on D+1.
        final Date toSearch = cal.getTime();
        int index = 0;
        final List<ScheduledItem> items = adapter.getItems();
        // Finds the first item whose end time is after toSearch. index grows only past
        // non-matching items, so a match leaves index at its position and no match leaves it at
        // items.size().
        for (Iterator<ScheduledItem> iterator = items.iterator(); iterator.hasNext(); index++) {
            final ScheduledItem listItem = iterator.next();
            if (listItem.getEndTime().after(toSearch)) {
                break;
            }
        }
        if (index < items.size()) {
            listView.setSelection(index);
        } else if (!items.isEmpty()) {
            listView.setSelection(items.size() - 1);
        }
    }

    public boolean isScrollToCurrentTime() {
        return scrollToCurrentTime;
    }

    /**
     * Reconciles the list with the current selection after items load; called by
     * AdapterDataListener.
     */
    final void syncSelection() {
        if (adapter == null || listView == null) {
            return;
        }
        if (adapter.getCount() > 0) {
            if (selectedEventAsset != null) {
                final int i = listView.getCheckedItemPosition();
                final ScheduledItem current;
                if (i >= 0 && i < adapter.getCount()) {
                    current = adapter.getTypedItem(i);
                } else {
                    current = null;
                }
                // Acts only when the checked row does not already hold the selected item; an
                // out-of-range checked position counts as no match.
                if (!selectedEventAsset.equals(current)) {
                    final int pos = adapter.getItemPosition(selectedEventAsset);
                    if (pos != ListView.INVALID_POSITION) {
                        listView.setItemChecked(pos, true);
                        // Scrolls to the selection only on the first load or when selectEventAsset
                        // deferred a scroll; later loads just keep the check.
                        if (!dataLoaded || pendingScroll) {
                            pendingScroll = false;
                            if (pendingSmoothScroll) {
                                listView.smoothScrollToPosition(pos);
                            } else {
                                listView.setSelection(pos);
                            }
                            pendingSmoothScroll = false;
                        }
                    }
                } else {
                    listView.requestLayout();
                }
            } else if (!dataLoaded) {
                updatingPosition = true;
                scrollToTime(timeModel.getCurrentTime());
                updatingPosition = false;
            } else {
                listView.requestLayout();
            }
            // Any non-empty sync marks data as loaded, so later syncs stop auto-scrolling.
            dataLoaded = true;
        } else {
            listView.requestLayout();
        }
    }

    /**
     * Overridable; its result feeds the adapter built in rebuildAdapter and onStart.
     */
    protected AsyncResult<ScheduledItem> createEventAssets(final RecordingItem asset,
                                                            final Date date) {
        return serviceAsset.loadByDate(this.date, 0, Integer.MAX_VALUE);
    }

    /**
     * Selects an item and, if asked, scrolls to it, either smoothly or at once. If the list, the
     * adapter or the item's row is missing, the scroll request is kept for syncSelection.
     * onEventAssetSelected is sent only when the row is found, and passing null clears the checked
     * row.
     */
    public void selectEventAsset(final ScheduledItem eventAsset, boolean scroll, boolean smooth) {
        // Re-selecting the same item, by identity or equals, changes nothing and notifies no one.
        if (selectedEventAsset == eventAsset || selectedEventAsset != null && selectedEventAsset.equals(eventAsset)) {
            return;
        }
        selectedEventAsset = eventAsset;
        if (listView == null || adapter == null) {
            pendingScroll = scroll;
            pendingSmoothScroll = smooth;
            return;
        }
        if (selectedEventAsset != null) {
            final int pos = adapter.getItemPosition(selectedEventAsset);
            if (pos != ListView.INVALID_POSITION) {
                pendingScroll = false;
                pendingSmoothScroll = false;
                listView.setItemChecked(pos, true);
                if (scroll) {
                    if (smooth) {
                        listView.smoothScrollToPosition(pos);
                    } else {
                        listView.setSelection(pos);
                    }
                }
                if (listenerRef != null) {
                    final EventAssetsListener listener = listenerRef.get();
                    if (listener != null) {
                        try {
                            listener.onEventAssetSelected(this, selectedEventAsset);
                        } catch (final Throwable e) {
                            AppLog.e(TAG, "Error occured while executing callback!", e);
                        }
                    }
                }
            } else {
                pendingScroll = scroll;
                pendingSmoothScroll = smooth;
            }
        } else {
            listView.setItemChecked(ListView.INVALID_POSITION, true);
        }
    }

    public ScheduledItem getSelectedEventAsset() {
        return selectedEventAsset;
    }

    /**
     * Replaces the lazy result and adapter for the current service asset and day. The old adapter
     * is detached from its listener and the old result destroyed before a new one is made. Nothing
     * is built while no list view exists; onStart builds it then.
     */
    private void rebuildAdapter() {
        if (!created) {
            return;
        }
        if (eventAssets != null) {
            if (adapter != null) {
                adapter.setListener(null);
                adapter = null;
            }
            eventAssets.destroy();
            eventAssets = null;
        }
        if (date == null) {
            date = TimeFormatUtils.getDayBoundary(new Date());
        }
        if (listView != null) {
            if (serviceAsset != null) {
                // Reset so the first load of the new result scrolls to the selection or to the
                // shared time.
                dataLoaded = false;
                eventAssets = createEventAssets(serviceAsset, date);
                adapter = new EventAssetsAdapter(this, getActivity(), eventAssets, new AdapterDataListener(this));
            }
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
        }
    }

    /**
     * Sets the day, normalized to its day boundary (today when date is null), and the service
     * asset. Only a change of service asset rebuilds the adapter, so a new day with the same asset
     * is stored for the next build without reloading.
     */
    public void setSource(final RecordingItem serviceAsset, final Date date) {
        final Date dayBoundary;
        if (date != null) {
            dayBoundary = TimeFormatUtils.getDayBoundary(date);
        } else {
            dayBoundary = TimeFormatUtils.getDayBoundary(new Date());
        }
        if (!(this.date == dayBoundary || this.date != null && this.date.equals(dayBoundary))) {
            this.date = dayBoundary;
        }
        if (this.serviceAsset == serviceAsset || this.serviceAsset != null && this.serviceAsset.equals(serviceAsset)) {
            return;
        }
        this.serviceAsset = serviceAsset;
        rebuildAdapter();
    }

    public RecordingItem getServiceAsset() {
        return serviceAsset;
    }

    @Override
    public void onAttach(final Activity activity) {
        configuration = RuntimeConfigurationProvider.get(activity.getApplicationContext());
        RecordingItem asset = null;
        // Configuration is read only while a layout id or the service asset is unset, so a
        // retained instance that reattaches keeps what it has.
        if (layoutId == 0 || listViewId == 0 || listItemLayoutId == 0 || serviceAsset == null) {
            final Bundle arguments = getArguments();
            // Arguments are used only when all three layout keys are present. Otherwise a host
            // activity supplies the values, without a selection or a day.
            if (arguments != null && arguments.containsKey(PARAM_LAYOUT_ID)
                    && arguments.containsKey(PARAM_LIST_VIEW_ID)
                    && arguments.containsKey(PARAM_LIST_ITEM_LAYOUT_ID)) {
                layoutId = arguments.getInt(PARAM_LAYOUT_ID);
                listItemLayoutId = arguments.getInt(PARAM_LIST_ITEM_LAYOUT_ID);
                listViewId = arguments.getInt(PARAM_LIST_VIEW_ID);
                emptyViewId = arguments.getInt(PARAM_LIST_VIEW_EMPTY_VIEW_ID);
                sourceType = (SourceType) arguments.getSerializable(PARAM_SOURCE_TYPE);
                selectedEventAsset = (ScheduledItem) arguments.getSerializable(PARAM_SELECTED_EVENT_ASSET);
                date = (Date) arguments.getSerializable(PARAM_DATE);
                buttonsStrategy = (IEventAssetButtonsStrategy) arguments.getParcelable(PARAM_BUTTONS_STRATEGY);
                asset = (RecordingItem) arguments.getSerializable(PARAM_SERVICE_ASSET);
            } else if (activity instanceof EventAssetsListHost) {
                final EventAssetsListHost host = (EventAssetsListHost) activity;
                layoutId = host.getLayoutId();
                listItemLayoutId = host.getListItemLayoutId();
                listViewId = host.getListViewId();
                emptyViewId = host.getEmptyViewId();
                sourceType = host.getSourceType();
                buttonsStrategy = host.getButtonsStrategy();
                asset = host.getServiceAsset();
            }
        }
        super.onAttach(activity);

        // Without a supplied strategy, a basic one is built from the configuration and source
        // type; a supplied one is given the source type.
        if (buttonsStrategy == null) {
            buttonsStrategy = new BasicEventAssetButtonsStrategy(configuration, sourceType);
        } else {
            buttonsStrategy.setSourceType(sourceType);
        }

        assetManager = RecordingsSchedulerManager.getInstance(activity.getApplicationContext());
        // Before onCreate, setSource only stores the asset and day; the list is built in onStart.
        if (asset != null) {
            setSource(asset, date);
        }
        assetManager.addRecordingsListener(this);
        // An activity that implements EventAssetsListener becomes the listener.
        if (isScrollToCurrentTime() && activity instanceof EventAssetsListener) {
            setListener((EventAssetsListener) activity);
        }
    }

    public void setListener(final EventAssetsListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        created = true;
        progressTime = new Date();
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(PARAM_FRAGMENT_RETAIN)) {
            setRetainInstance(arguments.getBoolean(PARAM_FRAGMENT_RETAIN, false));
        }
        // Callbacks run on the main looper, so ProgressUpdateCallback may touch views.
        progressHandler = new Handler(Looper.getMainLooper(), new ProgressUpdateCallback(this));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        ViewGroup parentView;
        try {
            parentView = (ViewGroup) inflater.inflate(layoutId, container, false);
        } catch (final Throwable te) {
            Runtime.getRuntime().gc();
            BitmapDrawableProvider.getInstance(getActivity().getApplicationContext().getApplicationContext()).clearMemory();
            Runtime.getRuntime().gc();
            parentView = (ViewGroup) inflater.inflate(layoutId, container, false);
        }
        listView = (ListView) parentView.findViewById(listViewId);
        listView.setEmptyView(parentView.findViewById(emptyViewId));
        listView.setItemsCanFocus(true);
        itemClickListener = new EventAssetClickListener(this);
        timeListener = new CurrentTimeListener(this);
        // Registered in the shared model here and removed in onDestroyView, so only fragments with
        // a view follow time changes.
        timeModel.addListener(timeListener);
        return parentView;
    }

    @Override
    public void onDestroy() {
        // Cleared first so rebuildAdapter stops building once the fragment is destroyed.
        created = false;
        if (eventAssets != null) {
            eventAssets.destroy();
            eventAssets = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (timeListener != null) {
            timeModel.removeListener(timeListener);
            timeListener = null;
        }
        // Nulling listView and adapter makes the click, scroll and progress code return early
        // until a new view is created.
        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView.setOnItemLongClickListener(null);
            listView.setOnItemSelectedListener(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.setListener(null);
            adapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        assetManager.removeRecordingsListener(this);
        assetManager = null;
        configuration = null;
    }

    @Override
    public void onPause() {
        // Drops a queued progress refresh so none runs while paused; onResume posts a fresh one.
        progressHandler.removeMessages(1);
        super.onPause();
    }

    @Override
    public void onResume() {
        AppLog.d(TAG, "> onResume()");
        progressHandler.sendEmptyMessage(1);
        super.onResume();
        AppLog.d(TAG, "< onResume()");
    }

    @Override
    public void onStart() {
        AppLog.d(TAG, "> onStart()");
        // With no result yet, builds one for the day normalized to its boundary.
        if (eventAssets == null && serviceAsset != null) {
            if (date == null) {
                date = TimeFormatUtils.getDayBoundary(new Date());
            } else {
                date = TimeFormatUtils.getDayBoundary(date);
            }
            eventAssets = createEventAssets(serviceAsset, date);
            if (listView != null) {
                if (adapter != null) {
                    // A leftover adapter is released, with any failure ignored, since it is
                    // replaced right after.
                    try {
                        adapter.release();
                    } catch (final Throwable ignored) {

                    }
                }
                adapter = new EventAssetsAdapter(this, getActivity(), eventAssets, new AdapterDataListener(this));
                listView.setAdapter(adapter);
                // A result that already has items is scrolled to the shared time now. An empty one
                // waits for AdapterDataListener, whose first sync does the scroll.
                if (adapter.isEmpty()) {
                    dataLoaded = false;
                } else {
                    dataLoaded = true;
                    updatingPosition = true;
                    scrollToTime(timeModel.getCurrentTime());
                    updatingPosition = false;
                }
                listView.setOnScrollListener(adapter);
            }
        } else if (eventAssets != null) {
            // onStop destroys the result but keeps the reference, so a restart reloads it. The
            // adapter is recreated only if onDestroyView dropped it.
            eventAssets.reload();
            if (listView != null && adapter == null) {
                adapter = new EventAssetsAdapter(this, getActivity(), eventAssets, new AdapterDataListener(this));
                listView.setAdapter(adapter);
                listView.setOnScrollListener(adapter);
            }
            AppLog.d(TAG,
                    " - mEventAssetsAdapterMediaView.recreate() " + "for service asset  " + "{name"
                            + ": \"" + (serviceAsset == null ? null : serviceAsset.getId()) + "\"; id: "
                            + (serviceAsset == null ? 0 : serviceAsset.getChannelId()) + "} @ " + date);
        }
        super.onStart();
        AppLog.d(TAG, "< onStart()");
    }

    @Override
    public void onStop() {
        AppLog.d(TAG, "> onStop()");
        if (eventAssets != null) {
            eventAssets.destroy();
            AppLog.d(TAG,
                    " - mEventAssetsAdapterMediaView.destroy() " + "for service asset  " + "{name"
                            + ": \"" + (serviceAsset == null ? null : serviceAsset.getId())
                            + "\"; id: " + (serviceAsset == null ? 0 : serviceAsset.getChannelId()) + "} @ "
                            + date);
        }
        super.onStop();
        AppLog.d(TAG, "< onStop()");
    }

}
