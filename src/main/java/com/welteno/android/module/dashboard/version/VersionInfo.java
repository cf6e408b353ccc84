/*
 * Pairs the installed app version with the latest published one so callers can ask whether a major
 * or minor update exists. retrieveVersionInfo reads the installed versionName from the package
 * manager and fetches the latest version string by URL scheme, and VersionNumber.fromString parses
 * both. A failed lookup, read or unknown scheme leaves that side null, and a null side makes both
 * checks return false.
 */
package com.welteno.android.module.dashboard.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.NetworkUtils;
import com.welteno.ilite.starter.connsec.ConnsecReader;

import java.util.List;

class VersionInfo {
	private final VersionNumber currentVersion, latestVersion;

	private VersionInfo(VersionNumber current, VersionNumber latest) {
		this.currentVersion=current;
		this.latestVersion=latest;
	}

	static VersionInfo retrieveVersionInfo(Context context, String versionUrl) {
		AppLog.d("VersionInfo", "retrieveVersionInfo() context: "+context+", latestVersionUrl: "+versionUrl);
		
		// Both arguments are required. The url check is repeated in getLatestVersion.
		if (context==null||versionUrl==null) throw new IllegalArgumentException();
		
		VersionNumber current=getCurrentVersion(context);
		VersionNumber latest=getLatestVersion(versionUrl);

		return new VersionInfo(current, latest);
	}
	private static VersionNumber getCurrentVersion(Context context) {
		AppLog.d("VersionInfo", "getCurrentVersion() ++ context: "+context);

		PackageInfo packageInfo=null;
		try {packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);}
		catch (PackageManager.NameNotFoundException e) {AppLog.d("VersionInfo", "AppVersion() e: "+e);}
		AppLog.d("VersionInfo", "getCurrentVersion() packageInfo: "+packageInfo);
        
		// A missing package entry gives a null current version rather than an exception.
		VersionNumber rv=packageInfo!=null?VersionNumber.fromString(packageInfo.versionName):null;
		AppLog.d("VersionInfo", "getCurrentVersion() -- rv: "+rv);
		
		return rv;
	}
	private static VersionNumber getLatestVersion(String url) {
		AppLog.d("VersionInfo", "getLatestVersion() ++ url: "+url);		
		
		if (url==null) throw new IllegalArgumentException();		

		String s;
		if (url.startsWith("imgs://")) s=readVersionFromImgs(url);
		else if (url.startsWith("http://")||url.startsWith("https://")) s=readVersionFromUrl(url);
		else {
			AppLog.w("VersionInfo", "getLatestVersion() unknown protocol");
			s=null;
		}
		
		VersionNumber rv=VersionNumber.fromString(s);
		AppLog.d("VersionInfo", "getLatestVersion() -- rv: "+rv);
		
		return rv;
	}
	private static String readVersionFromUrl(String url) {
		// Only one line is requested, so the version must be on the first line of the response.
		List <String> s=NetworkUtils.readLines(url,1);
		
		return s.isEmpty()?null:s.get(0);
	}
	private static String readVersionFromImgs(String url) {
		byte[] data=null;
		try {data=ConnsecReader.getData(url);}
		catch (Exception e) {AppLog.e("VersionInfo", "getVersionStringFromImgs() e: "+e);}
		
		// Bytes are decoded with the platform default charset; surrounding whitespace is removed
		// later by the trim in fromString.
		return data==null?null:new String(data);		
	}
	
	boolean isMajorUpdateAvailable() {
		// Only major and minor count here; a revision-only difference is left to
		// isMinorUpdateAvailable.
		boolean rv=currentVersion!=null&&latestVersion!=null?latestVersion.isNewerThan(currentVersion):false;
		AppLog.d("VersionInfo", "isMajorUpdateAvailable() rv: "+rv+", mCurrentVersion: "+currentVersion+", mLatestVersion: "+latestVersion);
		return rv;
	}
	boolean isMinorUpdateAvailable() {
		// Example: current 2.3.1 with latest 2.3.4 gives true, while latest 2.4.0 gives false,
		// since major and minor must match.
		boolean rv=currentVersion!=null&&latestVersion!=null?latestVersion.isRevisionNewerThan(currentVersion):false;
		AppLog.d("VersionInfo", "isMinorUpdateAvailable() rv: "+rv+", mCurrentVersion: "+currentVersion+", mLatestVersion: "+latestVersion);
		
		return rv;
	}
	
	@Override public String toString() {
		StringBuilder rv=new StringBuilder();
		rv.append("mCurrentVersion: ").append(currentVersion);
		rv.append(", mLatestVersion: ").append(latestVersion);
		
		return rv.toString();
	}
}
