/*
 * Process-wide coordinator for scheduled recordings, created once through getInstance. It keeps a
 * per-channel cache built from the database plus pendingRecordings, and tells
 * RecordingsLoadListener instances each time that cache is rebuilt. Work is handed to a Handler on
 * the main looper: provider results arrive in onResult and are posted as message 0, and the
 * constructor posts message 1 after 30 seconds, both handled by RecordingsSchedulerHandler.
 * Listeners are held weakly and cleared references are pruned as the lists are walked.
 * cleanDatabase runs before rebuildCache, so rows it removes never reach the cache.
 */
package com.welteno.android.core.scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.RecordingInfo;
import com.welteno.android.core.data.RecordingItem;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.RecordingState;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.data.StatusQueryable;
import com.welteno.android.core.util.AppLog;
import com.welteno.ilite.schedrec.ScheduledRecording;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import junit.framework.Assert;

public class RecordingsSchedulerManager implements ResultListener {

    // Holding
    
    private static volatile RecordingsSchedulerManager instance;
    
    // Static data
    
    static final Object LOCK = new Object();
    private static int instanceCount = 0;
    private static final Object initLock = new Object();
    
    // Fields
    
    private AsyncResult<RecordingInfo> pendingRequest;
    private ScheduledRecording provider;
    /**
     * Maps channel name to its recordings. rebuildCache replaces the whole table rather than
     * changing it in place, and lookups use the exact, case-sensitive name.
     */
    private Hashtable<String, List<RecordingInfo>> recordingsByChannel;
    /**
     * Package-visible. rebuildCache merges it into the cache and reconnect replaces it with an
     * empty list.
     */
    List<RecordingInfo> pendingRecordings;
    private ArrayList<WeakReference<RecordingsCallback>> schedulerListeners;
    private ArrayList<WeakReference<RecordingsLoadListener>> recordingListeners;
    /**
     * Outstanding requests by int key. clear empties it while holding LOCK.
     */
    SparseArray<PendingRequest> pendingCallbacks;
    RecordingsDatabase database;
    Handler handler;
    
    // Constructor
    
    private RecordingsSchedulerManager(Context context) {
    	super();
    	this.recordingsByChannel = new Hashtable<String, List<RecordingInfo>>();
    	this.pendingRecordings = new LinkedList<RecordingInfo>();
    	this.schedulerListeners = new ArrayList<WeakReference<RecordingsCallback>>();
    	this.recordingListeners = new ArrayList<WeakReference<RecordingsLoadListener>>();
    	this.pendingCallbacks = new SparseArray<PendingRequest>();
    	this.database = new RecordingsDatabase(context);
    	// Bound to the main looper, so message handling runs on the main thread whichever thread
    	// posts.
    	this.handler = new Handler(Looper.getMainLooper(), new RecordingsSchedulerHandler(this));
    	this.handler.sendEmptyMessageDelayed(1, 30000L);
    	// A full clean also drops accepted rows updated within the last minute, before the first
    	// cache build.
    	cleanDatabase(true);
    	rebuildCache();
    }
    
    // Static methods
    
    public static RecordingsSchedulerManager getInstance(Context applicationContext) {
    	if(applicationContext==null) {
			throw new NullPointerException("ApplicationContext cannot be null!");
		}
    	if(instance==null) {
    		synchronized (RecordingsSchedulerManager.class) {
    			if(instance==null) {
    				instance = new RecordingsSchedulerManager(applicationContext);
    			}
    		}
    	}
    	return instance;
    }    
    
    // Methods
    
    private List<RecordingInfo> mergeRequests(List<RecordingInfo> base, List<RecordingInfo> overwrite) {
    	// Adds each overwrite item unless base already holds one with the same id and channel name
    	// (ignoring case) and an overlapping time. The base version wins. Base is changed in place
    	// and returned.
    	if(overwrite!=null) {
			for(RecordingInfo candidate : overwrite) {
				boolean found = false;
				for(RecordingInfo existing : base) {
					// Example: a base "news" on "CH1" from 20:00 to 21:00 and a candidate "NEWS"
					// on "ch1" from 20:30 to 21:30 match, so the candidate is dropped.
					if(existing.getId().equalsIgnoreCase(candidate.getId())&&existing.getChannelName().equalsIgnoreCase(candidate.getChannelName())&&existing.overlaps(candidate)) {
						found = true;
						break;
					}
				}
				if(!found) {
					base.add(candidate);
				}
			}
		}
    	return base;
    }
    
