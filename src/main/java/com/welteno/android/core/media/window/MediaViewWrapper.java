/*
 * Decorator that forwards every AsyncResult call to a wrapped view. When registered, it relays the
 * view's change notifications to one listener, passing itself as the result. Subclasses can
 * override onViewChanged, and finalize destroys a view that was never destroyed and detaches the
 * inner listener.
 */
package com.welteno.android.core.media.window;

import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.util.AppLog;

import java.util.List;
import java.util.concurrent.TimeoutException;

public class MediaViewWrapper<T extends Identifiable>
	implements AsyncResult<T>
{
	/**
	 * Attached to the wrapped view by registerListener. WrapperListener turns each notification
	 * into a call to onViewChanged.
	 */
	private final ResultListener innerListener = new WrapperListener(this);

	private ResultListener listener;

	protected AsyncResult<T> mediaView;

	/**
	 * Passing false lets a subclass call registerListener itself at a later point.
	 */
	protected MediaViewWrapper(AsyncResult<T> view, boolean register)
	{
		if (view == null) {
			throw new NullPointerException("Wrapped MediaView<T> cannot be null!");
		}
		mediaView = view;
		if (register) {
			registerListener();
		}
	}

	@Override
	public int getWindowLength()
		throws TimeoutException
	{
		return mediaView.getWindowLength();
	}

	@Override
	public void moveWindow(int offset)
		throws TimeoutException
	{
		mediaView.moveWindow(offset);
	}

	protected void onViewChanged(AsyncResult<T> view)
	{
		// Forward view changes
		if (listener != null) {
			// The listener receives the wrapper, not the inner view.
			listener.onResult(this);
		}
	}

	@Override
	public void addListener(ResultListener viewListener)
	{
		// Only one listener is kept: a new call replaces the previous one, and null removes it.
		listener = viewListener;
	}

	@Override
	public int getWindowStart()
		throws TimeoutException
	{
		return mediaView.getWindowStart();
	}

	@Override
	public List<T> getItems()
		throws TimeoutException
	{
		return mediaView.getItems();
	}

	@Override
	public void destroy()
	{
		mediaView.destroy();
	}

	@Override
	public void reload()
	{
		mediaView.reload();
	}

	/**
	 * Destroys a view that is not yet destroyed, then detaches the inner listener.
	 */
	@Override
	protected void finalize()
		throws Throwable
	{
		super.finalize();

		// Destroy the underlying MediaView
		if (mediaView.isDestroyed() == false) {
			AppLog.e("MediaViewWrapper", "MediaView wrapper finalized without " + "being destroyed!");
			mediaView.destroy();
		}

		// Clean the references
		mediaView.addListener(null);
		mediaView = null;
	}

	@Override
	public boolean isDestroyed()
	{
		return mediaView.isDestroyed();
	}

	@Override
	public int getTotalCount()
		throws TimeoutException
	{
		return mediaView.getTotalCount();
	}

	protected final void registerListener()
	{
		mediaView.addListener(innerListener);
	}
}
