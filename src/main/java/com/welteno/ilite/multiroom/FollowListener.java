/*
 * Receives the outcome of one follow request for the followed object.
 */
package com.welteno.ilite.multiroom;

public interface FollowListener<T extends Followable> {
	public void onError(T aFollowable, MultiroomException aError);
	public void onComplete(T aFollowable);
}
