/*
 * Holds a device UDN, a parsed physical content URI, an availability flag and an array of
 * connection descriptions, all set once by the package-private constructor and read through
 * getters. toString builds a brace-delimited summary, quoting non-null fields through a shared
 * helper and joining the connection entries with commas.
 */
package com.welteno.ilite.jni;

import com.welteno.android.core.util.AppLog;

import java.net.URI;

public class UriSelectorProvider {

	
	private boolean mAvailable;
	
	private ConnectionDescription[] mConnectionsDescriptions;
	
	private String mDeviceUdn;
	private URI mPhysicalContent;
	
	private static final String TAG = "UriSelectorProvider";
	
	UriSelectorProvider(String deviceUdn, String physicalUri,
			boolean available, ConnectionDescription[] connectionsDescriptions) {
		mDeviceUdn=deviceUdn;
		// A malformed or null URI string is only logged, so mPhysicalContent stays null and
		// construction still succeeds.
		try{
			mPhysicalContent = new URI(physicalUri);
		}
		catch (Throwable _e){
			AppLog.e(TAG, "Could not parse physical uri: \""+physicalUri+"\"!", _e);
		}
		mAvailable = available;
		mConnectionsDescriptions = connectionsDescriptions;
	}
	
	/**
	 * Writes desc:"obj" or desc:null and returns the same builder, so callers can chain the
	 * separator.
	 */
	private StringBuilder appendToStringBuilder(final StringBuilder _sb, final String desc, final Object obj){
    	_sb.append(desc).append(":");
    	if (obj!=null){
    		_sb.append("\"").append(obj).append("\"");
    	}
    	else{
    		_sb.append("null");
    	}
    	return _sb;
    }
	
	public ConnectionDescription[] getConnectionsDescriptions() {
		return mConnectionsDescriptions;
	}
	public String getDeviceUdn() {
		return mDeviceUdn;
	}
	public URI getPhysicalContent() {
		return mPhysicalContent;
	}
	public boolean isAvailable() {
		return mAvailable;
	}

	@Override
	public String toString() {

		final StringBuilder _sb = new StringBuilder();
		_sb.append("{ ");
		
		appendToStringBuilder(_sb, "deviceUDN", mDeviceUdn).append(", ");
		appendToStringBuilder(_sb, "physicalURI", mPhysicalContent).append(", ");
		_sb.append("available:").append(mAvailable).append(", ");
		
		_sb.append("connections: [ ");
		// A null array still yields an empty list, printed as "connections: [  ] }".
		if (mConnectionsDescriptions!=null){
			for (int i=0;i<mConnectionsDescriptions.length;i++){
				if (i!=0){
					_sb.append(", ");
				}
				_sb.append(mConnectionsDescriptions[i]);
			}
		}
		_sb.append(" ] }");
		
		return _sb.toString();
	}
	
	
	
}
