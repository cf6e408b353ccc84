/*
 * Loads services in background ServiceLoadTasks, shows them in a ListView and reports selections
 * to the hosting activity through its ServiceEventCallback and ServiceNamesCallback.
 * buildCategoryList orders category names from the services' tags, using an order read remotely or
 * from resources. The same pass refills the channel-id maps behind hasInfo, getName and
 * getLogoUrl. A selection requested before an adapter exists is kept in pendingService. Running
 * tasks are tracked so onDetach can cancel them, and a ProgressUpdateRunnable is posted 5 seconds
 * after each resume.
 */
package com.welteno.android.module.epg;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.NetworkUtils;
import com.welteno.android.core.util.StringUtils;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.widgets.popup.filter.CategoryType;
import com.welteno.android.module.epg.search.ServiceAssetsInformation;
import com.welteno.ilite.starter.connsec.ConnsecReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the service list and answers ServiceAssetsInformation lookups by the value of getChannelId().
 * The lookup maps are rebuilt only by buildCategoryList.
 */
public class ServiceListFragment extends Fragment implements ServiceAssetsInformation {
	private static final String TAG = "ServiceListFragment";
	RuntimeConfiguration runtimeConfiguration;
	ServiceNamesCallback categoryListener;
	/**
	 * Holds the service requested while no adapter could hold it; getSelectedService,
	 * selectServiceAt and findServiceById fall back to it while adapter is null.
	 */
	RecordingItem pendingService;
	/**
	 * Filter that the current adapter was loaded for; applyFilter reloads only for a different
	 * value. onCreate sets it to the all-channels label.
	 */
	private String currentFilter = "";
	EpgServiceAdapter adapter;
	int selectedPosition = -1;
	 /**
	  * Reloaded on every resume while set; cleared whenever the adapter is dropped.
	  */
	 AsyncResult<RecordingItem> adapterMediaView;
	private final SparseArray<String> serviceLogoUrls = new SparseArray<String>();
	private final SparseArray<String> serviceNames = new SparseArray<String>();
	private boolean choiceDisabled;
	private ServiceEventCallback serviceSelectionListener;
	ListView serviceListView;
	ProgressUpdateRunnable refreshRunnable;
	/**
	 * Holds the tasks started by onCreate and applyFilter, in start order; onDetach cancels and
	 * removes each one.
	 */
	final Set<AsyncTask<?, ?, ?>> pendingTasks = new LinkedHashSet<AsyncTask<?, ?, ?>>();

	/**
	 * Returns an empty list while context or runtimeConfiguration is null. Otherwise it clears and
	 * refills serviceLogoUrls and serviceNames as a side effect.
	 */
	final List<String> buildCategoryList(final Context context, final List<RecordingItem> services) {
		final List<String> result = new ArrayList<String>();
		final RuntimeConfiguration configuration = runtimeConfiguration;
		if (context != null && configuration != null) {
			// A null from the remote reader (unknown protocol, failed or empty read) falls back to
			// the resource array.
			String[] categories = getRemoteCategoriesOrder(context);
			if (categories == null) {
				categories = getLocalCategoriesOrder(context);
			}
			// Keyed by the trimmed tag and valued by the tag as written, so tags differing only in
			// outer spaces merge into one entry and the later spelling wins.
			final Map<String, String> categoryRemaining = new HashMap<String, String>();
			serviceLogoUrls.clear();
			serviceNames.clear();
			for (final RecordingItem service : services) {
				final String[] tags = service.getTags();
				for (final String tag : tags) {
					if (tag != null) {
						categoryRemaining.put(tag.trim(), tag);
					}
				}
				// Both maps are keyed by getChannelId(). A later service with the same key overwrites
				// the earlier one.
				serviceLogoUrls.put(service.getChannelId(), service.getLogo());
				serviceNames.put(service.getChannelId(), service.getName());
			}
			// Categories in the configured order first, the remaining ones after them
			if (categories != null) {
				// Example: tags "News " and "Sport" with the order {"Sport", "Movies", "News"}
				// give "Sport" then "News ". "Movies" has no services and is skipped, and
				// configured names are trimmed before lookup.
				for (final String category : categories) {
					final String addCategory = categoryRemaining.remove(category != null ? category.trim() : null);
					if (addCategory != null) {
						result.add(addCategory);
					}
				}
			}
			// Tags missing from the configured order follow in HashMap iteration order, which is
			// unspecified.
			result.addAll(categoryRemaining.values());
			// The filter_en_route label is appended last, but only when the playback configuration
			// lists codecs for INTERNET_RTSP (below ICS) or INTERNET.
			final Set<VideoCodec> codecs = configuration.getPlaybackConfiguration().getCodecs(RuntimeConfigurationProvider.isBelowIcs() ? SourceType.INTERNET_RTSP : SourceType.INTERNET);
			if (codecs != null && !codecs.isEmpty()) {
				result.add(context.getString(StringIds.filter_en_route));
			}
		}
		return result;
	}

