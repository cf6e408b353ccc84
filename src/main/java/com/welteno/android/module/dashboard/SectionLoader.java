/*
 * Loads items for one dashboard section on a background executor and binds them into a container
 * of row layouts on the main thread. startLoading submits a task that creates the loader, loadData
 * reads its items, and a populator is posted back through the handler. Every future from
 * submitTask and postTask is recorded in pendingTasks so stopLoading can cancel them all, release
 * the loader and clear the rows. Lifecycle calls expect the main thread, while the loader field is
 * shared with workers.
 */
package com.welteno.android.module.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.welteno.android.core.CoreException;
import com.welteno.android.core.data.AsyncResult;
import com.welteno.android.core.data.Identifiable;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

abstract class SectionLoader<T extends Identifiable> {
	static final String TAG=SectionLoader.class.getSimpleName();
	
	private final ExecutorService executor=ThreadUtils.getParallelExecutor();
	final LinearLayout container;
	private final View progressView;
	private final Handler handler;
	
	/**
	 * Created on a worker by ensureLoader and destroyed by releaseLoader, both under loaderLock;
	 * DeliverResultRunnable compares this reference to notice a replaced loader.
	 */
	AsyncResult <T> loader;
	protected ItemClickListener <T> itemClickListener;
	private final Object loaderLock=new Object();
	final AtomicInteger loadedCount=new AtomicInteger();
	volatile boolean paused;
	volatile boolean reloadPending;

	private Future <?> loadTask;
	private final List <Future <?>> pendingTasks=new LinkedList <Future <?>> ();
	

	protected SectionLoader(LinearLayout container,View progressView) {
		this.container=container;
		this.progressView=progressView;
		// Handler() binds to the looper of the constructing thread, so the section must be built
		// on the main thread for posted populators to run there.
		handler=new Handler();
	}
	
	private boolean isMainThread() {return Thread.currentThread()==Looper.getMainLooper().getThread();}
	private void assertMainThread() {
		if (!isMainThread()) {
			// Only the stack trace is printed and the caller carries on, so a wrong-thread call is
			// reported but not stopped.
			try {throw new CoreException("must be invoked in foreground thread");}
			catch (CoreException e) {e.printStackTrace();}
		}
	}
	
	protected Future <?> submitTask(Runnable r) {
		synchronized (pendingTasks) {
			Future <?> f=executor.submit(r);
			pendingTasks.add(f);
			return f;
		}
	}

	protected void setContainerVisibility(int visibility) {container.setVisibility(visibility);}
	
	protected void bindClick(View v,T item) {
		if (item!=null) v.setOnClickListener(new ItemViewClickListener(this,item));
		else v.setOnClickListener(null);
	}
	
	protected abstract void bindItem(LinearLayout parent,T item);
	protected void loadData(AsyncResult <T> loader) throws CoreException {
		Collection <T> list=Collections.emptyList();
		// A timeout is logged and treated as no items, so an empty list is still posted for
		// display.
		try {list=loader.getItems();}
		catch (TimeoutException e) {AppLog.e(TAG,"Timeout occured!",e);}
		showItems(list);
		
	}
	
	public void setItemClickListener(ItemClickListener <T> itemClickListener) {this.itemClickListener=itemClickListener;}
	
	protected final void showItems(Collection <T> items) throws CoreException {updateItems(items,false);}	
	protected final void updateItems(Collection <T> items,boolean reset) throws CoreException {postTask(new PanelItemsPopulator(this,reset,items));}
	
	void cancelTasks(List <Future <?>> cancelTasks) {
		// Finished futures are removed from the given list and the rest are interrupted; any that
		// remain are passed to a FutureCanceller on the executor.
		for (final Iterator <Future <?>> it=cancelTasks.iterator();it.hasNext();) {
			Future <?> f=it.next();
			if (f.isDone()) it.remove();
			else f.cancel(true);
		}
		if (!cancelTasks.isEmpty()) submitTask(new FutureCanceller(this,cancelTasks));
	}

	protected void setProgressVisible(boolean visible) {
		assertMainThread();
		final View v=progressView;
		if (v!=null) v.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}

	protected abstract boolean isLoadable();
	protected Future <?> postTask(Runnable r) throws CoreException {
		synchronized (pendingTasks) {
			VoidFutureTask t=new VoidFutureTask(r);
			// post returns false when the looper cannot take the message; the task is then left
			// untracked and the caller gets a CoreException.
			if (handler.post(t)) pendingTasks.add(t);
			else throw new CoreException("post failed!");
			return t;
		}
	}
	
	public void resume() {
		if (isLoadable()) startLoading();
		
		assertMainThread();
		// Only a section paused while holding a load task goes on, and a pending reload is then
		// delivered on a worker.
		if (loadTask==null||!paused) return;
		paused=false;
		if (reloadPending) {
			reloadPending=false;
			submitTask(new DeliverResultRunnable(this));
		}
	}
	
	void loadSafely(AsyncResult <T> loader) throws CoreException {
		try {loadData(loader);}
		// a cancelled load is dropped silently
		catch (CancellationException e) {}
	}
	
	protected abstract AsyncResult <T> createLoader();
	
	public void startLoading() {
		assertMainThread();
		if (loadTask==null) {
			setProgressVisible(true);
			loadTask=submitTask(new StartLoadRunnable(this));
		}
	}
	
	public void stopLoading() {
		assertMainThread();
		if (loadTask==null) return;
		loadTask.cancel(true);
		releaseLoader();
		synchronized (pendingTasks) {
			// A copy is passed because cancelTasks removes finished entries while iterating; the
			// shared list is then cleared.
			cancelTasks(new ArrayList <Future <?>> (pendingTasks));
			pendingTasks.clear();
		}
		clearViews();
		loadTask=null;
		paused=reloadPending=false;
		loadedCount.set(0);
	}
	
	public void pause() {
		// stopLoading clears loadTask, so for a loadable section the rest returns early and paused
		// is set only for sections that are not loadable.
		if (isLoadable()) stopLoading();
		
		assertMainThread();
		if (loadTask==null) return;
		paused=true;
		reloadPending=false;		
	}
	
	public void refresh() {
		assertMainThread();
		// A load still running makes refresh a no-op; a finished one is stopped so its rows and
		// loader are dropped before onReset and a new start.
		if (loadTask!=null) {
			if (loadTask.isDone()) stopLoading();
			else return;
		}
		onReset();
		startLoading();		
	}
	
	protected void onReset() {}
	
	protected int getLoadedCount() {return loadedCount.get();}	
	void clearViews() {
		loadedCount.set(0);
		// Each child is cast to LinearLayout, so any other child type throws ClassCastException;
		// the rows stay in place and only their content is removed.
		for (int i=0,e=container.getChildCount();i<e;++i) {
			LinearLayout cl=(LinearLayout)container.getChildAt(i);
			cl.removeAllViews();
		}
		setProgressVisible(false);
	}
	void ensureLoader() {
		synchronized (loaderLock) {
			if (loader==null) {
				loader=createLoader();
				loader.addListener(new RowLoadListener(this));
			}
		}
	}
	void releaseLoader() {
		synchronized (loaderLock) {
			if (loader!=null) {
				loader.destroy();
				loader=null;
			}
		}
	}
}
