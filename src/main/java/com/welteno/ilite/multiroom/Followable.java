/*
 * Supplies the type and identifier that a follow request sends natively.
 */
package com.welteno.ilite.multiroom;

public interface Followable {
	public String getFollowableType();
	public String getFollowableIdentifier();
}