	/**
	 * Reads the epg_categories_order string array; returns null only without a context.
	 */
	private String[] getLocalCategoriesOrder(final Context context) {
		final String[] rv;
		if (context != null) {
			final Resources resources = context.getResources();
			rv = resources.getStringArray(CategoryOrderResources.epg_categories_order);
		} else {
			rv = null;
		}
		AppLog.d(TAG, "getLocalCategoriesOrder() rv: " + Arrays.toString(rv));
		return rv;
	}

	private static String[] fetchCategoriesFromUrl(final String url) {
		final List<String> lines = NetworkUtils.readLines(url, 50);
		// An empty read becomes null, so the caller falls back to the local order.
		return lines.isEmpty() ? null : lines.toArray(new String[lines.size()]);
	}

	private String[] getRemoteCategoriesOrder(final Context context) {
		AppLog.d(TAG, "getRemoteCategoriesOrder() ++");
		String[] rv = null;
		if (context != null) {
			final Resources resources = context.getResources();
			final String url = resources.getString(StringIds.epg_categories_order_url);
			AppLog.d(TAG, "getRemoteCategoriesOrder() url: " + url);
			if (url != null) {
				if (url.startsWith("imgs://")) {
					rv = getCategoriesFromImgs(url);
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					rv = fetchCategoriesFromUrl(url);
				} else {
					AppLog.w(TAG, "getRemoteCategoriesOrder() unknown protocol");
				}
			}
		} else {
			rv = new String[0];
		}
		AppLog.d(TAG, "getRemoteCategoriesOrder() -- rv: " + Arrays.toString(rv));
		return rv;
	}

	private static String[] getCategoriesFromImgs(final String url) {
		// A read error is logged and yields null; otherwise the bytes are decoded with the
		// platform default charset and split on newlines.
		byte[] contents = null;
		String[] rv = null;
		try {
			contents = ConnsecReader.getData(url);
		} catch (final Exception e) {
			AppLog.e(TAG, "getCategoriesFromImgs() e: " + e);
		}
		if (contents != null) {
			final String str = new String(contents);
			rv = StringUtils.split(str, "\n", 50);
		}
		return rv;
	}

	private void bindItemClickListener() {
		serviceListView.setOnItemClickListener(new ServiceItemClickListener(this));
	}

	/**
	 * Reports the item at position to the selection listener and records the position, but neither
	 * checks nor scrolls the list; does nothing without an adapter.
	 */
	final void selectPosition(final int position) {
		if (adapter != null) {
			if (serviceSelectionListener != null) {
				final RecordingItem service = adapter.getTypedItem(position);
				serviceSelectionListener.onEventSelected(service, position);
			}
			selectedPosition = position;
			adapter.selectedPosition = AdapterView.INVALID_POSITION;
		}
	}

