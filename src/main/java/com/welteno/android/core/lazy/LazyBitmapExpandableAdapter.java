package com.welteno.android.core.lazy;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.widgets.ViewIdResources;

import java.net.URI;
import java.util.concurrent.Future;

/**
 * This base adapter loads {@link BitmapDrawable}s lazily. While the list is scrolling no loads are started
 * and the running loads of the visible views are cancelled. When the scrolling has stopped, the images of the
 * visible views are loaded asynchronously and shown once they are loaded.
 * 
 * The user of this adapter must instantiate this adapter with the used context, set this adapter as {@link AbsListView.OnScrollListener} of the using {@link AbsListView}.
 * The user also must implement {@link #showImage(View, int, URI, BitmapDrawable)} in his own adapter and call {@link #loadImage(View, int, URI)} to start
 * a bitmapLoad for a given {@link View}.
 * 
 * Furthermore the user may override {@link #getSlotSize(int)} to flag the target view size of the bitmaps that will
 * be loaded for the group type.
 * 
 */
@SuppressWarnings({ "unused" })
public abstract class LazyBitmapExpandableAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener {

	// Kept for the life of the adapter and handed to the bitmap provider on every load and memory
	// lookup.
	private Context context;
	// Guarded by the adapter monitor, because load callbacks read it through isScrolling() from
	// whatever thread the provider reports on.
	private boolean scrolling;
	// Touched only in onScrollStateChanged, so that only a change between idle and non-idle
	// cancels or restarts loads.
	private int lastScrollState;

	public LazyBitmapExpandableAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Sets the flag whether the current status is scrolling or not
	 * @param scrolling whether the external view is scrolling or not
	 */
	private synchronized void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	/**
	 * Override this method to return the slot size ( width && height ) of a bitmap that will be loaded for this group type.
	 * 
	 * @param viewType the group type, this is the same value as used in {@link #getGroupType(int)}
	 * @return the slot size of a bitmap
	 */
	protected int getSlotSize(int viewType) {
		// Zero is passed to the provider unchanged when a subclass does not override this.
		return 0;
	}

	/**
	 * Returns the used context
	 * @return the used context
	 */
	protected Context getContext() {
		return context;
	}

	/**
	 * Returns the bitmap for the given uri from the memory cache of the bitmap provider.
	 * 
	 * @param uri the location of the bitmap
	 * @return the cached {@link BitmapDrawable}
	 */
	protected BitmapDrawable loadBitmap(URI uri) {
		// Looks only into the memory cache and never starts a load; returns whatever the provider
		// holds for this URI.
		return BitmapDrawableProvider.getInstance(getContext()).getFromMemory(uri);
	}

	/**
	 * Cancels a load for this view and the current URI
	 */
	protected void cancelLoad(View view) {
		// A null view does nothing. Clearing the URI tag first makes any later callback fail its
		// URI check, even if the cancel below comes too late.
		if (view != null) {
			// unset the uri
			view.setTag(ViewIdResources.LazyBitmapDrawableAdapterURITag, null);
			Object tag = view.getTag(ViewIdResources.LazyBitmapDrawableAdapterFutureTag);

			// Cancel errors are swallowed so that cancelling never breaks binding of a group view.
			if (tag != null && tag instanceof Future<?>) {
				@SuppressWarnings("unchecked")
				Future<BitmapDrawable> oldFuture = (Future<BitmapDrawable>) tag;
				view.setTag(ViewIdResources.LazyBitmapDrawableAdapterFutureTag, null);
				try {
					// if already started, this will help to quickly return
					oldFuture.cancel(true);
				}
				catch (Throwable t) {
					// ignored
				}
			}
		}
	}

