/*
 * Handler callback that applies a finished grouping, sent as message what 1 carrying a
 * GroupedServices, to its view. It holds the view weakly, so queued messages do not keep the view
 * reachable. The message counts as handled even when the view is gone or the object is not a
 * grouping.
 */
package com.welteno.android.core.media.window;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakViewCallback implements Handler.Callback {
	
	protected final WeakReference<GroupedServiceMediaView> viewRef;
	
	public WeakViewCallback(GroupedServiceMediaView view) {
		viewRef = new WeakReference<GroupedServiceMediaView>(view);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		if (msg != null) {
			switch (msg.what) {
			case 1:
				Object obj = msg.obj;
				GroupedServiceMediaView tmp = viewRef.get();
				if (obj instanceof GroupedServices && tmp != null) {
					GroupedServices result = (GroupedServices) obj;
					tmp.applyGrouping(result);
				}
				handled = true;
				break;
			}
		}
		return handled;
	}

}