	public RecordingItem getSelectedService() {
		final RecordingItem serviceAsset;
		if (adapter != null && serviceListView != null) {
			// A checked position outside 0..count-1, such as -1 when nothing is checked, gives
			// null.
			final int checkedPosition = serviceListView.getCheckedItemPosition();
			final int count = adapter.getCount();
			AppLog.d(TAG, "getSelectedService() checkedPosition: " + checkedPosition + ", count: " + count);
			serviceAsset = checkedPosition >= 0 && checkedPosition < count ? adapter.getTypedItem(checkedPosition) : null;
		} else {
			serviceAsset = pendingService != null ? pendingService : null;
		}
		return serviceAsset;
	}

	/**
	 * A service not found in the adapter, or any service while no adapter exists, is parked in
	 * pendingService instead of being selected.
	 */
	public void selectService(final RecordingItem serviceAsset) {
		if (adapter != null) {
			final Integer position = adapter.getItemPosition(serviceAsset);
			if (position.intValue() > -1) {
				selectServiceAt(position);
			} else {
				pendingService = serviceAsset;
			}
		} else {
			pendingService = serviceAsset;
		}
	}

	public void setCategoryListener(final ServiceNamesCallback listener) {
		categoryListener = listener;
	}

	public void setServiceSelectionListener(final ServiceEventCallback listener) {
		serviceSelectionListener = listener;
		// Without a view the binding waits for onCreateView.
		if (serviceListView != null) {
			bindItemClickListener();
		}
	}

	/**
	 * Repeating the current filter only hands the adapter's items to the listener. A new filter
	 * releases and drops the adapter and adapterMediaView, so lookups use pendingService while
	 * adapter is null. It then starts a tracked ServiceLoadTask, wrapping any listener in
	 * ServiceListLoadListener.
	 */
	public void applyFilter(final String type, final CategoryType typeFilter, final EpgListCallback listener) {
		if (currentFilter.equals(type)) {
			if (listener != null) {
				listener.onListLoaded(adapter.getItems());
			}
		} else {
			currentFilter = type;
			if (adapter != null) {
				adapter.release();
			}
			adapter = null;
			adapterMediaView = null;
			final ServiceListLoadListener theListener = listener != null ? new ServiceListLoadListener(this, listener) : null;
			final ServiceLoadTask task = new ServiceLoadTask(this, type, typeFilter, theListener);
			pendingTasks.add(task);
			ThreadUtils.execute(task, new Void[0]);
		}
	}

	/**
	 * Answers from the maps filled by the last buildCategoryList, keyed by channel id; getName and
	 * getLogoUrl return null for unknown ids.
	 */
	@Override
	public boolean hasInfo(final int serviceIndex) {
		return serviceLogoUrls.indexOfKey(serviceIndex) >= 0;
	}

	public SparseArray<String> getServiceLogoUrls() {
		// Returns the live array, so a later buildCategoryList changes what callers hold.
		return serviceLogoUrls;
	}

	@Override
	public String getName(final int serviceIndex) {
		return serviceNames.get(serviceIndex);
	}

	@Override
	public String getLogoUrl(final int serviceIndex) {
		return serviceLogoUrls.get(serviceIndex);
	}

	/**
	 * Without an adapter nothing changes and pendingService is returned; an empty adapter gives
	 * null. When choice is enabled, the row is checked and scrolled to a third of the list height
	 * from the top, e.g. 300 pixels in a 900-pixel list.
	 */
	public RecordingItem selectServiceAt(final int position) {
		final RecordingItem serviceAsset;
		if (adapter != null) {
			if (!adapter.isEmpty()) {
				if (!choiceDisabled) {
					serviceListView.setItemChecked(position, true);
					serviceListView.setSelectionFromTop(position, serviceListView.getHeight() / 3);
					adapter.selectedPosition = AdapterView.INVALID_POSITION;
				}
				selectedPosition = position;
				serviceAsset = adapter.getTypedItem(position);
			} else {
				serviceAsset = null;
			}
		} else {
			serviceAsset = pendingService;
		}
		return serviceAsset;
	}

