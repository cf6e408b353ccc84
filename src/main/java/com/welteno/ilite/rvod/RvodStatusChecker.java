/*
 * Turns native RVOD codes into an RvodException for any status other than OK, and creates one-shot
 * event futures.
 */
package com.welteno.ilite.rvod;

class RvodStatusChecker {
	static RvodResultFuture newFuture() {
		return new RvodEventFuture();
	}
	
	static void checkStatusCode(int ret) throws RvodException {
		checkStatus(RvodStatus.fromCode(ret));
	}
	
	static void checkStatus(RvodStatus ret) throws RvodException {
		if (ret != RvodStatus.RVOD_STATUS_OK) throw new RvodException(ret);
	}
}
