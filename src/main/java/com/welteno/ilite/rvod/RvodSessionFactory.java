/*
 * Public entry point that opens a named RVOD session.
 */
package com.welteno.ilite.rvod;

public final class RvodSessionFactory {
	public static RvodSession open(String aName) throws RvodException {
		return new RvodSession(aName);
	}
}
