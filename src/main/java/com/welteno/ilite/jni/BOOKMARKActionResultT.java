/*
 * Carries the status code of a finished bookmark action, readable only through getStatus.
 */
package com.welteno.ilite.jni;

public class BOOKMARKActionResultT {
	private int status;

	public BOOKMARKActionResultT(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
