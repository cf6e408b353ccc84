/*
 * Shows a list of recordings grouped by source, keeps one of them selected and checked in the
 * list, and controls whether the selected row's actions panel is open. Setup is spread over the
 * lifecycle: onAttach reads layout ids and the initial source from arguments or the activity,
 * onCreate builds configuration, favorites, the progress handler and the category-order task,
 * onCreateView inflates the list and creates the row listeners, and onStart builds or reloads the
 * grouped media view and its adapter. Package-private fields are shared with the listener, task
 * and adapter helpers in this package, which read them and call back into setSelectedAsset,
 * setButtonsVisible and sortCategories. The activity, when it implements ServiceAssetsCallback, is
 * held weakly and receives source, category and asset-info notifications.
 */
package com.welteno.android.core.epg.service_assets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welteno.android.core.MediaSource;
import com.welteno.android.core.SourceType;
import com.welteno.android.core.VideoCodec;
import com.welteno.android.core.configuration.PlaybackRuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingQuery;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingUtils;
import com.welteno.android.core.media.window.GroupedServiceMediaView;
import com.welteno.android.core.lazy.OnDataChangedListener;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.FavoritesManager;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ServiceAssetsListFragment extends Fragment {
	private static final String TAG = "ServiceListFragment";
	
	private int mEmptyViewId;
	/**
	 * Only read in onAttach, where it decides whether an attaching activity becomes the callback
	 * listener.
	 */
	private boolean enabled = true; 
	//FragmentArguments
	private static final String ARGS_ASSETS_SOURCE_TYPE = "com.welteno.android.core.epg.service_assets.ServiceAssetsListViewFragment:sourceType";
	private static final String ARGS_ASSETS_PACKET_NAME = "com.welteno.android.core.epg.service_assets.ServiceAssetsListViewFragment:packetName";
	private static final String ARGS_ASSETS_CATEGORIES_SOURCE_TYPE = "com.welteno.android.core.epg.service_assets.ServiceAssetsListViewFragment:categoriesGathererSourceType";
	private static final String ARGS_FRAGMENT_VIEW_LAYOUT_ID = "com.welteno.android.core.epg.service_assets.ServiceAssetsListViewFragment:layoutId";
	private static final String ARGS_LIST_VIEW_ID = "com.welteno.android.core.epg.service_assets.ServiceAssetsListViewFragment:listViewId";
	private static final String ARGS_LIST_VIEW_EMPTY_VIEW_ID = "com.welteno.android.core.epg.service_assets.ServiceAssetsListViewFragment:listViewEmptyViewId";
	private static final String ARGS_LIST_VIEW_LIST_ITEM_LAYOUT_ID = "com.welteno.android.core.epg.service_assets.ServiceAssetsListViewFragment:listItemLayoutId";
	private static final String ARGS_SELECTED_ASSET = "com.welteno.android.core.epg.service_assets.ServiceAssetsListViewFragment:selectedServiceAsset";
	
	/*package*/ int mListItemLayoutId;
	private int mFragmentViewId;
	private int mListViewId;	
	/**
	 * Source filter applied to the media view; mServiceAssetsSourceType below is a separate type
	 * used only to pick which category names sortCategories orders.
	 */
	private SourceType mAssetsSourceType;
	private String mAssetsPacketName;
	/*package*/ GroupedServiceMediaView mServiceAssetsAdapterMediaView;
	private SourceType mServiceAssetsSourceType;
	private RecordingItem mSelectedAsset;
	private boolean mShowActionsPanel;
	
	/*package*/ WeakReference<ServiceAssetsCallback> mServiceAssetsFragmentCallback;

	private RuntimeConfiguration mRuntimeConfiguration;
	
	/*package*/ Handler mUpdateProgressHandler;
	/*package*/ DateFormat mTimeFormat;
	/*package*/ FavoritesManager mCacheManager;
	/*package*/ ServiceAssetsAdapter mServiceAssetsAdapter;
	/*package*/ ListView mLstViewAssetsList;
	/*package*/ IServiceAssetButtonsStrategy mButtonsStrategy;
	
	private boolean hasStbSource;
	private boolean hasInternetSource;
	/*package*/ Date mLastResumeDate;
	
	/*package*/ View.OnClickListener mItemClickListener;
	/*package*/ View.OnLongClickListener mItemLongClickListener;
	/*package*/ ServiceAssetActionListener mServiceAssetActionListener;
	
	/*package*/ List<String> mCategoriesOrder;
	
	/**
	 * Tasks cancelled in onDestroy; insertion order is kept so they are cancelled in the order
	 * they were added.
	 */
	private final Set<AsyncTask<?, ?, ?>> mRunningTasks = new LinkedHashSet<AsyncTask<?,?,?>>();

	/**
	 * Checks whether the given source type and packet name are the current ones.
	 * @param sourceType - asset source type.
	 * @param packetName - packet name.
	 */
	private boolean matchesSource(final SourceType sourceType, final String packetName) {//Can be null
		// Packet names match when both are null or equal by value, so two distinct String objects
		// holding the same text count as the same source.
		return (mAssetsSourceType == sourceType) && ((mAssetsPacketName == packetName) || ((mAssetsPacketName != null) && mAssetsPacketName.equals(packetName)));
	}
	/**
	 * Called after data or filter changes to re-sort categories and make the list's checked row
	 * agree with mSelectedAsset.
	 */
	final void updateSelection() {
		if(mServiceAssetsAdapterMediaView != null && mLstViewAssetsList != null){
			sortCategories();
			
			List<RecordingItem> cachedValues = mServiceAssetsAdapterMediaView.getItems();
			if (cachedValues.size() > 0) {
				// When the selection is no longer among the filtered items, or none exists, the
				// first item becomes selected instead.
				if (mSelectedAsset != null && cachedValues.contains(mSelectedAsset)) {
					final int checkedItemPosition = this.mLstViewAssetsList.getCheckedItemPosition();
					RecordingItem current;
					// The checked position is range-checked because the list can still report a
					// row from before the items changed.
					if(checkedItemPosition >= 0 && checkedItemPosition < cachedValues.size()){
						current = cachedValues.get(checkedItemPosition);
					} else {
						current = null;
					}
					
					// Re-checking the row is needed only when it differs from the selection;
					// otherwise a relayout is enough to redraw rows with new data.
					if(!mSelectedAsset.equals(current)){
						final int index = cachedValues.indexOf(mSelectedAsset);
						if(index != -1){
							mLstViewAssetsList.setItemChecked(index, true);
						}
					} else {
						mLstViewAssetsList.requestLayout();
					}
				} else {
					setSelectedAsset(cachedValues.get(0));
				}
			} else {
				mLstViewAssetsList.requestLayout();
			}
		}
	}
	
	/**
	 * Returns the first item whose getChannelId equals id, or null when none matches or no media view
	 * exists yet.
	 */
	public RecordingItem findAssetById(final int id){
		if(mServiceAssetsAdapterMediaView != null){
			for(RecordingItem item : mServiceAssetsAdapterMediaView.getServices(null, null)){
				if(item != null && item.getChannelId() == id){
					return item;
				}
			}
		}
		return null;
	}
	
	/**
	 * Changes the current source filter and notifies the callback.
	 * @param sourceType
	 * @param packetName
	 */
	public void setSource(final SourceType sourceType, final String packetName) {
		// Nothing happens when the filter is unchanged, so no redundant callback is sent.
		if(!matchesSource(sourceType, packetName)){
			// The actions panel flag is reset so no panel is shown as open under the new filter.
			mShowActionsPanel = false;
			String oldPacketName = mAssetsPacketName;
			SourceType oldSt = mAssetsSourceType;
			this.mAssetsPacketName = packetName;
			this.mAssetsSourceType = sourceType;
			// The strategy must get the effective source after both fields are updated, because
			// getEffectiveSource derives it from them.
			mButtonsStrategy.setSourceType(getEffectiveSource());
			
			if(mServiceAssetsAdapterMediaView != null){
				mServiceAssetsAdapterMediaView.setCurrentFilter(mAssetsSourceType, mAssetsPacketName);				
			}
			
			// Reselection runs before the callback, so the callback already sees a selection valid
			// for the new filter.
			updateSelection();
			
			if(mServiceAssetsFragmentCallback != null){
				final ServiceAssetsCallback callback = mServiceAssetsFragmentCallback.get();
				if(callback != null){
					// Callback failures are logged and not rethrown, so a faulty listener cannot
					// break the source change.
					try {
						callback.onSourceChanged(this, oldSt, oldPacketName);
					} catch (Throwable e) {
						AppLog.e(TAG, "Error occured while executing callback!", e);
					}
				}
			}	
		}
	}
	
	/**
	 * Selects the given asset, or the first one when it is null.
	 * @param newAsset new selected asset.
	 */
	public void setSelectedAsset(final RecordingItem newAsset) {//can be null		
		// Reselecting the current asset, by reference or equals, is a no-op and sends no info
		// request.
		if (mSelectedAsset != newAsset && (mSelectedAsset == null || !mSelectedAsset.equals(newAsset))) {
			List<RecordingItem> cachedValues = null;
			RecordingItem newlySelectedAsset = newAsset;
			// A null argument means the first item of the current list, if there is one.
			if(newlySelectedAsset == null && mServiceAssetsAdapterMediaView != null){
				cachedValues = mServiceAssetsAdapterMediaView.getItems();
				if(!cachedValues.isEmpty()){
					newlySelectedAsset = cachedValues.get(0);
				}
			}
			this.mSelectedAsset = newlySelectedAsset;
	
			if(mSelectedAsset != null){				
				if (mServiceAssetsAdapterMediaView != null) {
					if(cachedValues == null){
						cachedValues = mServiceAssetsAdapterMediaView.getItems();
					}
					// The index is looked up in the filtered items, so an asset outside the
					// current filter gives -1.
					final int index = cachedValues.indexOf(mSelectedAsset);
					if(index != -1){
						mLstViewAssetsList.setItemChecked(index, true);
						if(mServiceAssetsFragmentCallback != null){
							ServiceAssetsCallback callback = mServiceAssetsFragmentCallback.get();
							if(callback != null){
								try {
									callback.onAssetInfoRequested(this, mSelectedAsset);
								} catch (Throwable e) {
									AppLog.e(TAG, "Error occured while executing callback!", e);
								}
							}
						}	
					} else if(!matchesSource(null, null)){
						setSource(null, null);
					}
				}
			} else {
				// With no item to select, updateSelection runs to redraw the list.
				updateSelection();
			}
		}
	}
	
	public void setListener(final ServiceAssetsCallback listener) {
		// Held weakly so the fragment does not keep a destroyed activity alive; sorting right away
		// delivers the current category order to the new listener.
		mServiceAssetsFragmentCallback = new WeakReference<ServiceAssetsCallback>(listener);
		sortCategories();
	}

	public void setButtonsVisible(final boolean visible) {
		// The early return avoids touching the row when the state is unchanged.
		if(isButtonsVisible() == visible){
			return;
		}
		// The flag changes even when the selected row is off screen, so the row can use it when it
		// is bound later.
		mShowActionsPanel = visible;
		if(mLstViewAssetsList != null && mServiceAssetsAdapterMediaView != null){
			List<RecordingItem> array = mServiceAssetsAdapterMediaView.getItems();
			int pos = -1;
			if(mSelectedAsset != null){
				pos = array.indexOf(mSelectedAsset);
			}

		    final int firstListItemPosition = mLstViewAssetsList.getFirstVisiblePosition();
		    final int lastListItemPosition = mLstViewAssetsList.getLastVisiblePosition();
		    
		    if (pos == -1 || pos < firstListItemPosition || pos > lastListItemPosition ) {
		        return;
		    }

		    // The list's children cover only visible rows, so the adapter position is shifted; for
		    // example first visible 10 and position 12 give child 2.
		    final int childIndex = pos - firstListItemPosition;

		    final View listItem = mLstViewAssetsList.getChildAt(childIndex);
		    if(listItem == null || !(listItem instanceof ServiceAssetView)){
		    	return;
		    }

			ServiceAssetView sav = (ServiceAssetView) listItem;
			
			if(visible){
				// The argument passed is whether the device runs ICE_CREAM_SANDWICH or later.
				sav.showActionsPanel(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
			} else {
				sav.hideActionsPanel(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
			}		
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public boolean hasAssets(SourceType type) {
		return mServiceAssetsAdapterMediaView != null && !mServiceAssetsAdapterMediaView.getNamesForType(type).isEmpty();
	}	

	/**
	 * An explicit source type wins; otherwise a non-empty packet name maps to STB when STB codecs
	 * are configured, else to INTERNET_RTSP below ICS or INTERNET, and anything else gives null.
	 */
	public SourceType getEffectiveSource(){
		if(mAssetsSourceType != null){
			return mAssetsSourceType;
		}
		if(mAssetsPacketName != null && !mAssetsPacketName.isEmpty()){
			if(hasStbSource){
				return SourceType.STB;
			} else if(hasInternetSource){
				if(RuntimeConfigurationProvider.isBelowIcs()){
					return SourceType.INTERNET_RTSP;
				}
				return SourceType.INTERNET;
			}
		}
		return null;
	}
	
	
	public MediaSource getAssetDetails(final RecordingItem asset) {    	
    	if(getActivity() == null || asset == null){
    		return null;
    	}
    	// Returns null when the fragment is detached or the asset is null.
    	return RecordingUtils.resolveItemSource(mRuntimeConfiguration, asset, getEffectiveSource());
    }
	
	public String getCategoryName(final int pos){
		return mServiceAssetsAdapterMediaView != null ? mServiceAssetsAdapterMediaView.getTitle(pos) : null;
	}

	public String getCategoryTitle(final int pos){
		return mServiceAssetsAdapterMediaView != null ? mServiceAssetsAdapterMediaView.getSubtitle(pos) : null;
	}

	public boolean isDataReady(){
		return mServiceAssetsAdapterMediaView != null ? mServiceAssetsAdapterMediaView.hasSourceServices() : false;
	}
	
	public void release(){
		// Favorites are written only when they have external changes, and the media view is
		// regrouped afterwards.
		if(mCacheManager.hasExternalChanges()){
			mCacheManager.saveFavorites();
		}
		if(mServiceAssetsAdapterMediaView != null){
			mServiceAssetsAdapterMediaView.regroup();
		}
	}
	

	
	/**
	 * Orders category names to match mCategoriesOrder and reports the result through
	 * onSourcesChanged; nothing is sent until the order has loaded or when there are no names.
	 */
	protected void sortCategories(){
		if(mServiceAssetsAdapterMediaView != null){
			Set<String> values = mServiceAssetsAdapterMediaView.getNamesForType(mServiceAssetsSourceType);
			if(values != null && !values.isEmpty() && mCategoriesOrder != null){
				// Keys are normalized the same way as loadCategories normalizes the order, while
				// values keep the original spelling for display.
				Map<String, String> map = new HashMap<String, String>();
				for(String value : values){
					if(value != null){
						map.put(value.trim().toLowerCase(Locale.getDefault()), value);
					}
				}
				List<String> result = new ArrayList<String>();
				for(String place : mCategoriesOrder){
					String key = place != null ? place.trim() : null;
					// Removing from the map both finds the match and keeps each name from being
					// added twice.
					String value = map.remove(key);
					if(value != null){
						result.add(value);
					}
				}
				// Names missing from the order go last, in HashMap iteration order; for example
				// names {"News", "Sports", "Kids"} and order ["sports", "news"] give ["Sports",
				// "News", "Kids"].
				result.addAll(map.values());
				
				if(mServiceAssetsFragmentCallback != null){
					ServiceAssetsCallback cb = mServiceAssetsFragmentCallback.get();
					
					if(cb != null){
						try {
							cb.onSourcesChanged(this, mServiceAssetsSourceType, result);
						} catch (Throwable e) {
							AppLog.e(TAG, "Error occured while executing callback!", e);
						}
					}
				}
			}
		}
	}
	
    public SourceType getSourceType(){
    	return mAssetsSourceType;
    }
    
    public String getPacketName(){
    	return mAssetsPacketName;
    }
    
    public RecordingItem getSelectedAsset(){
    	return mSelectedAsset;
    }
    
    public boolean isButtonsVisible(){
    	return mShowActionsPanel;
    }
    
    /**
     * Assumes the media view has already been created in onStart.
     */
    public SparseArray<String> getCategoryNames() {
		return mServiceAssetsAdapterMediaView.getTitles();
	}
    
    public SparseArray<String> getCategoryKeys(){
    	return mServiceAssetsAdapterMediaView.getSubtitles();
    }
    
	/*************************************************FRAGMENT OPERATIONS************************************************/
    @Override
    public void onAttach(Activity activity) {
    	// Ids stay set on a retained instance, so this configuration is read only while any of the
    	// three ids is still zero.
    	if(mFragmentViewId==0  || mListViewId==0 || mListItemLayoutId==0){
    		Bundle bundle = getArguments();
    		// Arguments are used only when all three layout ids are present; otherwise an activity
    		// implementing ServiceAssetsState supplies the same values.
    		if(bundle != null && bundle.containsKey(ARGS_FRAGMENT_VIEW_LAYOUT_ID) && bundle.containsKey(ARGS_LIST_VIEW_ID) && bundle.containsKey(ARGS_LIST_VIEW_LIST_ITEM_LAYOUT_ID)){
    			mFragmentViewId = bundle.getInt(ARGS_FRAGMENT_VIEW_LAYOUT_ID);
    			mListItemLayoutId = bundle.getInt(ARGS_LIST_VIEW_LIST_ITEM_LAYOUT_ID);
    			mListViewId = bundle.getInt(ARGS_LIST_VIEW_ID);
    			mEmptyViewId = bundle.getInt(ARGS_LIST_VIEW_EMPTY_VIEW_ID);
    			this.mAssetsSourceType = (SourceType) bundle.getSerializable(ARGS_ASSETS_SOURCE_TYPE);
    			this.mAssetsPacketName = bundle.getString(ARGS_ASSETS_PACKET_NAME);
    			this.mServiceAssetsSourceType = (SourceType) bundle.getSerializable(ARGS_ASSETS_CATEGORIES_SOURCE_TYPE);
    			this.mSelectedAsset = (RecordingItem) bundle.getSerializable(ARGS_SELECTED_ASSET);
    		} else if(activity instanceof ServiceAssetsState){
    			ServiceAssetsState state = (ServiceAssetsState) activity;
    			mFragmentViewId = state.getFragmentLayoutId();
    			mListItemLayoutId = state.getListItemLayoutId();
    			mListViewId = state.getListViewId();
    			mEmptyViewId = state.getEmptyViewId();
    			this.mAssetsSourceType = state.getSourceType();
    			this.mAssetsPacketName = state.getCurrentPacketName();
    			this.mServiceAssetsSourceType = state.getCurrentSourceType();
    			this.mSelectedAsset = state.getCurrentAsset();
    		}
    	}
		super.onAttach(activity);
		
		// The listener is set after super.onAttach, and setListener immediately pushes the
		// category order if it is already known.
		if(isEnabled() && activity instanceof ServiceAssetsCallback){
			setListener((ServiceAssetsCallback)activity);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		mRuntimeConfiguration = RuntimeConfigurationProvider.get(getActivity().getApplicationContext());
		mLastResumeDate = new Date();
		PlaybackRuntimeConfiguration pc = mRuntimeConfiguration.getPlaybackConfiguration();
		Set<VideoCodec> stbCodecs = pc.getCodecs(SourceType.STB);
		Set<VideoCodec> netCodecs = pc.getCodecs(RuntimeConfigurationProvider.isBelowIcs() ? SourceType.INTERNET_RTSP : SourceType.INTERNET);
		// These two flags must be set before the buttons strategy is created, since
		// getEffectiveSource reads them.
		hasStbSource = stbCodecs != null && !stbCodecs.isEmpty();
		hasInternetSource = netCodecs != null && !netCodecs.isEmpty();
		
		super.onCreate(savedInstanceState);	
		// Retaining the instance keeps the media view, category order and selection across
		// configuration changes.
		setRetainInstance(true);
		final Context applicationContext = getActivity().getApplicationContext();
    	mButtonsStrategy = new BasicServiceAssetButtonsStrategy(mRuntimeConfiguration, getEffectiveSource());
    	mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		mCacheManager = new FavoritesManager(applicationContext, "epg");
		mCacheManager.reloadFavorites();		
		// Progress messages are handled on the main thread; message 1 is posted in onResume and
		// removed in onPause.
		mUpdateProgressHandler = new Handler(Looper.getMainLooper(), new ProgressUpdateHandler(this));
		// The category task runs only until an order has been loaded, so a later onCreate with a
		// non-empty order skips it.
		if(mCategoriesOrder == null || mCategoriesOrder.isEmpty()){
			ThreadUtils.execute(new ServiceAssetsCategoriesTask(this), applicationContext);
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg;
        // On failure the bitmap cache is cleared between garbage collections and inflation is
        // tried once more; a second failure propagates.
        try {
			vg = (ViewGroup) inflater.inflate(mFragmentViewId, container, false);
		} catch (Throwable e) {
			// Free memory and retry once
			Runtime.getRuntime().gc();
			BitmapDrawableProvider.getInstance(getActivity().getApplicationContext()).clearMemory();
			Runtime.getRuntime().gc();
			vg = (ViewGroup) inflater.inflate(mFragmentViewId, container, false);
		}
		mLstViewAssetsList = (ListView) vg.findViewById(mListViewId);
		mLstViewAssetsList.setEmptyView(vg.findViewById(mEmptyViewId));
		mLstViewAssetsList.setItemsCanFocus(true);
		
    	// Listeners are created per view and refer back to this fragment.
    	mItemClickListener = new ServiceAssetClickListener(this);
    	mItemLongClickListener = new ServiceAssetLongClickListener(this);
    	mServiceAssetActionListener = new ServiceAssetEventForwarder(this);
		return vg;
	}
    

	@Override
    public void onDestroy() {
    	// Favorites are saved before the media view is destroyed; the view is nulled so a new one
    	// is built on the next onStart.
    	if(mServiceAssetsAdapterMediaView != null){
    		if(mCacheManager.hasExternalChanges()){
    			mCacheManager.saveFavorites();
    		}
    		mServiceAssetsAdapterMediaView.destroy();
    		mServiceAssetsAdapterMediaView = null;
    	}
    	
    	// Iterates over a copy because each task is removed from mRunningTasks inside the loop;
    	// cancel failures are ignored so every task is still removed.
    	for(AsyncTask<?, ?, ?> task : new LinkedHashSet<AsyncTask<?,?,?>>(mRunningTasks)){
    		try {
    			task.cancel(true);
    		} catch (Throwable e) {
    		} finally {
    			mRunningTasks.remove(task);
    		}    		
    	}
    	
		super.onDestroy();		
	}

	@Override
	public void onDestroyView() {
		if(mLstViewAssetsList != null){
			// Detaches the adapter and item listeners and drops the list, so the old view
			// hierarchy is not referenced after the view is gone.
			mLstViewAssetsList.setAdapter(null);
			mLstViewAssetsList.setOnItemClickListener(null);
			mLstViewAssetsList.setOnItemLongClickListener(null);
			mLstViewAssetsList.setOnItemSelectedListener(null);
			mLstViewAssetsList = null;
		}
		if(mServiceAssetsAdapter != null){
			// The cast selects which setListener overload receives the null.
			mServiceAssetsAdapter.setListener((OnDataChangedListener) null);
			mServiceAssetsAdapter = null;
		}
		mServiceAssetActionListener = null;
		super.onDestroyView();		
	}

	@Override
	public void onPause() {
    	mUpdateProgressHandler.removeMessages(1);
		super.onPause();
	}

	@Override
	public void onResume() {
		AppLog.d(TAG, "> " + "onResume()");
		mLastResumeDate = new Date();
    	mUpdateProgressHandler.sendEmptyMessage(1);
    	super.onResume();
		AppLog.d(TAG, "< " + "onResume()");
	}

	@Override
	public void onStart() {
		AppLog.d(TAG, "> " + "onStart()");		
		final Context applicationContext = getActivity().getApplicationContext();
		// The first start builds the media view from the recording service, applies the current
		// filter and binds a new adapter, releasing any previous one.
		if(mServiceAssetsAdapterMediaView == null){
			RecordingQuery items = RecordingService.getInstance(applicationContext).getRecordings();
			mServiceAssetsAdapterMediaView = new GroupedServiceMediaView(applicationContext, items);
			mServiceAssetsAdapterMediaView.setCurrentFilter(mAssetsSourceType, mAssetsPacketName);
			if(mServiceAssetsAdapter != null){
				try {
					mServiceAssetsAdapter.release();
				} catch (Throwable e) {
				}
			}
			mServiceAssetsAdapter = new ServiceAssetsAdapter(this, getActivity(), mServiceAssetsAdapterMediaView, new ServiceAssetsLoadListener(this));
			mLstViewAssetsList.setAdapter(mServiceAssetsAdapter);
	        // The adapter also serves as the list's scroll listener.
	        mLstViewAssetsList.setOnScrollListener(mServiceAssetsAdapter);
		} else if(mServiceAssetsAdapterMediaView != null){
			// Later starts keep the media view: the time format is rebuilt for the current default
			// locale, an adapter is recreated if onDestroyView dropped it, and the data is
			// reloaded.
			mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			if(mServiceAssetsAdapter == null && mLstViewAssetsList != null){
				mServiceAssetsAdapter = new ServiceAssetsAdapter(this, getActivity(), mServiceAssetsAdapterMediaView, new ServiceAssetsLoadListener(this));
				mLstViewAssetsList.setAdapter(mServiceAssetsAdapter);
				mLstViewAssetsList.setOnScrollListener(mServiceAssetsAdapter);
			}
			mServiceAssetsAdapterMediaView.reload();
			AppLog.d(TAG, " - " + "mServiceAssetsAdapterMediaView.restart()");
		}
		
		super.onStart();
		AppLog.d(TAG, "< " + "onStart()");
	}

	@Override
	public void onStop() {
		AppLog.d(TAG, "> " + "onStop()");
		if(mServiceAssetsAdapterMediaView != null){
			// The media view is destroyed but not nulled, so the next onStart takes the reload
			// branch instead of building a new one.
			mServiceAssetsAdapterMediaView.destroy();
		}
		
		super.onStop();		
		AppLog.d(TAG, "< " + "onStop()");
	}
}
