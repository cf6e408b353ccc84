/*
 * A name, value and flags triple whose constructor logs all three at the lowest log level.
 */
package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;

public class AttributeT {
	/**
	 * The tag comes from the runtime class, so a subclass logs under its own simple name.
	 */
	private String TAG = this.getClass().getSimpleName(); 
	
	public String name_str;
	public String value_str;
	public int flags;
			
	AttributeT(final String name_str,final String value_str,final int flags){
		this.name_str = name_str;
		this.value_str = value_str;
		this.flags = flags;
		AppLog.spam(TAG, "AttributeT(): name_str=" + name_str + ", value_str=" + value_str + ", flags=" + flags);
	}		
}
