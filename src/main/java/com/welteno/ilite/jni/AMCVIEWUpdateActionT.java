/*
 * Holds one view update action, possibly with nested child update infos.
 */
package com.welteno.ilite.jni;

public class AMCVIEWUpdateActionT {
	public int type;

	public int new_position;
	
	public int oldPosition;

	public AMCVIEWUpdateInfoT[] children_ptr;

	public AMCVIEWUpdateActionT() {
	}
}
