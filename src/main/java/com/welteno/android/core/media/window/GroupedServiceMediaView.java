/*
 * Groups the recordings loaded from a query into lists keyed by GroupKey, so a caller can pick one
 * list as the current filter. When the wrapped view reports a change, onViewChanged builds a
 * GroupedServices on the calling thread and posts it as message what 1. WeakViewCallback passes it
 * to applyGrouping on the handler's looper, which swaps the published fields under dataLock and
 * notifies listeners. setCurrentFilter picks the key that getItems and getTotalCount read.
 * refreshFavorites reloads favorites and rebuilds only the favorite groups in place; locks are
 * taken dataLock first, then favoritesLock, and never the other way round.
 */
package com.welteno.android.core.media.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.FavoritesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

public final class GroupedServiceMediaView extends
		MediaViewWrapper<RecordingItem> {

	public static final String TAG = null;
	/**
	 * Source types checked for every item. Below ICS the RTSP internet type takes the place of the
	 * plain internet type, so only one of those two ever gets groups.
	 */
	private static SourceType[] supportedSourceTypes;
	static {
		if (RuntimeConfigurationProvider.isBelowIcs()) {
			supportedSourceTypes = new SourceType[] { SourceType.STB,
					SourceType.INTERNET_RTSP };
		} else {
			supportedSourceTypes = new SourceType[] { SourceType.STB, SourceType.INTERNET };
		}
	}

	/**
	 * dataLock guards the published grouping fields and currentKey. favoritesLock guards reads and
	 * reloads of epgFavorites.
	 */
	protected final Object dataLock = new Object();
	protected final Object favoritesLock = new Object();

	/**
	 * groupKeys holds the null-name key for each source type; a null type means all items.
	 * favoriteKeys holds the empty-name key for each type. A GroupKey(type, tag) selects a tagged
	 * group.
	 */
	private static final Map<SourceType, GroupKey> groupKeys;
	private static final Map<SourceType, GroupKey> favoriteKeys;

	static {
		Map<SourceType, GroupKey> keys = new HashMap<SourceType, GroupKey>();
		keys.put(null, new GroupKey(null, TAG));
		keys.put(SourceType.STB, new GroupKey(SourceType.STB, TAG));
		keys.put(SourceType.INTERNET, new GroupKey(SourceType.INTERNET, TAG));
		keys.put(SourceType.INTERNET_RTSP, new GroupKey(SourceType.INTERNET_RTSP, TAG));
		groupKeys = Collections.unmodifiableMap(keys);
	}

	static {
		Map<SourceType, GroupKey> keys = new HashMap<SourceType, GroupKey>();
		keys.put(null, new GroupKey(null, ""));
		keys.put(SourceType.STB, new GroupKey(SourceType.STB, ""));
		keys.put(SourceType.INTERNET, new GroupKey(SourceType.INTERNET, ""));
		keys.put(SourceType.INTERNET_RTSP, new GroupKey(SourceType.INTERNET_RTSP, ""));
		favoriteKeys = Collections.unmodifiableMap(keys);
	}

	/**
	 * Published grouping, replaced as a whole by applyGrouping. Until the first grouping these are
	 * empty and initialized stays false.
	 */
	protected Map<GroupKey, List<RecordingItem>> servicesByKey;
	protected SparseArray<String> subtitles;
	protected SparseArray<String> titles;
	protected Map<SourceType, Set<String>> namesByType;
	private boolean initialized = false;

	/**
	 * Key of the list that getItems and getTotalCount return; it starts as the all-items key.
	 */
	protected GroupKey currentKey;
	protected Context context;
	protected volatile FavoritesManager epgFavorites;
	private volatile RuntimeConfiguration configuration;

	private Handler handler;
	private Handler.Callback callback;

	public GroupedServiceMediaView(Context context, RecordingQuery query) {
		super(query.load(0, query.getTotalCount(), false), false);
		this.context = context;
		this.configuration = RuntimeConfigurationProvider.get(context);
		this.epgFavorites = new FavoritesManager(this.context, "epg");
		// Favorites are loaded before any grouping, so the first groupServices pass sees the
		// current set.
		this.epgFavorites.reloadFavorites();
		servicesByKey = Collections.emptyMap();
		// titles and subtitles share one empty array until the first grouping replaces both with
		// separate arrays.
		titles = subtitles = new SparseArray<String>();
		namesByType = Collections.emptyMap();
		currentKey = groupKeys.get(null);
		// Grouping results are applied on this thread's looper, or on the main looper when the
		// constructing thread has none.
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		callback = new WeakViewCallback(this);
		handler = new Handler(looper, callback);
		registerListener();
	}

	/**
	 * Copies entry by entry, so callers can change the result without touching the published
	 * arrays.
	 */
	private SparseArray<String> copySparseArray(SparseArray<String> source) {
		final int size = source.size();
		SparseArray<String> target = new SparseArray<String>(size);
		for (int i = 0; i < size; i++) {
			target.put(source.keyAt(i), source.valueAt(i));
		}
		return target;
	}

	/**
	 * Builds a full grouping from items, or returns null when items is null or empty or any step
	 * throws. Each item joins the all-items list and, if its channel id is a favorite, the
	 * favorites list. For each supported type whose sources the player accepts, it joins that
	 * type's list and, if favorite, the type's favorites list. Each non-null tag adds a tag list
	 * and per-type tag lists. Example: an STB-playable favorite tagged News lands in (null,null),
	 * (null,""), (STB,null), (STB,""), (null,News) and (STB,News).
	 */
	private static final GroupedServices groupServices(final Object favoritesLock, final RuntimeConfiguration configuration, 
			final FavoritesManager epgFavorites, List<RecordingItem> items) {
		GroupedServices grouped = null;
		if (!(items == null || items.isEmpty())) {
			try {
				// favoritesLock is held for the whole pass, so refreshFavorites cannot reload the
				// favorites partway through.
				synchronized (favoritesLock) {
					PlaybackRuntimeConfiguration playerConfig = configuration
							.getPlaybackConfiguration();
					grouped = new GroupedServices();
					// Copied so that the all-items group does not share the caller's list.
					items = new ArrayList<RecordingItem>(items);
					grouped.servicesByKey.put(groupKeys.get(null), items);
					for (RecordingItem item : items) {
						// Titles, subtitles and favorite ids are all keyed by getChannelId().
						boolean recItemIsFavorite = epgFavorites.isFavorite(String.valueOf(item.getChannelId()));
						// The item's id serves both as its title and as the name passed to
						// hasSupportedSource.
						String assetChannelName = item
								.getId();
						if (assetChannelName != null) {
							grouped.titles.put(item.getChannelId(),
									assetChannelName);
						}
						String subtitle = item.getLogo();
						if (subtitle != null) {
							grouped.subtitles.put(item.getChannelId(), subtitle);
						}
						if (recItemIsFavorite) {
							List<RecordingItem> favItemList = getOrCreateList(
									grouped.servicesByKey,
									favoriteKeys.get(null));
							favItemList.add(item);
						}
						// An item joins a type group only when it has sources of that type and the
						// player configuration accepts them.
						for (SourceType type : supportedSourceTypes) {
							Set<MediaSource> sources = item
									.getSourcesByType(type);
							if (type == SourceType.INTERNET_RTSP)
							{
								if (sources != null)
								Log.i("GroupedServiceMediaView", "RTSP link recived!");
							}
							if (sources != null && !sources.isEmpty()
									&& playerConfig.hasSupportedSource(sources, assetChannelName)) {

								List<RecordingItem> typeItemList = getOrCreateList(
										grouped.servicesByKey, new GroupKey(
												type, TAG));
								typeItemList.add(item);
								if (recItemIsFavorite) {
									List<RecordingItem> favItemList = getOrCreateList(
											grouped.servicesByKey,
											new GroupKey(type, ""));
									favItemList.add(item);
								}
							}
						}
						// Null tags are skipped. Each tag is recorded under type null, and under a
						// source type only when the item plays through that type.
						String[] assetTags = item.getTags();
						if (assetTags != null) {
							for (String temp : assetTags) {
								if (temp == null) {
									continue;
								}
								addToNameSet(grouped.namesByType, null, temp);
								GroupKey tagKey = new GroupKey(null, temp);
								List<RecordingItem> tagItemList = getOrCreateList(
										grouped.servicesByKey, tagKey);
								tagItemList.add(item);

								for (SourceType type : supportedSourceTypes) {
									Set<MediaSource> sources = item
											.getSourcesByType(type);
									if (sources != null
											&& !sources.isEmpty()
											&& playerConfig.hasSupportedSource(
													sources,
													assetChannelName)) {

										addToNameSet(grouped.namesByType,
												type, temp);

										List<RecordingItem> typeTagItemList = getOrCreateList(
												grouped.servicesByKey,
												new GroupKey(type, temp));
										typeTagItemList.add(item);
									}
								}
							}
						}
					}
				}

				// Sorting runs after the lock is released; it needs only the grouped data.
				final Comparator<RecordingItem> comparator = new ServiceNameComparator();
				sortGroup(grouped, SourceType.INTERNET, comparator);
				sortGroup(grouped, SourceType.INTERNET_RTSP, comparator);
				// Each list is wrapped read-only. A put on an existing key is not a structural
				// change, so replacing values while iterating the key set does not throw.
				for (GroupKey groupKey : grouped.servicesByKey.keySet()) {
					grouped.servicesByKey.put(groupKey, Collections
							.unmodifiableList(grouped.servicesByKey
									.get(groupKey)));
				}
			} catch (Throwable t) {
				// Any failure discards the whole grouping rather than leaving a partial one. The
				// null result is still posted, and WeakViewCallback ignores it.
				grouped = null;
				AppLog.e("GroupedServiceMediaView",
						"groupServicesOnUpdate(...) failed!", t);
			}
		}
		return grouped;
	}

	/**
	 * Returns the list stored under key, first storing a new empty ArrayList if there is none.
	 * This depends on GroupKey equality, so a freshly built key finds the existing list.
	 */
	private static final List<RecordingItem> getOrCreateList(
			Map<GroupKey, List<RecordingItem>> servicesByKey,
			GroupKey key) {
		List<RecordingItem> items = servicesByKey
				.get(key);
		if (items == null) {
			items = new ArrayList<RecordingItem>();
			servicesByKey.put(key, items);
		}
		return items;
	}

	/**
	 * Publishes a grouping built by groupServices; it is reached through WeakViewCallback on the
	 * handler's looper. All fields are swapped together under dataLock, so readers never mix
	 * titles from one grouping with lists from another. Listeners are notified outside the lock,
	 * and their exceptions are logged. A null grouping changes nothing and sends no notice.
	 */
	void applyGrouping(GroupedServices grouped) {
		if (grouped != null) {
			synchronized (dataLock) {
				if (grouped != null) {
					initialized = true;
					titles = grouped.titles;
					subtitles = grouped.subtitles;
					servicesByKey = grouped.servicesByKey;
					namesByType = grouped.namesByType;
				}
			}
			try {
				super.onViewChanged(this);
			} catch (Throwable t) {
				AppLog.e("GroupedServiceMediaView", "Error informing listener!", t);
			}
		}
	}

	/**
	 * Sorts by name the (sourceType, null) list and each (sourceType, tag) list for the tags
	 * recorded under that type. It does nothing when the type's main list is missing or empty, and
	 * it does not sort favorite lists.
	 */
	private static final void sortGroup(GroupedServices grouped,
			SourceType sourceType, Comparator<RecordingItem> comparator) {
		List<RecordingItem> sourceItems = grouped.servicesByKey
				.get(groupKeys.get(sourceType));
		if (sourceItems != null && !sourceItems.isEmpty()) {
			Set<String> typeNames = grouped.namesByType
					.get(sourceType);
			try {
				Collections.sort(sourceItems, comparator);
			} catch (Throwable t) {
				// Sorting errors are ignored.
			}
			if (typeNames != null) {
				for (String value : typeNames) {
					List<RecordingItem> valueItems = grouped.servicesByKey
							.get(new GroupKey(sourceType, value));
					if (valueItems != null && !valueItems.isEmpty()) {
						try {
							Collections.sort(valueItems, comparator);
						} catch (Throwable t) {
							// Sorting errors are ignored.
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds only the favorite groups inside the published map, working from the all-items list.
	 * It removes every empty-name key, then adds each favorite to the (null, "") list and to the
	 * (type, "") list for each supported type the player accepts. Internet favorites are sorted by
	 * name, and each new list is stored read-only. The caller must hold dataLock because the map
	 * is changed in place. When the all-items list is missing or empty, nothing is removed.
	 */
	private static final void regroupFavorites(
			final Object favoritesLock,
			final RuntimeConfiguration configuration,
			final FavoritesManager epgFavorites,
			Map<GroupKey, List<RecordingItem>> servicesByKey) {
		try {
			List<RecordingItem> allItems = servicesByKey.get(groupKeys
					.get(null));
			if (allItems != null && !allItems.isEmpty()) {
				Map<GroupKey, List<RecordingItem>> favoritesByKey = new HashMap<GroupKey, List<RecordingItem>>();

				for (GroupKey key : favoriteKeys.values()) {
					servicesByKey.remove(key);
				}

				synchronized (favoritesLock) {
					PlaybackRuntimeConfiguration playerConfig = configuration
							.getPlaybackConfiguration();
					for (RecordingItem item : allItems) {
						String assetChannelName = item
								.getId();
						if (epgFavorites.isFavorite(String.valueOf(item.getChannelId()))) {
							getOrCreateList(
									favoritesByKey,
									favoriteKeys.get(null)).add(item);
							for (SourceType type : supportedSourceTypes) {
								Set<MediaSource> sources = item
										.getSourcesByType(type);
								if (sources != null
										&& !sources.isEmpty()
										&& playerConfig.hasSupportedSource(
												sources, assetChannelName)) {

									getOrCreateList(favoritesByKey,
											favoriteKeys.get(type)).add(
											item);
								}
							}
						}
					}
				}
				List<RecordingItem> temp;
				temp = favoritesByKey.get(favoriteKeys.get(SourceType.INTERNET));
				if (temp != null && !temp.isEmpty()) {
					Collections.sort(temp, new ServiceNameComparator());
				}
				temp = favoritesByKey.get(favoriteKeys.get(SourceType.INTERNET_RTSP));
				if (temp != null && !temp.isEmpty()) {
					Collections.sort(temp, new ServiceNameComparator());
				}
				for (Map.Entry<GroupKey, List<RecordingItem>> entry : favoritesByKey
						.entrySet()) {
					servicesByKey.put(entry.getKey(), Collections
							.unmodifiableList(entry.getValue()));
				}
			}
		} catch (Throwable t) {
			AppLog.e("GroupedServiceMediaView", "regroupFavorites(...) failed!", t);
		}
	}

	/**
	 * Null values are ignored. A HashSet is created for a key on its first use, so duplicate names
	 * collapse into one entry.
	 */
	private static void addToNameSet(Map<SourceType, Set<String>> nameSetMap,
			SourceType key, String value) {
		if (value != null) {
			Set<String> set = nameSetMap.get(key);
			if (set == null) {
				set = new HashSet<String>();
				nameSetMap.put(key, set);
			}
			set.add(value);
		}
	}

	public List<RecordingItem> getServices(
			SourceType sourceType, String name) {
		return getServicesByKey(new GroupKey(sourceType, name));
	}

	/**
	 * Never returns null: a key with no group yields an empty list. Lists come back as the
	 * read-only lists stored when the grouping was published.
	 */
	protected List<RecordingItem> getServicesByKey(GroupKey key) {
		List<RecordingItem> result;
		synchronized (dataLock) {
			result = servicesByKey.get(key);
		}
		if (result == null) {
			result = Collections.emptyList();
		}
		return result;
	}

	/**
	 * Returns a read-only view of the live set, or an empty set. For type null it holds every tag;
	 * for a source type, only the tags of items playable through that type.
	 */
	public Set<String> getNamesForType(SourceType sourceType) {
		Set<String> result;
		synchronized (dataLock) {
			Set<String> temp = this.namesByType
					.get(sourceType);
			if (temp != null && !temp.isEmpty()) {
				result = Collections.unmodifiableSet(temp);
			} else {
				result = Collections.emptySet();
			}
		}
		return result;
	}

	/**
	 * Always throws, because this view exposes whole groups instead of a movable window.
	 */
	@Override
	public void moveWindow(int offset) {
		throw new UnsupportedOperationException(
				"Move operation is not supported by GroupedServiceMediaView");
	}

	/**
	 * Receives the wrapped view's new result. Grouping runs on the calling thread, and only the
	 * finished result crosses to the handler looper as message what 1. A timeout while reading the
	 * items is logged, and the current grouping stays in place.
	 */
	@Override
	protected void onViewChanged(AsyncResult<RecordingItem> item) {
		long start;
		try {
			List<RecordingItem> services = item.getItems();
			start = System.currentTimeMillis();
			GroupedServices grouped = groupServices(favoritesLock, configuration, epgFavorites, services);
			long end = System.currentTimeMillis();
			AppLog.i("GroupedServiceMediaView", "Grouping ServiceAssets took " + (end - start) + " ms.");
			Message msg = handler.obtainMessage(1, grouped);
			handler.sendMessage(msg);
		} catch (TimeoutException te) {
			AppLog.e("GroupedServiceMediaView", "Timeout occured on getObjects()!", te);
		}
	}

	/**
	 * Returns true when the favorites store reports outside changes, and then reloads them. Once a
	 * grouping exists, it also rebuilds the favorite groups and, if asked, notifies listeners. The
	 * isReady check keeps regroupFavorites away from the initial empty map. dataLock is held while
	 * regroupFavorites takes favoritesLock.
	 */
	protected boolean refreshFavorites(boolean triggerUpdateIfDirty) {
		boolean result;
		synchronized (favoritesLock) {
			result = epgFavorites.hasExternalChanges();
			if (result) {
				this.epgFavorites.reloadFavorites();
			}
		}
		if (result && isReady()) {
			long start = System.currentTimeMillis();
			synchronized (dataLock) {
				regroupFavorites(favoritesLock, configuration, epgFavorites, servicesByKey);
			}
			long end = System.currentTimeMillis();
			AppLog.i("GroupedServiceMediaView", "Regrouping favorites took " + (end - start) + " ms.");
			if (triggerUpdateIfDirty) {
				super.onViewChanged(this);
			}
		}
		return result;
	}

	public String getTitle(int id) {
		synchronized (dataLock) {
			return titles.get(id);
		}
	}

	/**
	 * Switches the group that getItems returns; an equal key does nothing. For the empty name it
	 * first checks for outside favorite changes, and then either refreshFavorites or the fallback
	 * call notifies listeners. Before the first grouping no notice is sent here; applyGrouping
	 * notifies later.
	 */
	public void setCurrentFilter(SourceType sourceType, String name) {
		GroupKey key = new GroupKey(sourceType, name);
		boolean newKey = false;
		synchronized (dataLock) {
			if (!key.equals(currentKey)) {
				currentKey = new GroupKey(sourceType, name);
				newKey = true;
			}
		}
		if (newKey) {
			if ("".equals(name)) {
				if (isReady()) {
					if (!refreshFavorites(true)) {
						super.onViewChanged(this);
					}
				}
			} else if (isReady()) {
				super.onViewChanged(this);
			}
		}
	}

	public String getSubtitle(int id) {
		synchronized (dataLock) {
			return subtitles.get(id);
		}
	}

	/**
	 * Returns the current key's group, or an empty list when there is none.
	 */
	@Override
	public List<RecordingItem> getItems() {
		return getServicesByKey(currentKey);
	}

	/**
	 * Unlike getServicesByKey, returns null when no group exists for the key.
	 */
	protected List<RecordingItem> peekServices(
			SourceType sourceType, String setupName) {
		List<RecordingItem> services;
		synchronized (dataLock) {
			services = servicesByKey.get(new GroupKey(sourceType,
					setupName));
		}
		return services;
	}

	/**
	 * True once a grouping has been applied, until destroy.
	 */
	protected boolean isReady() {
		synchronized (dataLock) {
			return initialized;
		}
	}
	
	@Override
	public void destroy() {
		super.destroy();
		initialized = false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		epgFavorites = null;
		context = null;
		namesByType.clear();
		currentKey = null;
	}

	/**
	 * Size of the current group, which is 0 when the group has no list. The nested dataLock is
	 * reentrant.
	 */
	@Override
	public int getTotalCount() {
		int count;
		synchronized (dataLock) {
			count = getServicesByKey(currentKey).size();
		}
		return count;
	}

	/**
	 * True when the favorites group for the current filter's source type has at least one item.
	 * peekServices gives null for a missing group, hence the null check.
	 */
	public boolean hasSourceServices() {
		List<RecordingItem> tvServices = peekServices(
				currentKey.type, "");
		return tvServices != null && tvServices.size() > 0;
	}

	public boolean regroup() {
		return refreshFavorites(false);
	}

	/**
	 * Same as getNamesForType, using the source type of the current filter.
	 */
	public Set<String> getCurrentNames() {
		Set<String> result;
		synchronized (dataLock) {
			Set<String> temp = this.namesByType
					.get(currentKey.type);
			if (temp != null && !temp.isEmpty()) {
				result = Collections.unmodifiableSet(temp);
			} else {
				result = Collections.emptySet();
			}
		}
		return result;
	}
	
	public SparseArray<String> getTitles() {
		synchronized (dataLock) {
			return copySparseArray(titles);
		}
		
	}
	
	public SparseArray<String> getSubtitles() {
		synchronized (dataLock) {
			return copySparseArray(subtitles);
		}
		
	}
}