    /**
     * Action 1 reports onScheduled and action 2 onUnscheduled, to live listeners in registration
     * order. Any other action is only logged. An exception from a listener stops the rest.
     */
    void dispatchSuccess(PendingRequest pending) {
    	if(pending.action==1) {
    		for(Iterator<WeakReference<RecordingsCallback>> iterator = schedulerListeners.iterator();iterator.hasNext();) {
	    		RecordingsCallback scheduler = iterator.next().get();
	    		if(scheduler!=null) {
	    			scheduler.onScheduled(this, pending.requestCode, pending.request);
	    		} else {
	    			iterator.remove();
	    		}
	    	}
    	} else if(pending.action==2) {
    		for(Iterator<WeakReference<RecordingsCallback>> iterator = schedulerListeners.iterator();iterator.hasNext();) {
	    		RecordingsCallback scheduler = iterator.next().get();
	    		if(scheduler!=null) {
	    			scheduler.onUnscheduled(this, pending.requestCode, pending.request);
	    		} else {
	    			iterator.remove();
	    		}
	    	}
    	} else {
    		AppLog.e("RecordingsSchedulerManager", "Unknown request and callback type ("+(int)pending.action+")!");
    	}
    }
    
    /**
     * Mirrors dispatchSuccess, calling the failure callbacks with the exception.
     */
    void dispatchFailure(PendingRequest pending, Exception result) {
    	if(pending.action==1) {
    		for(Iterator<WeakReference<RecordingsCallback>> iterator = schedulerListeners.iterator();iterator.hasNext();) {
	    		RecordingsCallback scheduler = iterator.next().get();
	    		if(scheduler!=null) {
	    			scheduler.onScheduleFailed(this, pending.requestCode, pending.request, result);
	    		} else {
	    			iterator.remove();
	    		}
	    	}
    	} else if(pending.action==2) {
    		for(Iterator<WeakReference<RecordingsCallback>> iterator = schedulerListeners.iterator();iterator.hasNext();) {
	    		RecordingsCallback scheduler = iterator.next().get();
	    		if(scheduler!=null) {
	    			scheduler.onUnscheduleFailed(this, pending.requestCode, pending.request, result);
	    		} else {
	    			iterator.remove();
	    		}
	    	}
    	} else {
    		AppLog.e("RecordingsSchedulerManager", "Unknown request and callback type ("+(int)pending.action+")!");
    	}
    }
    
    /**
     * Compares by equals. It returns false when the listener is already present, otherwise the
     * result of adding it. Cleared references are pruned only up to a match.
     */
    private <T> boolean addListener(T listener, ArrayList<WeakReference<T>> list) {
		boolean found = false;
		for(Iterator<WeakReference<T>> iterator = list.iterator();iterator.hasNext();) {
			T test = iterator.next().get();
			if(test==null) {
				iterator.remove();
			} else if(test.equals(listener)) {
				found = true;
				break;
			}
		}
		return found?false:list.add(new WeakReference<T>(listener));
    }
    
    // Marks stale schedule requests as failed and drops finished or outdated entries
    boolean cleanDatabase(boolean fullyClean) {
    	boolean result = false;
    	try {
			Date date = new Date();
			long time = date.getTime();
			// Example with now 12:00:00: a row from 11:00 lasting 30 minutes ends at 11:30 and is
			// removed whatever its state. A SCHEDULE_REQUEST last stamped at 11:58:30 falls before
			// the 11:59:00 threshold and becomes SCHEDULE_ERROR.
			long threshold = time - 60000L;
			List<RecordingRequest> list = database.loadAll();
			ArrayList<RecordingRequest> persist = new ArrayList<RecordingRequest>();
			ArrayList<RecordingRequest> remove = new ArrayList<RecordingRequest>();
			for(RecordingRequest entry : list) {
				// The cast holds because loadAll only builds RecordingRequestEntry objects.
				RecordingRequestEntry e = (RecordingRequestEntry)entry;
				if(e.getStartTime().getTime()+e.getDuration()<time) {
					remove.add(e);
				} else if(e.getTimestamp().getTime()<threshold) {
					switch (e.getState()) {
					case RECORDING_SCHEDULE_REQUEST:
						e.setState(RecordingState.RECORDING_SCHEDULE_ERROR);
						persist.add(e);
						break;
					case RECORDING_UNSCHEDULE_REQUEST:
						remove.add(e);
						break;
					default:
						break;
					}
				} else if(fullyClean) {
					switch (e.getState()) {
					case RECORDING_SCHEDULE_ACCEPTED:
						remove.add(e);
						break;
					case RECORDING_UNSCHEDULE_ACCEPTED:
						remove.add(e);
						break;
					default:
						break;
					}
				}
			}
			
			if(!persist.isEmpty()) {
				database.saveAll(persist);
				result = true;
			}
			if(!remove.isEmpty()) {
				database.deleteAll(remove);
				result = true;
			}
		} catch (Throwable t) {
			AppLog.e("RecordingsSchedulerManager", "Error while cleaning database! "+t+"\n"+Log.getStackTraceString(t));
		}
		return result;
    }
	
	/**
	 * Removes the first listener equal to the given one, pruning cleared references along the way.
	 */
	private <T> boolean removeListener(T listener, ArrayList<WeakReference<T>> list) {
		boolean result = false;
		for(Iterator<WeakReference<T>> iterator = list.iterator();iterator.hasNext();) {
			T test = iterator.next().get();
			if(test==null) {
				iterator.remove();
			} else if(test.equals(listener)) {
				iterator.remove();
				result = true;
				break;
			}
		}
		return result;
	}
    
