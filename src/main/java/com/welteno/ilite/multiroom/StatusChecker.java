/*
 * Turns native status codes into a MultiroomException for any status other than OK, and creates
 * the futures used to await action results.
 */
package com.welteno.ilite.multiroom;

class StatusChecker {
	static ResultFuture newResultFuture() {
		return new MultiroomResultFuture();
	}
	
	static void checkStatusCode(int ret) throws MultiroomException {
		checkStatus(MultiroomStatus.fromCode(ret));
	}
	
	static void checkStatus(MultiroomStatus ret) throws MultiroomException {
		if (ret != MultiroomStatus.MRMANAGER_STATUS_OK) throw new MultiroomException(ret);
	}
}
