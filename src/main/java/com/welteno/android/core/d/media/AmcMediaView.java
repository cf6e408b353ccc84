/*
 * Keeps one window of an AmcView browse or search result and publishes it to one listener. A
 * one-permit semaphore is held from the moment a command or move is sent until onChanged handles
 * the answer, so the getters wait up to 20 seconds instead of reading a half-updated window.
 * onChanged reads the objects under the AmcView lock and converts them through createItem or
 * createContainer. It then stores them with the window start and total, releases the permit and
 * notifies under notifyLock, which addListener also takes.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.media.window.AbstractObservable;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.StringUtils;
import com.welteno.ilite.amc.AmcCommand;
import com.welteno.ilite.amc.AmcException;
import com.welteno.ilite.amc.AmcObject;
import com.welteno.ilite.amc.AmcPropertiesContext;
import com.welteno.ilite.amc.AmcUpdateInfo;
import com.welteno.ilite.amc.AmcView;
import com.welteno.ilite.amc.AmcViewEvent;
import com.welteno.ilite.amc.AmcViewListener;
import com.welteno.ilite.amc.BrowseCommand;
import com.welteno.ilite.amc.SearchCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class AmcMediaView<T extends Identifiable> extends AbstractObservable<T> implements AmcViewListener {
	/**
	 * Single permit, taken before a command or move is sent. It is released by onChanged, or by
	 * the sender when the send throws. Getters take it only briefly, so a read waits for any
	 * update in flight.
	 */
	private final Semaphore updateSemaphore = new Semaphore(1);

	/**
	 * Total matches from the last answer. moveWindow only accepts indexes below it, so while it is
	 * 0, before the first answer, every move is rejected.
	 */
	private volatile int totalSize;
	private final int windowLength;

	/**
	 * onChanged replaces this as a whole with a new list and never changes it in place.
	 */
	private volatile List<T> objects;

	private volatile int windowIndex;

	/**
	 * Counts consecutive AMC_VIEW_ERROR events; any other event resets it to 0.
	 */
	private int errorCount;

	private String viewId;
	private String title;
	private String properties;
	private AmcCommand request;

	private volatile AmcView amcView;

	/**
	 * Orders publishing in onChanged against addListener, so a listener added at the same time
	 * either gets onResult or finds the result pending.
	 */
	private final Lock notifyLock = new ReentrantLock();

	AmcMediaView(String aTitle, int aIndex, int aLength, String aContainer, String aQuery, String[] props, boolean aIsSearch) {
		viewId = aTitle;
		windowIndex = aIndex;
		windowLength = aLength;
		totalSize = 0;
		objects = Collections.emptyList();
		title = "";
		// For example {"title","id"} becomes "title,id"; null asks for all properties with "*".
		if (props != null) {
			properties = StringUtils.join(props, ",");
		} else {
			properties = "*";
		}

		if (aIsSearch) {
			AppLog.d(TAG, "AmcMediaView(): Search " + title);
			request = new SearchCommand(aContainer, aQuery, properties, windowIndex, windowLength);
		} else {
			AppLog.d(TAG, "AmcMediaView(): Browse " + title);
			request = new BrowseCommand(aContainer, aQuery, properties, windowIndex, windowLength);
		}

		// executeUpdate takes the permit before the first command, so the getters wait until the
		// first onChanged. If creating the AmcView throws, amcView stays null and the view reports
		// itself destroyed.
		try {
			amcView = new AmcView(this);
			executeUpdate();
			AppLog.d(getTag(), "AmcMediaView(): AmcView created for " + request.getClass().getSimpleName());
		} catch (AmcException exc) {
			AppLog.e(TAG, "AmcMediaView(): Failed to create AmcView");
			AppLog.e(TAG, exc.getMessage());
		}
	}

	AmcMediaView(String aTitle, int aIndex, int aLength, String aContainer, String[] props, boolean aIsSearch) {
		this(aTitle, aIndex, aLength, aContainer, "", props, aIsSearch);
	}

	/**
	 * Chooses by the prefix of the #type property: a type starting with "item" goes to createItem
	 * and one starting with "container" goes to createContainer. Anything else, including null,
	 * yields null, and convertObjects drops it.
	 */
	private Identifiable wrapObject(AmcObject obj) {
		Identifiable item = null;
		String type = obj.getType();
		if (type != null && type.startsWith("item")) {
			item = createItem(obj);
		} else if (type != null && type.startsWith("container")) {
			item = createContainer(obj);
		} else {
			AppLog.wtf(getTag(), "Property #type of object " + obj.getId() + " is " + type);
		}
		return item;
	}

	/**
	 * Blocks until the permit is free. If interrupted, nothing is sent and no permit is held. If
	 * the send throws, the permit is given back because no onChanged will follow.
	 */
	private synchronized void executeUpdate() {
		try {
			updateSemaphore.acquire();
			amcView.execute(viewId, request);
		} catch (InterruptedException ex) {
			AppLog.e(getTag(), "executeCommandOnUpdateSemaphore(): Semaphore acquisition failed");
			AppLog.e(getTag(), ex.getMessage());
		} catch (AmcException exc) {
			updateSemaphore.release();
			AppLog.e(getTag(), "executeCommandOnUpdateSemaphore(): Failed to execute AmcCommand");
			AppLog.e(getTag(), exc.getMessage());
		}
	}

	/**
	 * windowLength never changes, but the read still waits for the permit, so it blocks while an
	 * update is in flight. Failing to get the permit within 20 seconds, or an interrupt, ends in a
	 * TimeoutException from the finally block.
	 */
	@Override
	public int getWindowLength() throws TimeoutException {
		AppLog.d(getTag(), "getWindowLength()");
		boolean semAcquired = false;
		int result = Integer.MAX_VALUE;
		try {
			semAcquired = updateSemaphore.tryAcquire(20, TimeUnit.SECONDS);
			if (semAcquired) {
				result = windowLength;
			} else {
				AppLog.w(getTag(), "getWindowLength(): Failed to acquire semaphore");
			}
		} catch (InterruptedException ex) {
			AppLog.e(getTag(), ex.getMessage());
		} finally {
			if (semAcquired) {
				updateSemaphore.release();
			} else {
				throw new TimeoutException("Timeout occured at getWindowLength()!");
			}
		}

		return result;
	}

	protected Identifiable createItem(AmcObject obj) {
		return new MediaObject(obj);
	}

	/**
	 * Null or empty input gives an empty list. Null entries and objects of unknown type are
	 * skipped, so the result can be shorter than the input. The cast to T is unchecked.
	 */
	protected List<T> convertObjects(AmcObject[] objects) {
		if (objects != null && objects.length > 0) {
			List<T> convertedObjects = new ArrayList<T>(objects.length);

			for (AmcObject obj : objects) {
				if (obj != null) {
					Identifiable item = wrapObject(obj);
					if (item != null) {
						convertedObjects.add((T) item);
					}
				}
			}
			return Collections.unmodifiableList(convertedObjects);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * After a successful move the permit stays held, and onChanged releases it with the new
	 * window. The target must differ from the current start and lie in [0, totalSize). With
	 * windowIndex 0 and totalSize 100, 0 and 100 are rejected and the permit returned at once,
	 * while 40 is sent. On a destroyed view this does nothing; otherwise a missed permit throws
	 * TimeoutException.
	 */
	@Override
	public void moveWindow(int aIndex) throws TimeoutException {
		AppLog.d(getTag(), "move(): index: " + aIndex);
		if (!isDestroyed()) {
			boolean semAcquired = false;
			try {
				semAcquired = updateSemaphore.tryAcquire(20, TimeUnit.SECONDS);
				if (semAcquired) {
					if (aIndex != windowIndex && aIndex >= 0 && aIndex < totalSize) {
						amcView.move(aIndex);
					} else {
						AppLog.w(getTag(), "move(): Wrong index: " + aIndex);
						updateSemaphore.release();
					}
				}
			} catch (AmcException exc) {
				updateSemaphore.release();
				AppLog.e(getTag(), exc.getMessage());
			} catch (InterruptedException ex) {
				AppLog.e(getTag(), ex.getMessage());
			} finally {
				if (!semAcquired) {
					throw new TimeoutException("Timout on move(int aIndex)!");
				}
			}
		}
	}

	@Override
	public void addListener(ResultListener listener) {
		notifyLock.lock();
		AppLog.d(getTag(), "setListener(): Notifications lock acquired.");

		try {
			super.addListener(listener);
		} finally {
			notifyLock.unlock();
			AppLog.d(getTag(), "setListener(): Notifications lock released.");
		}
	}

	/**
	 * Runs for each AmcView event and is synchronized with reload and destroy. On success it
	 * copies every object of the current window while the AmcView is locked, and releases the
	 * properties context and the lock even when reading throws. The permit is released before
	 * onResult, so a listener can call the getters from inside the callback; the permit is not
	 * reentrant, so releasing it afterwards would make such a call time out.
	 */
	@Override
	public synchronized void onChanged(AmcView aAmcView, AmcViewEvent aViewEvent) {
		AppLog.d(getTag(), "++ amcViewCallback() on view: " + title);
		AppLog.d(getTag(), "++ amcViewCallback(): status: " + aViewEvent);
		boolean lockTaken = false;
		if (aViewEvent != AmcViewEvent.AMC_VIEW_ERROR) {
			errorCount = 0;
			try {
				AmcUpdateInfo aInfo = aAmcView.lock();
				AmcObject[] amcObjects;
				try {
					AmcPropertiesContext aPropsCtxt = aAmcView.createPropertiesContext(properties);
					try {
						amcObjects = aAmcView.getProperties(aPropsCtxt, 0, aInfo.getObjectsCount());
					} finally {
						aPropsCtxt.release();
					}
				} finally {
					aAmcView.unlock();
				}
				// Conversion runs outside both locks; only the three field writes below happen
				// under notifyLock.
				List<T> notifiableObjects = convertObjects(amcObjects);
				notifyLock.lock();
				lockTaken = true;
				AppLog.d(getTag(), "amcViewCallback(): Notifications lock acquired [0].");
				objects = notifiableObjects;
				windowIndex = aInfo.getStartingIndex();
				totalSize = aInfo.getTotalMatches();
			} catch (AmcException exc) {
				AppLog.e(getTag(), "amcViewCallback(): " + exc.getMessage());
			} finally {
				// The lock is not yet held when reading failed. Taking it here means notification
				// always runs under notifyLock.
				if (!lockTaken) {
					notifyLock.lock();
					AppLog.d(getTag(), "amcViewCallback(): Notifications lock acquired [1].");
				}
				try {
					updateSemaphore.release();
					// Without a listener the result stays pending until one is set
					pending = listener == null;
					if (listener != null) {
						listener.onResult(this);
					}
				} finally {
					notifyLock.unlock();
					AppLog.d(getTag(), "amcViewCallback(): Notifications lock released.");
				}
			}
			AppLog.d(getTag(), "-- amcViewCallback()");
		} else {
			// Errors 1 to 19 in a row resend the same command and keep the permit held. The 20th,
			// or a resend that cannot be sent, publishes an empty window and releases the permit.
			errorCount++;
			if (errorCount >= 20 || !executeCommand()) {
				AppLog.e(getTag(), "amcViewCallback(): 20th error in a row! Returning 0 elements array!");

				try {
					notifyLock.lock();
					lockTaken = true;
					AppLog.d(getTag(), "amcViewCallback(): Notifications lock acquired [0].");
					objects = Collections.emptyList();
					windowIndex = 0;
					totalSize = 0;
				} catch (Throwable exc) {
					AppLog.e(getTag(), "amcViewCallback(): " + exc.getMessage());
				} finally {
					if (!lockTaken) {
						notifyLock.lock();
						AppLog.d(getTag(), "amcViewCallback(): Notifications lock acquired [1].");
					}
					try {
						updateSemaphore.release();
						pending = listener == null;
						if (listener != null) {
							listener.onResult(this);
						}
					} finally {
						notifyLock.unlock();
						AppLog.d(getTag(), "amcViewCallback(): Notifications lock released.");
					}
				}
			}
			AppLog.d(getTag(), "-- amcViewCallback()");
		}
	}

	/**
	 * Returns the start index reported by the last answer, not the index requested by moveWindow.
	 * The permit and timeout rules are the same as for getWindowLength.
	 */
	@Override
	public int getWindowStart() throws TimeoutException {
		AppLog.d(getTag(), "getWindowIndex()");
		int result = 0;
		boolean semAcquired = false;
		try {
			semAcquired = updateSemaphore.tryAcquire(20, TimeUnit.SECONDS);
			if (semAcquired) {
				result = windowIndex;
			} else {
				AppLog.w(getTag(), "getWindowIndex(): Failed to acquire semaphore");
			}
		} catch (InterruptedException ex) {
			AppLog.e(getTag(), ex.getMessage());
		} finally {
			if (semAcquired) {
				updateSemaphore.release();
			} else {
				throw new TimeoutException("Timeout occured at getWindowIndex()!");
			}
		}

		return result;
	}

	protected Identifiable createContainer(AmcObject obj) {
		return new GenericContainer(obj);
	}

	/**
	 * Returns the current list object, which callers cannot modify. A later onChanged replaces the
	 * field but leaves a list already returned unchanged.
	 */
	@Override
	public List<T> getItems() throws TimeoutException {
		AppLog.d(getTag(), "getObjects() on view: " + title);
		List<T> result = Collections.emptyList();
		boolean semAcquired = false;
		try {
			semAcquired = updateSemaphore.tryAcquire(20, TimeUnit.SECONDS);
			if (semAcquired) {
				result = objects;
			} else {
				AppLog.w(getTag(), "getObjects(): Failed to acquire semaphore");
			}
		} catch (InterruptedException ex) {
			AppLog.e(getTag(), ex.getMessage());
		} finally {
			if (semAcquired) {
				updateSemaphore.release();
			} else {
				throw new TimeoutException("Could not aquire getObjects semaphore!");
			}
		}

		return result;
	}

	/**
	 * Resends the request without touching the semaphore, and does nothing once the view is
	 * destroyed. Returns false only when the send fails.
	 */
	public boolean executeCommand() {
		try {
			if (!isDestroyed()) {
				amcView.execute(viewId, request);
			}
			return true;
		} catch (AmcException exc) {
			AppLog.e(getTag(), "executeCommand(): Failed to execute AmcCommand");
			AppLog.e(getTag(), exc.getMessage());
			return false;
		}
	}

	@Override
	public synchronized void destroy() {
		AppLog.d(getTag(), "destroy()");
		if (!isDestroyed()) {
			try {
				amcView.setCallback(null);
			} catch (Throwable e) {
			}

			try {
				amcView.destroy();
				amcView = null;
			} catch (AmcException exc) {
				AppLog.e(getTag(), exc.getMessage());
			}
		}
	}

	/**
	 * Creates a fresh AmcView with a zeroed error count if destroyed, then resends the request,
	 * taking the permit first if it is free.
	 */
	@Override
	public synchronized void reload() {
		boolean semAcquired = updateSemaphore.tryAcquire();
		try {
			if (isDestroyed()) {
				errorCount = 0;
				amcView = new AmcView(this);
			}

			// Sends even when the permit was busy. A permit taken here is released by the
			// onChanged that answers.
			amcView.execute(viewId, request);
		} catch (AmcException exc) {
			if (semAcquired) {
				updateSemaphore.release();
			}
			AppLog.e(getTag(), "executeCommand(): Failed to execute AmcCommand");
			AppLog.e(getTag(), exc.getMessage());
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (!isDestroyed()) {
			AppLog.e(TAG, "AmcMediaView finalized without being destroyed!");
			amcView.destroy();
			amcView = null;
		}

		viewId = null;
		objects = null;
		title = null;
		properties = null;
		request = null;
	}

	@Override
	public boolean isDestroyed() {
		return amcView == null;
	}

	/**
	 * The permit and timeout rules are the same as for getWindowLength.
	 */
	@Override
	public int getTotalCount() throws TimeoutException {
		AppLog.d(getTag(), "getTotalSize()");
		boolean semAcquired = false;
		int result = 0;
		try {
			semAcquired = updateSemaphore.tryAcquire(20, TimeUnit.SECONDS);
			if (semAcquired) {
				result = totalSize;
			} else {
				AppLog.w(getTag(), "getTotalSize(): Failed to acquire semaphore");
			}
		} catch (InterruptedException ex) {
			AppLog.e(getTag(), ex.getMessage());
		} finally {
			if (semAcquired) {
				updateSemaphore.release();
			} else {
				throw new TimeoutException("Timeout occured at getTotalSize()!");
			}
		}

		return result;
	}

	/**
	 * Reads the volatile amcView once, so a concurrent destroy cannot null it between the check
	 * and getHandle. A destroyed view shows "-".
	 */
	protected final String getTag() {
		AmcView view = amcView;
		return TAG + " (" + (view != null ? String.valueOf(view.getHandle()) : "-") + ")";
	}

	private final static String TAG = "AmcMediaView";
}
