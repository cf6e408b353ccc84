package com.welteno.android.core.data;

import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Handle to items loaded in the background. Most getters declare TimeoutException; destroy,
 * reload, addListener and isDestroyed do not.
 */
public interface AsyncResult<T extends Identifiable> {
	
	/**
	 * Obtain the length of the AsyncResult's window.
	 * 
	 * @return The window length.
	 * @throws TimeoutException
	 */
	int getWindowLength() throws TimeoutException;
	
	/**
	 * Move the window so that it starts at the given offset.
	 * 
	 * @param offset
	 * @throws TimeoutException
	 */
	void moveWindow(int offset) throws TimeoutException;
	
	/**
	 * Specify a listener to be notified when the result is finished.
	 * 
	 * @param listener
	 */
	void addListener(ResultListener listener);
	
	/**
	 * @return the index at which the current window of the result starts
	 * @throws TimeoutException
	 */
	int getWindowStart() throws TimeoutException;
	
	/**
	 * @return the items of the result
	 * @throws TimeoutException
	 */
	List<T> getItems() throws TimeoutException;
	
	/**
	 * Destroy this result.
	 */
	void destroy();
	
	/**
	 * Reload this result, recreating it if it was destroyed.
	 */
	void reload();
	
	/**
	 * EmptyResult always reports true, with window start 0 and total count 0.
	 */
	boolean isDestroyed();
	
	/**
	 * @return the number of items the backend matched (lazy loaders page over it)
	 * @throws TimeoutException
	 */
	int getTotalCount() throws TimeoutException;
}
