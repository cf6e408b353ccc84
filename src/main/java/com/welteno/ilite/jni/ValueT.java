/*
 * Pairs a string value with its attribute array; the constructor logs both and reads
 * attributes.length, so it needs a non-null array.
 */
package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;

public class ValueT {

	private String TAG = getClass().getSimpleName();
	
	public String value;
	public AttributeT[] attributes;
	
	ValueT(String value, AttributeT[] attributes){
		this.value = value;
		this.attributes = attributes;
		
		AppLog.spam(TAG,"ValueT(): value="+value+", attributes="+attributes+", attributes.len="+attributes.length);
		
	}
	
}