	public RecordingItem findServiceById(final int id) {
		final RecordingItem rv;
		if (adapter != null) {
			rv = adapter.findItemById(id);
		} else if (pendingService != null) {
			// Only pendingService can match here, compared by channel id.
			rv = pendingService.getChannelId() == id ? pendingService : null;
		} else {
			rv = null;
		}
		return rv;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(final Activity activity) {
		// Read before the casts, since buildCategoryList needs it.
		runtimeConfiguration = RuntimeConfigurationProvider.get(activity.getApplicationContext());
		try {
			// If the activity is not a ServiceEventCallback, the error is logged and neither
			// listener is set, because the selection listener is set first.
			setServiceSelectionListener((ServiceEventCallback) getActivity());
			setCategoryListener((ServiceNamesCallback) getActivity());
		} catch (final ClassCastException e) {
			AppLog.e(TAG, e.getMessage());
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshRunnable = new ProgressUpdateRunnable(this);
		// The first load has no filter type and uses CategoryType.GROUPING. currentFilter then
		// becomes the all-channels label, so applyFilter with that label does not reload.
		final ServiceLoadTask task = new ServiceLoadTask(this, null, CategoryType.GROUPING, new ServiceListListener(this));
		pendingTasks.add(task);
		ThreadUtils.execute(task, new Void[0]);
		currentFilter = getString(StringIds.filter_all_channels);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		@SuppressWarnings("cast")
		final ViewGroup rootView = (ViewGroup) inflater.inflate(EpgLayoutIds.service_list_epg_fragment, null);
		serviceListView = (ListView) rootView.findViewById(EpgViewIds.epgServiceList);
		serviceListView.setEmptyView(rootView.findViewById(EpgViewIds.epgProgressLayout));
		// An adapter whose load finished before the view existed is attached here.
		if (adapter != null) {
			serviceListView.setAdapter(adapter);
			serviceListView.setOnScrollListener(adapter);
		}
		if (choiceDisabled) {
			serviceListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		} else {
			serviceListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		}
		serviceListView.setOnItemLongClickListener(new ServiceItemLongClickListener(this));
		// If no listener is set yet, setServiceSelectionListener binds the click listener later.
		if (serviceSelectionListener != null) {
			bindItemClickListener();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (adapter != null) {
			// The adapter's listener is cleared before release, and the adapter is dropped so a
			// new view starts without one.
			adapter.setListener(null);
			adapter.release();
			adapter = null;
		}
		adapterMediaView = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Iterates over a copy because each task is removed from pendingTasks inside the loop;
		// errors from cancel are ignored.
		for (final AsyncTask<?, ?, ?> task : new LinkedHashSet<AsyncTask<?, ?, ?>>(pendingTasks)) {
			try {
				task.cancel(true);
			} catch (final Throwable e) {
			} finally {
				pendingTasks.remove(task);
			}
		}
		categoryListener = null;
		serviceSelectionListener = null;
		super.onDetach();
		// Cleared after super.onDetach; from then on buildCategoryList returns an empty list.
		runtimeConfiguration = null;
	}

	@Override
	public void onPause() {
		// Pairs with the delayed post in onResume so the runnable does not run while paused.
		serviceListView.removeCallbacks(refreshRunnable);
		super.onPause();
	}

	@Override
	public void onResume() {
		AppLog.d(TAG, "++ onResume()");
		serviceListView.postDelayed(refreshRunnable, 5000);
		if (adapterMediaView != null) {
			AppLog.d(TAG, "++ mAdapterMediaView.reload()");
			adapterMediaView.reload();
			AppLog.d(TAG, "-- mAdapterMediaView.reload()");
		}
		super.onResume();
		AppLog.d(TAG, "-- onResume()");
	}

}
