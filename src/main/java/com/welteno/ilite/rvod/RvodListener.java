/*
 * Receives native events for a session that confirm() registered it on.
 */
package com.welteno.ilite.rvod;

import com.welteno.ilite.jni.RVODEventInfoT;

public interface RvodListener {
	void onEvent(RvodSession aSession, RVODEventInfoT aEventInfo);
}
