/*
 * A cursor over an ordered sequence of items: read the position and current item, peek at
 * neighbours, and step one place either way.
 */
package com.welteno.android.core.media.window;

import com.welteno.android.core.data.Identifiable;

import java.util.concurrent.TimeoutException;

public interface AssetWindow<T extends Identifiable> {

	int getPosition();

	T peekNext();

	T peekPrevious();

	boolean hasNext();

	boolean hasPrevious();

	T getCurrent();

	boolean isValid();

	void close();

	void moveNext() throws TimeoutException;

	void movePrevious() throws TimeoutException;
}
