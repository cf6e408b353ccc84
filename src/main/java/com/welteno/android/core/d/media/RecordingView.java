/*
 * An AmcMediaView that turns item objects into ScheduledRecording instances, while containers
 * still go through the inherited createContainer. Both constructors pass their arguments straight
 * through, and onChanged only delegates to the superclass.
 */
package com.welteno.android.core.d.media;

import com.welteno.android.core.data.Identifiable;
import com.welteno.ilite.amc.AmcObject;
import com.welteno.ilite.amc.AmcView;
import com.welteno.ilite.amc.AmcViewEvent;

public class RecordingView<T extends Identifiable> extends AmcMediaView<T> {
	RecordingView(String title, int index, int length, String container, String query, String[] props, boolean isSearch) {
		super(title, index, length, container, query, props, isSearch);
	}

	RecordingView(String title, int index, int length, String container, String[] props, boolean isSearch) {
		super(title, index, length, container, props, isSearch);
	}

	@Override
	protected Identifiable createItem(AmcObject obj) {
		return new ScheduledRecording(obj);
	}

	@Override
	public synchronized void onChanged(AmcView amcView, AmcViewEvent aViewEvent) {
		super.onChanged(amcView, aViewEvent);
	}
}
