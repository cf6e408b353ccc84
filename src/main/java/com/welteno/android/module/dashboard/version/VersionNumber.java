/*
 * Parses a dotted version string into three integers and compares versions in two ways: by major
 * and minor only, or by revision when both of those are equal.
 */
package com.welteno.android.module.dashboard.version;

import com.welteno.android.core.util.AppLog;

import java.util.StringTokenizer;

class VersionNumber {
	final int major, minor, revision;

	VersionNumber(int mj, int mn, int rev) {
		this.major=mj;
		this.minor=mn;
		this.revision =rev;
	}

	static VersionNumber fromString(String version) {
		AppLog.d("VersionInfo.Version", "fromString() ++ versionString: "+version);
		
		VersionNumber rv;
		if (version==null) rv=null;
		else {
			int maj=0, min=0, rev=0;
			
			// Dots and hyphens both split tokens, only the first three count, and an unparsable
			// token stays 0: "1.2-beta" gives 1.2.0, "3.10.7-rc1" gives 3.10.7, and an empty
			// string gives 0.0.0.
			StringTokenizer st=new StringTokenizer(version.trim(), ".-");

			if (st.hasMoreTokens())
				try {maj=Integer.parseInt(st.nextToken());}
				catch (NumberFormatException e) {AppLog.e("VersionInfo.Version", "fromString() major e: "+e);}
			if (st.hasMoreTokens()) try {min=Integer.parseInt(st.nextToken());} catch (NumberFormatException e) {AppLog.e("VersionInfo.Version", "fromString() minor e: "+e);}
			if (st.hasMoreTokens()) 
				try {rev=Integer.parseInt(st.nextToken());}
			   catch (NumberFormatException e) {AppLog.e("VersionInfo.Version", "fromString() revision e: "+e);}

			rv=new VersionNumber(maj,min,rev);
		}
		AppLog.d("VersionInfo.Version", "fromString() -- rv: "+rv);
		
		return rv;
	}
	
	/**
	 * Revision is ignored, so 2.4.0 is newer than 2.3.9, while 2.3.9 is not newer than 2.3.1.
	 */
	boolean isNewerThan(VersionNumber other) {return major>other.major||major==other.major&&minor>other.minor;}
	boolean isRevisionNewerThan(VersionNumber other) {return major==other.major&&minor==other.minor&& revision >other.revision;}
	
	@Override public String toString() {
		StringBuilder rv=new StringBuilder();
		rv.append(major).append(".").append(minor).append(".").append(revision);
		
		return rv.toString();
	}
}