    /**
     * Loads every row, merges in pendingRecordings, drops UNSCHEDULE_ACCEPTED items, groups the
     * rest by exact channel name, swaps the table in, then notifies listeners.
     */
    final void rebuildCache() {
    	List<RecordingInfo> persistedRecordings = new ArrayList<RecordingInfo>();
    	List<RecordingRequest> list = database.loadAll();
    	for(RecordingRequest entry : list) {
    		persistedRecordings.add(entry);
    	}
    	// When a pending item matches a stored one, the stored version is kept.
    	persistedRecordings = mergeRequests(persistedRecordings, pendingRecordings);
    	for(Iterator<RecordingInfo> iterator = persistedRecordings.iterator();iterator.hasNext();) {
    		RecordingInfo recording = iterator.next();
    		if(recording.getState()==RecordingState.RECORDING_UNSCHEDULE_ACCEPTED) {
    			iterator.remove();
    		}
    	}
    	Hashtable<String, List<RecordingInfo>> recordingsByChannel = new Hashtable<String, List<RecordingInfo>>();
    	for(RecordingInfo recording : persistedRecordings) {	    		
    		String channel = recording.getChannelName();
    		List<RecordingInfo> recordings = recordingsByChannel.get(channel);
    		if(recordings==null) {
    			recordings = new ArrayList<RecordingInfo>();
    			recordingsByChannel.put(channel, recordings);
    		}
    		recordings.add(recording);
    	}
    	this.recordingsByChannel = recordingsByChannel;
    	// Errors from one listener are swallowed so the others are still notified. Cleared
    	// references are skipped but not pruned here.
    	for(WeakReference<RecordingsLoadListener> reference : this.recordingListeners) {
    		try {
	    		RecordingsLoadListener listener = reference.get();
	    		if(listener!=null) {
	    			listener.onPendingLoaded(this, this.recordingsByChannel);
	    		}
    		} catch (Throwable t) {
    			
    		}
    	}
    }
    
    /**
     * Uses the service id as the channel key. A null service fails the JUnit assertion, which
     * throws before the null check is reached.
     */
    public RecordingInfo findRecordingAsset(ScheduledItem aEvent, RecordingItem aService) {
		Assert.assertNotNull("[-findRecordingAsset] Service is null!", aService);
		return aService!=null?findRecordingAssetByName(aEvent, aService.getId()):null;
	}
    
    /**
     * Returns the first recording whose id matches exactly, unlike the case-insensitive merge, and
     * whose time overlaps the event. A null argument always fails the assertion.
     */
    public RecordingInfo findRecordingAssetByName(ScheduledItem aEvent, String aServiceName) {
		if(aEvent!=null&&aServiceName!=null) {
			List<RecordingInfo> l = recordingsByChannel.get(aServiceName);
			if(l!=null) {
				for(RecordingInfo recording : l) {
					if(recording.getId().equals(aEvent.getId())&&recording.overlaps(aEvent)) {
						return recording;
					}
				}
			}
		} else {
			Assert.assertEquals("[-findRecordingAsset] Event or service name is null!", true, false);
		}
		return null;
	}
	
	/**
	 * Only the table and the callbacks are cleared; the cache keeps its content until the next
	 * rebuildCache.
	 */
	public void clear() {
		database.clearAll();
		synchronized (LOCK) {
			pendingCallbacks.clear();
		}
	}

	@Override
	public void onResult(AsyncResult<? extends Identifiable> result) {
		try {
			Message msg = handler.obtainMessage(0, result.getItems());
			handler.sendMessage(msg);
		} catch (TimeoutException e) {
			AppLog.wtf("RecordingsSchedulerManager", "Timeout occured in a place that should not appear!", e);
		}
	}

	public boolean addRecordingsListener(RecordingsLoadListener listener) {
		return addListener(listener, recordingListeners);
	}

	public boolean addSchedulerListener(RecordingsCallback listener) {
		return addListener(listener, schedulerListeners);
	}
	
	/**
	 * Closes any provider, ignoring its errors, and drops the old status load. It then starts a
	 * load of all status items from index 0, with this object registered to receive the result in
	 * onResult.
	 */
	public void reconnect(Context context) {
		if(provider!=null) {
			try {
				provider.setCallback(null);
			} catch (Throwable t) {
				
			}
			try {
				provider.close();
			} catch (Throwable t2) {
				
			} finally {
				provider = null;
			}
		}
		if(pendingRequest!=null) {
			pendingRequest.destroy();
			pendingRequest = null;
		}
		pendingRecordings = new LinkedList<RecordingInfo>();
		RecordingService service = RecordingService.getInstance(context);
		StatusQueryable statusProvider = service.getStatus();
		if(statusProvider!=null) {
			pendingRequest = statusProvider.load(0, statusProvider.getTotalCount(), false);			
		}
		if(pendingRequest!=null) {
			pendingRequest.addListener(this);
		}
	}

	public boolean removeRecordingsListener(RecordingsLoadListener listener) {
		return removeListener(listener, recordingListeners);
	}
}