	/**
	 * Loads the image lazily if the view and the uri are non-null.
	 * Executes an asynchronous load of the bitmap if the adapter is not scrolling.
	 * If the uri of the target view is unchanged when the load ends, the result is passed
	 * to {@link #showImage(View, int, URI, BitmapDrawable)}, or null if the load failed.
	 * 
	 * @param view The target view to set the bitmap to
	 * @param position the group position in the adapter
	 * @param uri the uri of the bitmap
	 */
	protected void loadImage(View view, int position, URI uri) {
		// A null view or URI does nothing and leaves the old tags in place. The URI tag is stored
		// even while scrolling, so the idle transition can find it and start the load then.
		if (view != null && uri != null) {

			// set the uri
			view.setTag(ViewIdResources.LazyBitmapDrawableAdapterURITag, uri);

			// if some one has registered an old future, try to cancel it
			Object tag = view.getTag(ViewIdResources.LazyBitmapDrawableAdapterFutureTag);

			// A recycled view may still carry the load of its previous group. It is cancelled and
			// the tag is cleared, so each view tracks at most one load.
			if (tag != null && tag instanceof Future<?>) {
				@SuppressWarnings("unchecked")
				Future<BitmapDrawable> oldFuture = (Future<BitmapDrawable>) tag;
				view.setTag(ViewIdResources.LazyBitmapDrawableAdapterFutureTag, null);
				try {
					// if already started, this will help to quickly return
					oldFuture.cancel(true);
				}
				catch (Throwable t) {
					// ignored
				}
			}

			// do not do anything if we are scrolling
			if (!isScrolling()) {
				// get the slot size
				int slotSize = getSlotSize(getGroupType(position));

				// load it...
				Future<BitmapDrawable> newFuture = BitmapDrawableProvider.getInstance(getContext()).load(uri, slotSize,
						new ExpandableViewBitmapCallback(this, view, position));
				// Stored so that the start of scrolling, cancelLoad or the next loadImage on this
				// view can cancel it.
				view.setTag(ViewIdResources.LazyBitmapDrawableAdapterFutureTag, newFuture);
			}
		}
	}

	/**
	 * This should show the specified image given by the uri and the loaded {@link BitmapDrawable} object in the given view.
	 * This method will only be called if inner sanity checks will succeed already ( i.e. the uri has not changed since
	 * the load() )
	 * If the source is null, then the view should set a "NO IMAGE" bitmap
	 * 
	 * @param view the previous view
	 * @param position the group position in the adapter
	 * @param uri the URI of the image
	 * @param source the loaded source, if null then set "NO IMAGE" as source
	 */
	protected abstract void showImage(View view, int position, URI uri, BitmapDrawable source);

	/**
	 * Returns true if the Adapter is currently scrolling
	 */
	protected synchronized boolean isScrolling() {
		return scrolling;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
	        int visibleItemCount, int totalItemCount) {
		// nothing
	}

	// Acts only on transitions: idle to moving cancels, moving to idle reloads. A change between
	// two moving states, such as touch scroll to fling, does nothing.
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// remember whether the list is scrolling now
		setScrolling(scrollState != SCROLL_STATE_IDLE);

		// if the scrolling has just started, the futures of all
		// visible elements are no longer needed
		if (scrollState != SCROLL_STATE_IDLE) {
			// from idle to scrolling?
			if (lastScrollState == SCROLL_STATE_IDLE) {
				// cancel all
				int visibleChildCount = view.getChildCount();

				// Covers only the attached children, which are the rows on screen. Cancelled views
				// keep their URI tag, and the idle branch below reads it back.
				for (int i = 0; i < visibleChildCount; ++i) {
					View visibleChild = view.getChildAt(i);
					// read the future
					Object o = visibleChild.getTag(ViewIdResources.LazyBitmapDrawableAdapterFutureTag);

					if (o != null && o instanceof Future<?>) {
						Future<?> preFuture = (Future<?>) o;

						try {
							preFuture.cancel(true);
						}
						catch (Throwable t) {
							// nothing
						}

						visibleChild.setTag(ViewIdResources.LazyBitmapDrawableAdapterFutureTag, null);
					}
				}
			}
		}
		else {

			// just become idle? then load the images of the visible elements
			if (lastScrollState != SCROLL_STATE_IDLE) {
				// get data
				int firstVisible = view.getFirstVisiblePosition();
				// Example: first visible 4 and last visible 9 give 6 children, where getChildAt(0)
				// is given position 4.
				int visibleChildCount = view.getLastVisiblePosition() - firstVisible + 1;

				for (int i = 0; i < visibleChildCount; ++i) {
					View visibleChild = view.getChildAt(i);
					int realPosition = firstVisible + i;
					if (view instanceof ExpandableListView) {
						// the flat list position is mapped to its group position
						realPosition = ExpandableListView.getPackedPositionGroup(
								((ExpandableListView) view).getExpandableListPosition(realPosition));
					}
					Object o = visibleChild.getTag(ViewIdResources.LazyBitmapDrawableAdapterURITag);

					// Only views whose load was cut short or never started still hold a URI. Views
					// already shown had their URI cleared by the callback.
					if (o != null && o instanceof URI) {
						URI uri = (URI) o;
						// loadImage sees the adapter as idle because setScrolling ran at the top
						// of this method.
						loadImage(visibleChild, realPosition, uri);
					}
				}
			}
		}

		// remember state
		lastScrollState = scrollState;
	}
}
