/*
 * Declares no constructors, so only the implicit no-argument one exists.
 */
package com.welteno.android.core.player;

public class UnsupportedSourceException extends DrmException {

	private static final long serialVersionUID = -122958971954656387L;
}
