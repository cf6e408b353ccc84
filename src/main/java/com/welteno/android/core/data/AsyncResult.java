package com.welteno.android.core.data;

import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Handle to items loaded in the background. Most getters declare TimeoutException; destroy,
 * reload, addListener and isDestroyed do not.
 */
public interface AsyncResult<T extends Identifiable> {
	
	/**
	 * Obtain the status of the AsyncResult: the length of its window.
	 * 
	 * @return The current state.
	 * @throws TimeoutException
	 */
	int getWindowLength() throws TimeoutException;
	
	/**
	 * Set the offset count that currently can be displayed.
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
	 * Force a refresh of this result.
	 */
	void destroy();
	
	/**
	 * Cancel this result.
	 */
	void reload();
	
	/**
	 * EmptyResult always reports true, with size 0 and no errors.
	 */
	boolean isDestroyed();
	
	/**
	 * @return the number of items the backend matched (lazy loaders page over it)
	 * @throws TimeoutException
	 */
	int getTotalCount() throws TimeoutException;
}
