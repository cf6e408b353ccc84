/*
 * Connects the Java side of the DRM agent to its JNI library. Static methods load the library,
 * initialize and tear down the agent, install licenses and PKI data, run device checks, and turn
 * native return codes into DRMAgentException with a DRMError. Public entry points named native…
 * serve requests for HTTP transfers, cached content, download reports, downloaded playlists and
 * HLS key information. State is static and shared: loaded library names, the PKI flag passed to
 * initialize, RAD and memory info read by the print methods, the error listener, and per-thread
 * caching flags and redirect chains. Methods that take a Context load the library before their
 * first native call, and two of them skip that step when the Context is null.
 */
package com.obmelia.drmagent.v2.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.obmelia.drmagent.v2.DRMAgent.DRMAgentFactory;
import com.obmelia.drmagent.v2.DRMAgentConfiguration;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMAgentVersionInfo;
import com.obmelia.drmagent.v2.DRMContent.AudioTrack;
import com.obmelia.drmagent.v2.DRMContent.DownloadAndPlayRequest;
import com.obmelia.drmagent.v2.DRMContent.SubtitleTrack;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.DRMLogLevel;
import com.obmelia.drmagent.v2.GenerateJoinDomainChallengeResponse;
import com.obmelia.drmagent.v2.HTTPConnectionHelper.RequestType;
import com.obmelia.drmagent.v2.InstallEntitlementRequest.InstallEntitlementRequestType;
import com.obmelia.drmagent.v2.InstallEntitlementResponse;
import com.obmelia.drmagent.v2.InstallEntitlementResponse.InstallEntitlementResponseType;
import com.obmelia.drmagent.v2.PKIType;
import com.obmelia.drmagent.v2.RetrieveJoinedDomainsResponse;
import com.obmelia.drmagent.v2.SecureDeviceResult;
import com.obmelia.drmagent.v2.internal.cache.CacheManager;
import com.obmelia.drmagent.v2.internal.cache.CachedMediaContent;
import com.obmelia.drmagent.v2.internal.playlist.Attribute;
import com.obmelia.drmagent.v2.internal.playlist.HlsMediaDescriptor;
import com.obmelia.drmagent.v2.internal.playlist.MediaType;
import com.obmelia.drmagent.v2.internal.playlist.PlaylistGeneratingCallback;
import com.obmelia.drmagent.v2.internal.http.ConnectionFactory.ConnectionRequest;
import com.obmelia.drmagent.v2.internal.http.HttpDataRetriever.RequestMethod;
import com.obmelia.drmagent.v2.internal.pool.ObjectPool;
import com.obmelia.drmagent.v2.internal.qosevents.DownloadEvent;
import com.obmelia.drmagent.v2.internal.threading.Checks;
import com.obmelia.drmagent.v2.internal.threading.StreamBufferUtils;
import com.obmelia.drmagent.v2.qos.QOSInfo.DownloadClientType;
import com.obmelia.drmagent.v2.qos.QOSInfo.DownloadedDataFragment;
import com.obmelia.drmagent.v2.qos.QOSInfo.MediaFragment;
import com.obmelia.drmagent.v2.qos.QOSInfo.MediaFragmentDownload;
import com.obmelia.drmagent.v2.utils.AudioTrackHelper;
import com.obmelia.drmagent.v2.utils.SubtitleTrackHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

public class DRMAgentNativeBridge {
	/**
	 * Receives the errors that the native layer reports and gives it the agent's configuration.
	 */
	public interface AgentCallback {
		DRMAgentConfiguration getAgentConfiguration();

		void onNativeError(int errorCode, String url);

		void onError(DRMError error, URI uri);
	}

	/**
	 * Buffers taken here go back through returnByteBufferToPool; nativeMakeHttpRequestCallback
	 * fills pooled buffers with response bodies and releases them itself only when the request
	 * fails.
	 */
	public static ByteBuffer acquireByteBufferFromPool(int capacity) {
		return ObjectPool.getByteBufferPool().acquireWithParameter(capacity);
	}

	/**
	 * Copies parsed header pairs into the request map, one value each. Any name starting with
	 * "Host" is dropped, and the test is case-sensitive. Because put replaces, a later pair with
	 * the same name overwrites an earlier one and also any entry the HTTP helper added first. Each
	 * pair needs at least two elements.
	 */
	private static void addHeaders(Map<String, List<String>> request,
			List<String[]> headers) {
		for (String[] pair : headers) {
			if (!pair[0].startsWith("Host"))
				request.put(pair[0], Arrays.asList(pair[1]));
		}
	}

	public static native ByteBuffer createByteBuffer(int initialCapacity);

	/**
	 * Builds the part of the cache key that, together with origin, identifies a request, so the
	 * retrieve and store paths must derive it the same way or lookups miss. The cases are checked
	 * in order. A target equal to origin gives "MEDIA-DESCRIPTOR" if it contains ".ism/manifest",
	 * and null otherwise. HLS content, or a target containing .m3u8, .ts, .aac, .webvtt or .vtt
	 * anywhere in the lower-cased URL, keeps the URL itself. Anything else becomes "GET: " plus
	 * the URL. Because && binds tighter than ||, the extension tests apply even when dc is null.
	 */
	private static String createDifferentiator(DRMContentImpl dc, String origin,
			String targetURL) {
		String lowerCaseURL = targetURL.toLowerCase();
		String differentiator = targetURL;
		if (origin.equals(targetURL)) {
			if (lowerCaseURL.contains(".ism/manifest"))
				differentiator = "MEDIA-DESCRIPTOR";
			else
				differentiator = null;
		} else if (dc != null
				&& dc.getDRMContentFormat() == DRMContentFormat.HTTP_LIVE_STREAMING
				|| lowerCaseURL.contains(".m3u8")
				|| lowerCaseURL.contains(".ts")
				|| lowerCaseURL.contains(".aac")
				|| lowerCaseURL.contains(".webvtt")
				|| lowerCaseURL.contains(".vtt")) {
			// Playlist and segment requests keep their URL as differentiator
		} else
			differentiator = "GET: " + targetURL;
		return differentiator;
	}

	/**
	 * Asks the native layer to clean up its DRM data store.
	 * 
	 * @throws DRMAgentException
	 *             on failure
	 */
	public static void databaseStoreCleanup() {
		// Only -1 from the native call counts as failure; any other value is treated as success.
		if (nativeDatabaseStoreCleanup() == -1)
			throw new DRMAgentException("nativeDatabaseStoreCleanup() failed");
	}

	/**
	 * Resets the native layer's DRM data store.
	 * 
	 * @throws DRMAgentException
	 *             on failure
	 */
	public static void databaseStoreReset(Context context) {
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"Performing database store reset");
		// A null Context skips library loading, so the library must already have been loaded by an
		// earlier call.
		if (context != null)
			loadAgentLibrary(context);
		if (nativeDatabaseStoreReset() == -1)
			throw new DRMAgentException("nativeDatabaseStoreReset() failed");
	}

	/**
	 * Affects only the calling thread, because the flag is a ThreadLocal.
	 * nativeMakeHttpRequestCallback uses the cache when either this flag or the in-memory flag is
	 * set.
	 */
	public static void disableHTTPCachingForThread() {
		httpCachingEnabled.set(false);
	}

	/**
	 * Turns off only the in-memory flag; if httpCachingEnabled is still set on this thread,
	 * caching stays on.
	 */
	public static void disableInMemoryHTTPCachingForThread() {
		inMemoryHttpCachingEnabled.set(false);
	}

	/**
	 * Wraps any exception from the native call in a DRMAgentException that keeps its message and
	 * has it as cause.
	 */
	public static RetrieveJoinedDomainsResponse[] domainsGetInfo(long contextHandle) {
		try {
			return nativeDomainsGetInfo(contextHandle);
		} catch (Exception e) {
			DRMUtilities.logError("DRMAgentNativeBridge",
					"Error while retrieving domains info", e);
			throw new DRMAgentException(
					"Error while retrieving domains info: " + e.getMessage(),
					e);
		}
	}

	/**
	 * Turns caching on for the calling thread only.
	 */
	public static void enableHTTPCachingForThread() {
		httpCachingEnabled.set(true);
	}

	public static void enableInMemoryHTTPCachingForThread() {
		inMemoryHttpCachingEnabled.set(true);
	}

	public static native void free(long startAddress);

	/**
	 * Uses the same wrapping as domainsGetInfo; size is passed through with the stream without
	 * being checked here.
	 */
	public static GenerateJoinDomainChallengeResponse generateJoinDomainChallenge(
			long contextHandle, InputStream licenseDataStream, int size,
			String joinDomainFriendlyName, String customData) {
		try {
			return nativeGenerateJoinDomainChallenge(contextHandle,
					licenseDataStream, size, joinDomainFriendlyName, customData);
		} catch (Exception e) {
			DRMUtilities.logError("DRMAgentNativeBridge",
					"Error while retrieving joinDomain challenge", e);
			throw new DRMAgentException(
					"Error while retrieving joinDomain challenge: "
							+ e.getMessage(), e);
		}
	}

	/**
	 * Looks for prefix plus tab plus ": " anywhere first, then for newline plus prefix plus ": ",
	 * and returns the text up to the next newline. Example: in "model name\t: ARMv7 rev 1\n", the
	 * prefix "model name" yields "ARMv7 rev 1". The value must be followed by a newline, which
	 * readCPUInfo ensures by appending one to every line; without it, substring would get -1 as
	 * its end and throw.
	 */
	private static String getCPUInfoField(String cpuinfo, String prefix) {
		String pref = prefix + "\t: ";
		int start = cpuinfo.indexOf(pref);
		if (start < 0) {
			pref = "\n" + prefix + ": ";
			start = cpuinfo.indexOf(pref);
			if (start < 0)
				return null;
		}
		start += pref.length();
		int end = cpuinfo.indexOf("\n", start);
		return cpuinfo.substring(start, end);
	}

	public static int getLastError() {
		return nativeGetLastError();
	}

	/**
	 * nameUUIDFromBytes derives an MD5-based version 3 UUID. The same native ID bytes therefore
	 * always give the same UUID, but the UUID does not contain the bytes themselves.
	 */
	public static UUID getPlayReadyDeviceID() {
		return UUID.nameUUIDFromBytes(nativeGetPlayReadyDeviceID());
	}

	/**
	 * MemoryInfo.totalMem exists only from API 16 (JELLY_BEAN), and keeping the field access in a
	 * separate method keeps it off the older path.
	 */
	private static String getTotalMemoryAvailable(ActivityManager.MemoryInfo mi) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			return "Not Available";
		else
			return getTotalMemoryCompatV16(mi);
	}

	private static String getTotalMemoryCompatV16(ActivityManager.MemoryInfo mi) {
		return DRMUtilities.formatBytes(mi.totalMem);
	}

	private static boolean initialized = false;

	/**
	 * Set by installPKI after a successful load, passed to nativeInitializeAgent, and cleared by
	 * uninitialize and release. PKI therefore has to be installed before initialize for the native
	 * layer to be told it is present.
	 */
	private static boolean pkiInstalled = false;

	/**
	 * Created fresh by initialize and handed to nativeInitializeAgent. printRADInfo reads its
	 * fields, so it needs initialize to have run and release not to have cleared it.
	 */
	private static RADInfo radInfo;

	/**
	 * Holds the last non-null MemoryInfo given to printVersionInfo; a later call with null reuses
	 * it.
	 */
	private static ActivityManager.MemoryInfo memoryInfo;

	/**
	 * Receives errors from both nativeErrorCallback methods and supplies the configuration that
	 * nativePlaylistDownloadedCallback reads. While it is null, errors are only logged and
	 * downloaded playlists are not processed.
	 */
	static AgentCallback errorCallbackListener;

	/**
	 * Sets the log level and loads the library, then initializes the native agent with the app
	 * data dir, the native library dir, the device ID, the log level ordinal, the cas bytes, the
	 * PKI flag and a new RADInfo. The int handle it returns is widened to long. A
	 * NativeLayerException carrying one of four known DRMErrors is rethrown with that DRMError;
	 * any other becomes a DRMAgentException carrying only its message.
	 */
	public static long initialize(Context context, byte[] cas,
			DRMLogLevel logLevel) {
		DRMUtilities.setLogLevel(logLevel);

		loadAgentLibrary(context);

		String applicationPath = DRMUtilities.getAppDataDir(context);
		radInfo = new RADInfo();
		// Used only if getNativeLibDir throws.
		String nativeLibrariesPath = "/system/lib/";
		try {
			nativeLibrariesPath = DRMUtilities.getNativeLibDir(context);
		} catch (Exception e) {
			DRMUtilities.logWarning("DRMAgentNativeBridge",
					"Unable to find application directory, will default to "
							+ nativeLibrariesPath);
		}
		try {
			int handle = nativeInitializeAgent(applicationPath,
					nativeLibrariesPath,
					DRMUtilities.retrieveDeviceId(context),
					logLevel.ordinal(), cas, pkiInstalled, radInfo);
			return handle;
		} catch (NativeLayerException e) {
			switch (e.getDRMError()) {
			case API_USAGE_EXPIRED:
				throw new DRMAgentException("API usage expired",
						DRMError.API_USAGE_EXPIRED);
			case DEVICE_NOT_TIED:
				throw new DRMAgentException("Device not tied",
						DRMError.DEVICE_NOT_TIED);
			case RAD_PARSE_ERROR:
				throw new DRMAgentException("Error parsing RAD",
						DRMError.RAD_PARSE_ERROR);
			case DRM_DATABASE_KEY_MISMATCH:
				throw new DRMAgentException("Could not unlock DRM store",
						DRMError.DRM_DATABASE_KEY_MISMATCH);
			default:
				throw new DRMAgentException(
						"Failed to initialize the DRM Agent: " + e.getMessage());
			}
		}
	}

	/**
	 * Passes the stream and the ordinal of the request type to native code, which fills the
	 * response holder. The holder is read only after a code that counts as success.
	 */
	public static InstallEntitlementResponse installLicense(long contextHandle,
			InputStream licenseDataStream, int size,
			InstallEntitlementRequestType entitlementRequestType,
			String friendlyName, String customData) {
		NativeInstallLicenseResponseHolder response = new NativeInstallLicenseResponseHolder();
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"Calling nativeInstallDrmData() with EntitlementRequestType: "
						+ entitlementRequestType.name() + " (ordinal: "
						+ entitlementRequestType.ordinal()
						+ "), joinDomainFriendlyName: " + friendlyName
						+ ", custom data: " + customData);

		int errorCode = nativeInstallDrmData(contextHandle, licenseDataStream,
				size, entitlementRequestType.ordinal(), friendlyName,
				customData, response);

		// 0, -11 and -12 all count as success. Other codes map -44 to IO_NETWORK_ERROR, -49 to
		// IO_HTTP_ERROR and -50 to ENTITLEMENT_PROCESSING_ERROR, and anything else to
		// GENERAL_DRM_ERROR. Example: -7 throws with GENERAL_DRM_ERROR and the message "Error
		// installing entitlement: -7".
		if (errorCode != 0 && errorCode != -11 && errorCode != -12) {
			DRMError drmError = DRMError.GENERAL_DRM_ERROR;
			switch (errorCode) {
			case -44:
				drmError = DRMError.IO_NETWORK_ERROR;
				break;
			case -50:
				drmError = DRMError.ENTITLEMENT_PROCESSING_ERROR;
				break;
			case -49:
				drmError = DRMError.IO_HTTP_ERROR;
				break;
			}
			throw new DRMAgentException("Error installing entitlement: "
					+ errorCode, drmError);
		}

		// Runs after every successful install, and its boolean result is ignored, so a failed
		// shakedown does not fail the install.
		systemShakedown();

		InstallEntitlementResponse result = new InstallEntitlementResponse();
		result.setInstallEntitlementResponseBuffer(response.responseData);
		result.setInstallEntitlementResponseType(InstallEntitlementResponseType
				.valueOf(response.responseType));
		return result;
	}

	/**
	 * Loads the provided PKI package into the DRM Agent.
	 * 
	 * @throws DRMAgentException
	 *             if the PKI could not be loaded
	 */
	public static void installPKI(Context context, PKIType pkiPackage,
			InputStream inputStream) {
		DRMUtilities.logDebug("DRMAgentNativeBridge", "Importing PKI");

		String databasePath = DRMUtilities.getAppDataDir(context);
		loadAgentLibrary(context);

		try {
			// Reads the whole stream into memory and closes it before the native call. Only -1
			// from that call is treated as failure.
			byte[] buffer = readBytes(inputStream);
			inputStream.close();
			int error = nativeLoadPkiCredentials(buffer, buffer.length,
					pkiPackage.ordinal(), databasePath);
			if (error == -1) {
				throw new DRMAgentException("Error installing PKI: " + error,
						DRMError.PKI_INSTALLATION_INVALID_DATA);
			}
		} catch (DRMAgentException e) {
			// A DRMAgentException is rethrown unchanged so its DRMError survives; any other
			// exception becomes PKI_INSTALLATION_INVALID_DATA.
			throw e;
		} catch (Exception e) {
			throw new DRMAgentException("Error installing PKI: "
					+ e.getMessage(), DRMError.PKI_INSTALLATION_INVALID_DATA);
		}
		// Reached only on success; initialize passes this flag on to native code.
		pkiInstalled = true;
	}

	/**
	 * Any result of the root-detection feature check other than SUCCESS throws. The method then
	 * returns false as soon as either blacklist scan finds something, without asking native code.
	 * Otherwise the device counts as secure when nativeIsSecureDevice returns non-zero.
	 */
	public static boolean isSecureDevice(Context context) {
		loadAgentLibrary(context);
		// Handle 0 is passed here, unlike performSecureDeviceCheck, which passes the caller's
		// handle.
		DRMError error = NativeErrorCode
				.toDRMError(nativeVerifyRootDetectionSupportFeature(0));
		if (error != DRMError.SUCCESS) {
			switch (error) {
			case NOT_SUPPORTED:
				throw new DRMAgentException("Root-check not supported", error);
			case RAD_PARSE_ERROR:
				throw new DRMAgentException("Error parsing RAD", error);
			default:
				throw new DRMAgentException("Unexpected error", error);
			}
		}

		List<String> blackListedPackages = BlacklistScanner
				.scanJavaPackages(context);
		if (blackListedPackages.size() != 0)
			return false;

		List<String> blackListedApplications = BlacklistScanner
				.scanInstalledApplications(context);
		if (blackListedApplications.size() != 0)
			return false;

		return (nativeIsSecureDevice() != 0);
	}

	/**
	 * A non-zero native result means trusted. With a null Context, the library must already be
	 * loaded.
	 */
	public static boolean isTimeTrusted(Context context) {
		if (context != null)
			loadAgentLibrary(context);
		return nativeIsTimeTrusted() != 0;
	}

	/**
	 * Records library names that have loaded. It is guarded by the class lock that both
	 * loadAgentLibrary methods hold, and entries are only ever added with true.
	 */
	private static Map<String, Boolean> loadedLibraries = new HashMap<String, Boolean>();

	/**
	 * Below API 16, only the plain library is tried, with errors logged. From API 16 on, the two
	 * exoplayer builds are tried silently first; if neither loads, the resulting exception is
	 * caught and the plain library is tried with logging.
	 */
	private static synchronized void loadAgentLibrary(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			loadAgentLibrary(context, false, "libdrmagent_downloadable_jni.so");
		else {
			try {
				loadAgentLibrary(context, true,
						"libdrmagent_downloadable_exoplayer_jni.so",
						"libdrmagent_downloadable_jni_exoplayer.so");
			} catch (Exception e) {
				loadAgentLibrary(context, false,
						"libdrmagent_downloadable_jni.so");
			}
		}
	}

	/**
	 * Returns at once if any of the given names is already recorded as loaded. Otherwise each name
	 * is tried in order, and the first one that loads is recorded and ends the loop; if none
	 * loads, the method throws NATIVE_LIBRARY_LOAD_ERROR. silentMode only suppresses some of the
	 * error logging and does not change the loading steps.
	 */
	public static synchronized void loadAgentLibrary(Context context,
			boolean silentMode, String... names) {
		for (String name : names) {
			Boolean b = loadedLibraries.get(name);
			if (b != null && b) {
				DRMUtilities.logDebug("DRMAgentNativeBridge",
						"Library %s already loaded, will skip this time", name);
				return;// Already loaded
			}
		}

		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"Request to load agent library");

		// Fallback directory, used when the app's native library directory cannot be determined.
		String appNativeLibrariesDir = "/system/lib/";
		boolean loadSuccess = false;
		try {
			appNativeLibrariesDir = DRMUtilities.getNativeLibDir(context);
		} catch (Exception e) {
			if (!silentMode) {
				DRMUtilities.logError(
						"DRMAgentNativeBridge",
						"Error loading native library directory: + "
								+ e.getMessage());
				DRMUtilities.logError("DRMAgentNativeBridge",
						"Will fall back to system loading using: "
								+ appNativeLibrariesDir);
			}
		}

		for (String name : names) {
			File file = new File(appNativeLibrariesDir, name);
			// A name missing from the directory is skipped outright. The /system/lib/ and
			// System.loadLibrary fallbacks below therefore run only for a file that exists but
			// fails to load.
			if (!file.exists()) {
				DRMUtilities
						.logWarning(
								"DRMAgentNativeBridge",
								"Attempt to load DRM agent native library from "
										+ file.getAbsolutePath()
										+ " failed, file does not exist");
				continue;
			}

			DRMUtilities.logDebug("DRMAgentNativeBridge",
					"Attempting to load DRM agent native library from: "
							+ file.getAbsolutePath());
			try {
				loadLibraryAtPath(file);
				loadSuccess = true;
			} catch (Throwable t) {
				if (!silentMode) {
					DRMUtilities.logError("DRMAgentNativeBridge",
							"Error loading library: " + t.getMessage(), t);
					DRMUtilities.logWarning("DRMAgentNativeBridge",
							"Could not load from provided native library directory, will try system");
				}
				// As emergency fall-back, try loading from /system/lib/
				file = new File("/system/lib/" + name);
				try {
					loadLibraryAtPath(file);
					loadSuccess = true;
				} catch (Throwable t2) {
					if (!silentMode) {
						DRMUtilities.logError("DRMAgentNativeBridge",
								"Error loading library: " + t2.getMessage(), t2);
						DRMUtilities
								.logWarning(
										"DRMAgentNativeBridge",
										"Could not load from provided native library directory, will plain load - this is not ideal - will attempt to load %s",
										name.substring(3, name.length() - 3));
					}
					// Example: "libdrmagent_downloadable_jni.so" is requested by the name
					// "drmagent_downloadable_jni", and the system maps that back to the library's
					// file name.
					try {
						// Lastly: let the system resolve the library by name
						System.loadLibrary(name.substring(3, name.length() - 3));// Remove
																			// lib
																			// prefix
																			// and
																			// .so
																			// suffix
						loadSuccess = true;

						DRMUtilities
								.logWarning("DRMAgentNativeBridge",
										"Native library loaded via plain load, not ideal but works for now");
					} catch (Throwable t3) {
						if (!silentMode)
							DRMUtilities.logError("DRMAgentNativeBridge",
									"Could not load native library: "
											+ t3.getMessage(), t3);
					}
				}
			}

			// Once the name is recorded, later calls whose list contains it return early.
			if (loadSuccess) {
				loadedLibraries.put(name, true);
				DRMUtilities.logDebug("DRMAgentNativeBridge",
						"Library %s loaded successfully", name);
				break;
			}
		}

		// Reached when no name loaded, including when every file was missing.
		if (!loadSuccess)
			throw new DRMAgentException("Could not load native library",
					DRMError.NATIVE_LIBRARY_LOAD_ERROR);
	}

	/**
	 * Checks existence and then readability first, so each case throws with its own DRMError. An
	 * Error from System.load, such as UnsatisfiedLinkError, is logged and wrapped as
	 * NATIVE_LIBRARY_LOAD_ERROR with the Error as cause.
	 */
	private static void loadLibraryAtPath(File file) {
		if (!file.exists())
			throw new DRMAgentException("Native library not found: " + file,
					DRMError.IO_FILE_NOT_FOUND);
		if (!file.canRead())
			throw new DRMAgentException("Native library can not be read: "
					+ file, DRMError.IO_FILE_ACCESS_DENIED);

		// Load the library
		try {
			DRMUtilities.logDebug("DRMAgentNativeBridge",
					"Loading DRM agent native library from: "
							+ file.getAbsolutePath());
			System.load(file.getAbsolutePath());
			DRMUtilities.logDebug("DRMAgentNativeBridge",
					"DRM agent native library successfully loaded from: "
							+ file.getAbsolutePath());
		} catch (Error e) {
			DRMUtilities
					.logError(
							"DRMAgentNativeBridge",
							"Error occurred while loading native library: "
									+ e.getMessage(), e);
			throw new DRMAgentException(
					"Error occurred while loading native library: "
							+ e.getMessage(),
					DRMError.NATIVE_LIBRARY_LOAD_ERROR, e);
		}
	}

	private static native int nativeDatabaseStoreCleanup();

	private static native int nativeDatabaseStoreReset();

	private static native RetrieveJoinedDomainsResponse[] nativeDomainsGetInfo(
			long contextHandle);

	/**
	 * Logs the integer error and URL and forwards them to errorCallbackListener. Anything the
	 * listener throws is logged and not rethrown.
	 */
	public static void nativeErrorCallback(int errorCode, String url) {
		try {
			DRMUtilities.logWarning("DRMAgentNativeBridge",
					"Error callback invoked: error=" + errorCode + " url="
							+ url);
			if (errorCallbackListener != null) {
				errorCallbackListener.onNativeError(errorCode, url);
			} else
				DRMUtilities
						.logWarning("DRMAgentNativeBridge",
								"No error callback listener available to handle error!");
		} catch (Throwable t) {
			DRMUtilities.logError("DRMAgentNativeBridge",
					"Error while propagating error callback: " + t.getMessage(), t);
		}
	}

	/**
	 * Works like the int overload but converts the URL to a URI first. If that conversion fails,
	 * the listener still receives the error, with a null URI.
	 */
	public static void nativeErrorCallback(DRMError errorCode, URL url) {
		try {
			DRMUtilities.logWarning("DRMAgentNativeBridge",
					"Error callback invoked: error=" + errorCode + " url="
							+ url);
			URI uri = null;
			if (url != null) {
				try {
					uri = url.toURI();
				} catch (URISyntaxException e) {
					DRMUtilities.logError("DRMAgentNativeBridge",
							"Error while converting url: " + e.getMessage(),
							e);
				}
			}
			if (errorCallbackListener != null) {
				errorCallbackListener.onError(errorCode, uri);
			} else
				DRMUtilities
						.logWarning("DRMAgentNativeBridge",
								"No error callback listener available to handle error!");
		} catch (Throwable t) {
			DRMUtilities.logError("DRMAgentNativeBridge",
					"Error while propagating error callback: " + t.getMessage(), t);
		}
	}

	private static native GenerateJoinDomainChallengeResponse nativeGenerateJoinDomainChallenge(
			long contextHandle, InputStream licenseDataStream, int size,
			String joinDomainFriendlyName, String customData);

	private static native int nativeGetLastError();

	private static native byte[] nativeGetPlayReadyDeviceID();

	/**
	 * Answers reads of cached content and returns the bytes, or null on a miss or on any
	 * exception. A master-playlist request for HLS content with variants gets a newly generated
	 * playlist. Other HLS playlists are served straight from the cache when present, and
	 * everything else goes through the wait-and-lookup path below.
	 */
	public static byte[] nativeHttpRetrieveCachedData(Object drmContent,
			String origin, String targetURL, long offset, long size) {
		try {
			URI url = URI.create(targetURL);
			// The content must be a DRMContentImpl; a failed cast or a null content ends in the
			// catch below and yields null.
			DRMContentImpl content = (DRMContentImpl) drmContent;
			if (content.getDRMContentFormat() == DRMContentFormat.HTTP_LIVE_STREAMING
					&& url.getPath().endsWith("m3u8")) {
				HlsMediaDescriptor playlist = content.getHlsPlaylist();
				// Needs the target to equal origin and the descriptor to list variants; otherwise
				// the cache is consulted instead.
				if (origin.equals(targetURL) && playlist.hasVariants()) {
					// Generate a master playlist limited to the requested
					// tracks and quality level
					DownloadAndPlayRequest request = content
							.getDownloadAndPlayRequest();
					PlaylistGeneratingCallback generator = new PlaylistGeneratingCallback();
					generator.onPlaylistStart(url.toURL(), 1000);
					generator.setVersion(4);
					List<HlsMediaDescriptor> renditions = playlist.getRenditions();
					// One descriptor is reused for every generator callback. Only streamInfTag
					// changes between the rendition calls, and the variant call also sets the
					// media URI, so each callback sees just the values set right before it.
					HlsMediaDescriptor mediaEntry = new HlsMediaDescriptor(
							playlist.getUrl(), false);
					// A null subtitle list counts as empty, so no SUBTITLES group is referenced.
					List<SubtitleTrack> subtitleTracks = request.mSubtitleTracks != null ? request.mSubtitleTracks : Collections.<SubtitleTrack>emptyList();
					// Each requested track adds at most one EXT-X-MEDIA entry, taken from the
					// first matching rendition. A track with no match adds nothing, yet the
					// variant still references "subs", because that depends only on the request
					// list being non-empty.
					for (SubtitleTrack track : subtitleTracks) {
						for (HlsMediaDescriptor rendition : renditions) {
							if (rendition.getType() == MediaType.SUBTITLES
									&& SubtitleTrackHelper.isSame(
											rendition.getSubtitleTrack(), track)) {
								mediaEntry.streamInfTag = rewritePlayListTag(rendition,
										"SUBTITLES", "subs");
								generator.onMediaRendition(mediaEntry);
								break;
							}
						}
					}
					// Audio renditions go into the "audio" group in the same way subtitles go into
					// "subs".
					List<AudioTrack> audioTracks = request.mAudioTracks;
					for (AudioTrack track : audioTracks) {
						for (HlsMediaDescriptor rendition : renditions) {
							if (rendition.getType() == MediaType.AUDIO
									&& AudioTrackHelper.isSame(
											rendition.getAudioTrack(), track)) {
								mediaEntry.streamInfTag = rewritePlayListTag(rendition,
										"AUDIO", "audio");
								generator.onMediaRendition(mediaEntry);
								break;
							}
						}
					}
					// The chosen variant supplies the bandwidth and the remaining attributes for
					// the new STREAM-INF line.
					HlsMediaDescriptor variant = playlist
							.findVariant(request.mVideoQualityLevel);
					Map<String, Attribute> attributes = variant.getAttributes();
					StringBuilder streamInf = new StringBuilder(
							"#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=");
					streamInf.append(variant.getBandwidth());
					if (!subtitleTracks.isEmpty()) {
						streamInf.append(",SUBTITLES=\"subs\"");
					}
					if (!audioTracks.isEmpty()) {
						streamInf.append(",AUDIO=\"audio\"");
					}
					// Example: a variant with bandwidth 800000 and attributes RESOLUTION=640x360
					// and AUDIO="aac", with one requested audio track, yields
					// "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000,AUDIO="audio",RESOLUTION=640x360".
					// The original AUDIO reference is dropped because the new group replaces it.
					for (Map.Entry<String, Attribute> attribute : attributes
							.entrySet()) {
						if (!"GROUP-ID".equals(attribute.getKey())
								&& !"AUTOSELECT".equals(attribute.getKey())
								&& !"DEFAULT".equals(attribute.getKey())
								&& !"SUBTITLES".equals(attribute.getKey())
								&& !"AUDIO".equals(attribute.getKey())) {
							streamInf.append(',');
							streamInf.append(attribute.getKey());
							streamInf.append('=');
							streamInf.append(attribute.getValue().value);
						}
					}
					mediaEntry.streamInfTag = streamInf.toString();
					mediaEntry.setMediaUri(variant.getMediaUri());
					generator.onVariantPlaylist(mediaEntry);
					byte[] generated = generator.getPlaylistBytes();
					// Checks.checkCondition is applied to the generated bytes being non-null and
					// non-empty before they are returned. Any exception it raises lands in the
					// catch below and the result is null.
					Checks.checkCondition(generated != null);
					Checks.checkCondition(generated.length > 0);
					return generated;
				}
				// Other playlists are looked up under the key derived with the content. If found,
				// they are returned without the wait below.
				CachedMediaContent mediaContent = CacheManager
						.loadMediaContent(CacheManager.buildKey(origin,
								createDifferentiator(content, origin, targetURL),
								null));
				if (mediaContent != null) {
					return mediaContent.getData();
				}
			}

			// From here the same key is used for the wait, and a miss falls through to a second
			// key built without the content.
			String differentiator = createDifferentiator(content, origin,
					targetURL);
			String key = CacheManager.buildKey(origin, differentiator, null);
			// If startDownload refuses the key, the loop polls containsItem every 200 ms. The
			// do-while runs at most 51 times, because retriesLeft-- > 0 is tested after each sleep
			// starting from 50, so the wait lasts at most about 10.2 seconds.
			if (!CacheManager.startDownload(key)) {
				// Wait...
				boolean foundMediaContent = false;
				int retriesLeft = 50;
				do {
					try {
						Thread.sleep(200);
						if (CacheManager.containsItem(key)) {
							foundMediaContent = true;
							break;
						}
					} catch (InterruptedException e) {
						DRMUtilities
								.logError(
										"DRMAgentNativeBridge",
										"Interrupted while waiting for cached entry"
												+ e.getMessage(), e);
						throw e;
					}
				} while (retriesLeft-- > 0);

				// The logged wait is (50 - retriesLeft) × 200 ms. That is 10200 ms when nothing
				// appears, since retriesLeft ends at -1. When the item is found after k polls it
				// shows (k - 1) × 200, because the break skips the decrement.
				DRMUtilities.logDebug(
						"DRMAgentNativeBridge",
						"Content is no"
								+ (foundMediaContent ? "w" : "t")
								+ " cached after waiting for %d ms. ",
						50 * 200 - retriesLeft * 200);

				if (!foundMediaContent) {
					CacheManager.containsItem(key);
				}
			} else
				CacheManager.finishDownload(key);

			CachedMediaContent mediaContent = CacheManager
					.loadMediaContent(key);
			// nativeHttpStoreCachedData keys the data it stores without the content
			if (mediaContent == null)
				mediaContent = CacheManager.loadMediaContent(CacheManager.buildKey(origin,
						createDifferentiator(null, origin, targetURL), null));
			if (mediaContent != null) {
				return mediaContent.getData();
			}
		} catch (Exception e) {
			DRMUtilities.logError("DRMAgentNativeBridge",
					"Error while attempting to retrieve cached data: "
							+ e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Stores the whole data array under a key built from origin and a differentiator derived
	 * without content, with response code 200, an empty method string and no headers. offset, size
	 * and totalSize appear only in the log. The method always returns null, and failures are only
	 * logged.
	 */
	public static String nativeHttpStoreCachedData(String origin,
			String targetURL, long offset, long size, long totalSize, byte[] data) {
		try {
			DRMUtilities
					.logDebug("DRMAgentNativeBridge",
							"Storing cached data for %s (%s) - %d/%d/%d/%d",
							targetURL, origin, offset, size, totalSize,
							data.length);

			String differentiator = createDifferentiator(null, origin,
					targetURL);
			CachedMediaContent mc = CacheManager.createMediaContent(CacheManager
					.buildKey(origin, differentiator, null), "", 200, null,
					data.length, data);
			CacheManager.storeItem(mc);
		} catch (Exception e) {
			DRMUtilities.logError("DRMAgentNativeBridge",
					"Error while attempting to retrieve cached data: "
							+ e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Per-thread switch read by nativeMakeHttpRequestCallback. Each thread starts with caching off
	 * until enableHTTPCachingForThread runs on it.
	 */
	static ThreadLocal<Boolean> httpCachingEnabled = new ThreadLocal<Boolean>() {

		@Override
		protected Boolean initialValue() {
			return false;
		}
	};

	/**
	 * Holds the URLs seen in the current redirect sequence on this thread.
	 * nativeMakeHttpRequestCallback seeds it on the first redirect and empties it when that
	 * outermost call returns, so a repeated URL shows up as a loop.
	 */
	private static final ThreadLocal<Set<String>> redirectChain = new ThreadLocal<Set<String>>() {

		@Override
		protected Set<String> initialValue() {
			return new HashSet<String>();
		}
	};

	/**
	 * Second per-thread switch with the same effect on nativeMakeHttpRequestCallback; either flag
	 * turns caching on.
	 */
	static ThreadLocal<Boolean> inMemoryHttpCachingEnabled = new ThreadLocal<Boolean>() {

		@Override
		protected Boolean initialValue() {
			return false;
		}
	};

	private static native int nativeInitializeAgent(
			String applicationDataPath, String nativeLibrariesPath,
			String deviceId, int logLevel, byte[] cas, boolean pkiInitialized,
			RADInfo radInfo);

	private static native int nativeInstallDrmData(long contextHandle,
			InputStream licenseDataStream, int size,
			int entitlementRequestType, String friendlyName, String customData,
			NativeInstallLicenseResponseHolder response);

	private static native int nativeIsDeviceRooted();

	private static native int nativeIsSecureDevice();

	private static native int nativeIsTimeTrusted();

	private static native int nativeLoadPkiCredentials(byte[] signature,
			int type, int magnitude, String credentials);

	/**
	 * Performs one HTTP request and returns an HttpRequestCallbackResponse for every failure
	 * except an unknown method name. On success the holder carries the code, the header text and a
	 * pooled body buffer flipped for reading. On failure it has null headers, no buffer, length 0
	 * and mJNIError -49, -52 or -44. When caching is on for the thread, a cached response for the
	 * same URL, method and header string is served without network access, and new 200 and 206
	 * responses are stored.
	 */
	public static Object nativeMakeHttpRequestCallback(String url,
			String requestMethod, String headers, byte[] requestBody) {
		HttpRequestCallbackResponse responseHolder = new HttpRequestCallbackResponse();
		// valueOf runs before the try, so an unknown method name throws IllegalArgumentException
		// to the caller instead of becoming an error code.
		RequestMethod method = RequestMethod.valueOf(requestMethod);
		try {
			boolean loaded = false;
			// The key includes the raw header string, so the same URL requested with different
			// headers is cached separately.
			String key = CacheManager.buildKey(url, requestMethod, headers);
			boolean cachingEnabled = httpCachingEnabled.get()
					|| inMemoryHttpCachingEnabled.get();
			if (cachingEnabled && CacheManager.containsItem(key)) {
				CachedMediaContent mediaContent = CacheManager.loadMediaContent(key);
				if (mediaContent != null) {
					int len = mediaContent.getBodySize();
					// A cached entry with an empty body leaves the buffer null and the length
					// untouched, but code and headers are still taken from the entry.
					if (len > 0) {
						responseHolder.mResponseBodyByteBuffer = acquireByteBufferFromPool(len);
						((Buffer) responseHolder.mResponseBodyByteBuffer).clear();
						InputStream stream = mediaContent.getInputStream();
						try {
							StreamBufferUtils.readFullyToBuffer(stream, len,
									responseHolder.mResponseBodyByteBuffer);
						} finally {
							stream.close();
						}
						((Buffer) responseHolder.mResponseBodyByteBuffer).flip();
						responseHolder.mResponseBodyLength = len;
					}
					responseHolder.mResponseHeaders = mediaContent.responseHeaders;
					responseHolder.mResponseCode = mediaContent.responseCode;
					loaded = true;
				}
			}

			if (!loaded) {
				// Without a cached copy, offline mode fails with IO_HTTP_OFFLINE_MODE_ERROR, which
				// the catch below maps to -52.
				if (DRMUtilities.offlineMode) {
					DRMUtilities
							.logWarning("DRMAgentNativeBridge",
									"In offline mode, will not download required data");
					throw new DRMAgentException(
							"In offline mode, can not download data",
							DRMError.IO_HTTP_OFFLINE_MODE_ERROR);
				}

				// The request type, taken from the header text, is what the optional HTTP helper
				// receives when it rewrites the URL, adds headers and sees the response headers.
				RequestType requestType = resolveRequestType(headers);
				URL hUrl = new URL(url);
				if (DRMUtilities.httpHelper != null)
					hUrl = DRMUtilities.httpHelper.rewriteURL(requestType, hUrl);
				ConnectionRequest connectionRequest = new ConnectionRequest(
						hUrl);
				Map<String, List<String>> requestHeaders = new HashMap<String, List<String>>();
				connectionRequest.headers = requestHeaders;
				if (DRMUtilities.httpHelper != null)
					DRMUtilities.httpHelper.addHeaders(requestType, hUrl,
							requestHeaders);
				// Headers from the request string are added after the helper's, so a header of the
				// same name replaces the helper's value.
				addHeaders(requestHeaders, DRMUtilities
						.parseHeaders(headers));
				HttpURLConnection urlConnection = DRMUtilities.connectionFactory
						.open(method, connectionRequest);
				if (DRMUtilities.httpHelper != null)
					DRMUtilities.httpHelper.setupClient(urlConnection, hUrl);

				long started = 0;

				try {
					// An interrupt before connecting surfaces as InterruptedException; the generic
					// handler catches it and reports -44.
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException(
								"Thread interrupted before http request");
					}

					urlConnection.connect();

					// Only POST writes a body, after connect(), and requestBody must then be
					// non-null.
					switch (method) {
					case POST:
						writeOutboundData(urlConnection, requestBody);
						break;
					case HEAD:
					case GET:
						// OK, nothing to write for HEAD/GET requests...
						break;
					default:
						throw new IllegalStateException(
								"Unhandled HTTP request type: " + requestMethod);
					}

					started = System.currentTimeMillis();
					int responseCode = urlConnection.getResponseCode();
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException(
								"Thread interrupted during http request");
					}
					if (DRMUtilities.httpHelper != null)
						DRMUtilities.httpHelper.processHeaders(requestType,
								hUrl, urlConnection.getHeaderFields());
					// 200 and 206 are the only successful codes. 401, 404, 500 and any code not
					// listed, such as 403, all raise IO_HTTP_ERROR and end as -49.
					switch (responseCode) {
					case HttpURLConnection.HTTP_OK:
					case HttpURLConnection.HTTP_PARTIAL:
						responseHolder.mResponseCode = responseCode;
						responseHolder.mResponseHeaders = readHeaders(urlConnection);
						switch (method) {
						case POST:
						case GET:
							readResponse(urlConnection, responseHolder);
							break;
						case HEAD:
							// No data to read for HEAD requests
							break;
						default:
							throw new IllegalStateException(
									"Unhandled HTTP request type: "
											+ requestMethod);
						}

						// Only 200 and 206 responses are cached, under the key built at the start
						// of this call, with their header text and pooled buffer handed to
						// createMediaContent.
						if (cachingEnabled) {
							CachedMediaContent mediaContent = CacheManager
									.createMediaContent(
											key,
											requestMethod,
											responseHolder.mResponseCode,
											responseHolder.mResponseHeaders,
											responseHolder.mResponseBodyLength,
											responseHolder.mResponseBodyByteBuffer);
							CacheManager.storeItem(mediaContent);
						}
						break;
					case HttpURLConnection.HTTP_UNAUTHORIZED:
					case HttpURLConnection.HTTP_NOT_FOUND:
					case HttpURLConnection.HTTP_INTERNAL_ERROR:
						DRMUtilities.logError("DRMAgentNativeBridge",
								"Error occurred while executing HTTP callback: "
										+ responseCode);
						throw new DRMAgentException(
								"Error occurred while executing HTTP callback: "
										+ responseCode, DRMError.IO_HTTP_ERROR);
					case HttpURLConnection.HTTP_SEE_OTHER:
					case HttpURLConnection.HTTP_MOVED_PERM:
					case HttpURLConnection.HTTP_MOVED_TEMP:
					case 307:
						DRMUtilities
								.logDebug("DRMAgentNativeBridge",
										"Received redirect from server, following it");
						// A redirect is followed by calling this method again with the Location
						// URL and the same method (a POST answered with 303 becomes a GET), headers
						// and body. The redirect response itself is not cached.
						String location = new URL(new URL(url),
								urlConnection.getHeaderField("Location")).toString();
						// Example: if A redirects to B and B back to A, the outer call seeds {A},
						// adds B and recurses. The nested call sees a non-empty set, fails to add
						// A and throws, and its own catch returns a holder with -49, which the
						// outer call then returns. Only the call that seeded the set clears it.
						Set<String> chain = redirectChain.get();
						boolean firstRedirect = chain.isEmpty();
						if (firstRedirect)
							chain.add(url);
						try {
							if (!chain.add(location))
								throw new DRMAgentException(
										"Redirect loop at: " + location,
										DRMError.IO_HTTP_ERROR);
							// The nested call's result is returned while this connection is still
							// open; the finally below closes it afterwards.
							return nativeMakeHttpRequestCallback(location,
									responseCode == HttpURLConnection.HTTP_SEE_OTHER
											&& method == RequestMethod.POST ? "GET"
											: requestMethod, headers, requestBody);
						} finally {
							if (firstRedirect)
								chain.clear();
						}
					default:
						throw new DRMAgentException(
								"Unhandled response code: " + responseCode,
								DRMError.IO_HTTP_ERROR);
					}
				} finally {
					// Closes the connection on every path out of the try, including the redirect
					// return and thrown errors.
					DRMUtilities.closeQuietly(urlConnection, null);
				}
			}
		} catch (DRMAgentException e) {
			DRMUtilities
					.logError(
							"DRMAgentNativeBridge",
							"Error while performing outbound HTTP request: "
									+ e.getMessage(), e);
			responseHolder.mResponseHeaders = null;
			responseHolder.mResponseBodyLength = 0;

			// A body buffer taken from the pool before the failure goes back to it, so no buffer
			// is handed out with an error.
			if (responseHolder.mResponseBodyByteBuffer != null) {
				ObjectPool.getByteBufferPool().release(
						responseHolder.mResponseBodyByteBuffer);
			}

			responseHolder.mResponseBodyByteBuffer = null;

			// IO_HTTP_ERROR maps to -49, offline mode to -52, and any other DRMError to -44.
			switch (e.getDRMError()) {
			case IO_HTTP_ERROR:
				responseHolder.mJNIError = -49;
				break;
			case IO_HTTP_OFFLINE_MODE_ERROR:
				responseHolder.mJNIError = -52;
				break;
			default:
				responseHolder.mJNIError = -44;
				break;
			}

		} catch (Exception e) {
			DRMUtilities
					.logError(
							"DRMAgentNativeBridge",
							"Error while performing outbound HTTP request: "
									+ e.getMessage(), e);
			responseHolder.mResponseHeaders = null;

			if (responseHolder.mResponseBodyByteBuffer != null) {
				ObjectPool.getByteBufferPool().release(
						responseHolder.mResponseBodyByteBuffer);
			}

			responseHolder.mResponseBodyByteBuffer = null;
			responseHolder.mResponseBodyLength = 0;
			responseHolder.mJNIError = -44;
		}
		return responseHolder;
	}

	/**
	 * The playlist is passed to the content's key extension manager only when a listener exists
	 * and its configuration enables headless HLS. Errors during processing are only logged.
	 */
	public static void nativePlaylistDownloadedCallback(Object uDRMContent,
			String uuid, String baseURL, String url, String playlist) {
		DRMContentImpl drmContent = (DRMContentImpl) uDRMContent;
		DRMAgentConfiguration configuration = errorCallbackListener != null ? errorCallbackListener
				.getAgentConfiguration() : null;
		if (configuration != null && configuration.useHeadlessHLS()) {
			try {
				DRMUtilities.logDebug(
						"DRMAgentNativeBridge",
						String.format(
								"Playlist downloaded: uuid=%s baseURL=%s url=%s",
								uuid, baseURL, url));
				drmContent.getKeyExtensionManager().processPlaylist(uuid,
						baseURL, url, playlist);
			} catch (Exception e) {
				DRMUtilities
						.logError(
								"DRMAgentNativeBridge",
								"Error while handling downloaded playlist: "
										+ e.getMessage(), e);
			}
		}
	}

	/**
	 * Builds a QOS download event for one player fragment, but only when QOS is enabled. The
	 * response code is recorded as 200. An invalid uuid or url throws inside the try and is only
	 * logged, so no event is recorded.
	 */
	public static void nativeReportDownload(String uuid, String url,
			int bitrate, int fragmentIndex, String headers,
			long startTime, int durationUntilData, int durationInIO, long endTime,
			int dataSize) {
		try {
			if (DRMUtilities.qosManager.isQOSEnabled()) {
				DownloadEvent downloadEvent = new DownloadEvent(
						UUID.fromString(uuid), URI.create(url));

				MediaFragmentDownload mediaFragmentDownload = new MediaFragmentDownload();
				mediaFragmentDownload.mDownloadClientType = DownloadClientType.PLAYER;

				MediaFragment mediaFragment = new MediaFragment();
				mediaFragment.mDataSize = dataSize;
				// Example: startTime 1000 and endTime 1450 give a duration of 450, in the caller's
				// units; the same difference goes into the DownloadedDataFragment.
				mediaFragment.mDuration = (endTime - startTime);
				mediaFragment.mForCache = false;
				mediaFragment.mBitrate = bitrate;

				DownloadedDataFragment downloadedDataFragment = new DownloadedDataFragment(
						headers, dataSize, endTime - startTime, 200,
						fragmentIndex);
				downloadedDataFragment.mDurationUntilData = durationUntilData;
				downloadedDataFragment.mStartTime = startTime;
				downloadedDataFragment.mEndTime = endTime;
				downloadedDataFragment.mDurationInIO = durationInIO;
				downloadedDataFragment.setURL(new URL(url));

				mediaFragment.addDownloadedDataFragment(downloadedDataFragment);
				mediaFragmentDownload.mMediaFragment = mediaFragment;

				downloadEvent.download = mediaFragmentDownload;

				DRMUtilities.qosManager.recordEvent(downloadEvent);
			}
		} catch (Exception e) {
			DRMUtilities
					.logError(
							"DRMAgentNativeBridge",
							"Error while creating download event: "
									+ e.getMessage(), e);
		}
	}

	public static native long nativeResolveDaandContextHandle();

	/**
	 * For live HLS content only, fetches key information on a new thread and waits up to 20
	 * seconds for it through an Exchanger. It returns whatever that thread hands over, which may
	 * be null, or null on timeout, on interrupt or for non-live content.
	 */
	public static Object nativeRetriveKeyInformation(Object contentHandle,
			String uuid, String baseURL, String url, String targetURL) {
		DRMContentImpl drmContent = (DRMContentImpl) contentHandle;
		if (drmContent.isLiveHls()) {
			DRMUtilities
					.logDebug(
							"DRMAgentNativeBridge",
							"Retrieving key information: uuid=" + uuid
									+ " baseURL=" + baseURL + " url=" + url
									+ " target=" + targetURL);
			URI absoluteURL;
			if (targetURL.startsWith("http://")
					|| targetURL.startsWith("https://"))
				absoluteURL = URI.create(targetURL);
			else
				absoluteURL = URI.create(URI.create(
						URI.create(baseURL).resolve(".").toString() + url)
						.resolve(".").toString()
						+ targetURL);

			Exchanger<Object> exchanger = new Exchanger<Object>();
			KeyInformationRunnable runnable = new KeyInformationRunnable(
					drmContent, absoluteURL, exchanger);
			// A new thread is started on every call, and its runnable offers a result in a finally
			// block even when the lookup throws.
			new Thread(runnable).start();
			DRMUtilities
					.logDebug("DRMAgentNativeBridge",
							"Thread started, awaiting exchange");

			try {
				// This side offers null and the worker offers the KeyInformation, so the value
				// received is the worker's.
				return exchanger.exchange(null, 20L, TimeUnit.SECONDS);
			} catch (Exception e) {
				DRMUtilities
						.logError(
								"DRMAgentNativeBridge",
								"Error occurred while waiting for key information: "
										+ e.getMessage(), e);
			}
		}
		return null;
	}

	private static native int nativeSetHdcpFromBroadcast(boolean enabled);

	private static native int nativeSetHdmiFromBroadcast(boolean enabled);

	private static native int nativeSetMiracastFromBroadcast(boolean enabled);

	private static native int nativeShakedown();

	private static native int nativeUninitializeAgent(long contextHandle);

	private static native int nativeVerifyRootDetectionSupportFeature(
			long contextHandle);

	/**
	 * Unlike isSecureDevice, reports each failed check as its own flag instead of giving a single
	 * verdict. The feature check must return SUCCESS or the method throws. Example:
	 * nativeIsDeviceRooted returning 5 (1 | 4) sets only mPropertyCheckFailed and
	 * mExecutableCheckFailed. Both blacklist scans always run and their lists are stored as
	 * returned.
	 */
	public static SecureDeviceResult performSecureDeviceCheck(
			long contextHandle, Context context) {
		loadAgentLibrary(context);
		int nativeError = nativeVerifyRootDetectionSupportFeature(contextHandle);
		SecureDeviceResult res = new SecureDeviceResult();

		DRMError error = NativeErrorCode.toDRMError(nativeError);
		if (error != DRMError.SUCCESS) {
			switch (error) {
			case NOT_SUPPORTED:
				throw new DRMAgentException("Root-check not supported",
						DRMError.NOT_SUPPORTED);
			case RAD_PARSE_ERROR:
				throw new DRMAgentException("Error parsing RAD",
						DRMError.RAD_PARSE_ERROR);
			default:
				throw new DRMAgentException("Unexpected error", error);
			}
		}

		int deviceRooted = nativeIsDeviceRooted();
		// Bit flags of the failed checks:
		// 1: Property check
		// 2: File system check
		// 4: Forbidden executable check
		// 8: Directory permission check

		if ((deviceRooted & 1) != 0)
			res.mPropertyCheckFailed = true;
		if ((deviceRooted & 2) != 0)
			res.mFileSystemCheckFailed = true;
		if ((deviceRooted & 4) != 0)
			res.mExecutableCheckFailed = true;
		if ((deviceRooted & 8) != 0)
			res.mDirectoryPermissionCheckFailed = true;

		res.mBlackListedJavaPackages = BlacklistScanner.scanJavaPackages(context);
		res.mBlackListedInstalledApplications = BlacklistScanner
				.scanInstalledApplications(context);

		return res;
	}

	/**
	 * Needs radInfo from initialize. Fields holding -1 are treated as unset and skipped, while the
	 * expiration date is always printed.
	 */
	public static void printRADInfo() {
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"=============================================================================================================");
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"++===========================================================================================================");
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"|| INSIDE Secure DRM Fusion Downloadable Agent");
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"||     RAD Information");
		if (radInfo.customerIdentifier != -1)
			DRMUtilities.logDebug("DRMAgentNativeBridge",
					"||         Customer Identifier: %s",
					radInfo.getCustomerIdentifier());
		if (radInfo.generationDate != -1)
			DRMUtilities.logDebug("DRMAgentNativeBridge",
					"||         Generation Date:     %s",
					radInfo.getGenerationDate());
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"||         Expiration Date:     %s", radInfo.getExpirationDate());
		if (radInfo.type != -1)
			DRMUtilities.logDebug("DRMAgentNativeBridge",
					"||         Type:                %s", radInfo.getType());
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"++===========================================================================================================");
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"=============================================================================================================");
	}

	/**
	 * Logs agent, platform, CPU and memory details. A null argument reuses the MemoryInfo from an
	 * earlier call, so the first call needs a non-null one.
	 */
	public static void printVersionInfo(ActivityManager.MemoryInfo mi) {
		if (mi != null)
			memoryInfo = mi;
		DRMAgentVersionInfo versionInfo = DRMAgentFactory.getDRMVersion();

		String cpuInfo = readCPUInfo();
		// Tries "model name" then "Processor" for the model, and "vendor_id" then "Hardware" for
		// the vendor, so either cpuinfo layout yields a value; UNKNOWN is used when neither field
		// is present.
		String cpuModel = getCPUInfoField(cpuInfo, "model name");
		if (cpuModel == null)
			cpuModel = getCPUInfoField(cpuInfo, "Processor");
		if (cpuModel == null)
			cpuModel = "UNKNOWN";

		String cpuVendor = getCPUInfoField(cpuInfo, "vendor_id");
		if (cpuVendor == null)
			cpuVendor = getCPUInfoField(cpuInfo, "Hardware");
		if (cpuVendor == null)
			cpuVendor = "UNKNOWN";

		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"=============================================================================================================");
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"++===========================================================================================================");
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"|| INSIDE Secure DRM Fusion Downloadable Agent");
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"||     API Version:          v" + versionInfo.getAPIVersion()
						+ " built on " + versionInfo.getAPIBuildDate());
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"||     Platform Information: " + Build.MODEL + "/"
						+ Build.PRODUCT + "/" + Build.VERSION.SDK_INT + "/"
						+ Build.MANUFACTURER);
		DRMUtilities
				.logDebug(
						"DRMAgentNativeBridge",
						"||     OS Information:       "
								+ Build.VERSION.RELEASE
								+ " (" + Build.VERSION.SDK_INT + ") - "
								+ System.getProperty("os.name") + "/"
								+ System.getProperty("os.version") + "/"
								+ System.getProperty("os.arch"));

		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"||     CPU Vendor:           " + cpuVendor);

		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"||     CPU Model:            " + cpuModel);

		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"||     Memory Information");

		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"||         Available/Total: %s/%s",
				DRMUtilities.formatBytes(memoryInfo.availMem),
				getTotalMemoryAvailable(memoryInfo));
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"||         Threshold/Low:   %s/%s",
				DRMUtilities.formatBytes(memoryInfo.threshold),
				memoryInfo.lowMemory ? "yes" : "no");

		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"++===========================================================================================================");
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"=============================================================================================================");
	}

	/**
	 * Reads the stream to its end into memory. IOException becomes IO_ERROR and
	 * InterruptedException becomes INVALID_STATE, both with the original as cause. The stream is
	 * left open for the caller to close.
	 */
	public static byte[] readBytes(InputStream inputStream) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamBufferUtils.copyStream(inputStream, baos, 0, 16192);
			return baos.toByteArray();
		} catch (Exception e) {
			// copyStream throws its IOException and InterruptedException undeclared.
			if (e instanceof InterruptedException) {
				throw new DRMAgentException("Interrupted while reading bytes",
						DRMError.INVALID_STATE, e);
			}
			throw new DRMAgentException(e.getMessage(), DRMError.IO_ERROR, e);
		}
	}

	/**
	 * Returns an empty string when /proc/cpuinfo is missing or cannot be read. Otherwise every
	 * line gets a trailing newline, which getCPUInfoField needs to find the end of a value.
	 */
	private static String readCPUInfo() {
		String cpuinfo = "";
		if ((new File("/proc/cpuinfo")).exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(
						new File("/proc/cpuinfo")));
				try {
					String s;
					while ((s = reader.readLine()) != null) {
						cpuinfo = cpuinfo + s + "\n";
					}
				} finally {
					reader.close();
				}
			} catch (IOException ex) {
				DRMUtilities.logError("DRMAgentNativeBridge",
						"Error while extracting CPU information: "
								+ ex.getMessage());
			}
		}
		return cpuinfo;
	}

	/**
	 * Renders headers as "Name: value\r\n" lines, using only the first value of each header. The
	 * null key that HttpURLConnection uses for the status line is skipped, and a header with no
	 * values gets "" as its value. Example: Content-Type text/xml becomes "Content-Type:
	 * text/xml\r\n".
	 */
	private static String readHeaders(HttpURLConnection urlConnection) {
		Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
		StringBuilder headersString = new StringBuilder();
		for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
			if (entry.getKey() != null) {
				headersString.append(entry.getKey()).append(": ");
				if (entry.getValue() != null && !entry.getValue().isEmpty()) {
					headersString.append(entry.getValue().get(0));
				} else
					headersString.append("\"\"");

				headersString.append("\r\n");
			}
		}
		return headersString.toString();
	}

	@SneakyThrows
	private static void readResponse(HttpURLConnection urlConnection,
			HttpRequestCallbackResponse responseHolder) {
		// Only a positive Content-Length leads to a read. A response without that header (-1), or
		// with length 0, leaves the holder with no buffer and length 0. Otherwise the pooled
		// buffer is requested with exactly that capacity and flipped so the body starts at
		// position 0.
		int contentLength = urlConnection.getContentLength();
		responseHolder.mResponseBodyByteBuffer = null;
		responseHolder.mResponseBodyLength = 0;
		try {
			if (contentLength > 0) {
				InputStream inputStream = urlConnection.getInputStream();
				try {
					responseHolder.mResponseBodyByteBuffer = acquireByteBufferFromPool(contentLength);
					((Buffer) responseHolder.mResponseBodyByteBuffer).clear();
					long totalBytesRead = StreamBufferUtils.readFullyToBuffer(
							new BufferedInputStream(inputStream),
							contentLength, responseHolder.mResponseBodyByteBuffer);
					((Buffer) responseHolder.mResponseBodyByteBuffer).flip();
					// Stores the byte count that readFullyToBuffer reports, narrowed to int.
					responseHolder.mResponseBodyLength = (int) totalBytesRead;
				} finally {
					DRMUtilities.closeQuietly(urlConnection, inputStream);
				}
			}
		} catch (IOException e) {
			DRMUtilities.logError("DRMAgentNativeBridge",
					"Error while reading data: " + e.getMessage(), e);
			throw new DRMAgentException("Error while reading data",
					DRMError.IO_HTTP_ERROR, e);
		} catch (Exception e) {
			// readFullyToBuffer throws InterruptedException undeclared; it passes on unchanged.
			if (e instanceof InterruptedException) {
				throw e;
			}
			DRMUtilities.logError("DRMAgentNativeBridge",
					"Error while reading data: " + e.getMessage(), e);
			throw new DRMAgentException("Error while reading data",
					DRMError.IO_ERROR);
		}
	}

	/**
	 * Clears the static state held by the bridge.
	 */
	public static void release() {
		errorCallbackListener = null;
		memoryInfo = null;
		radInfo = null;
		pkiInstalled = false;
		initialized = false;
	}

	public static native void releaseByteBuffer(ByteBuffer direct);

	/**
	 * Classifies a request by protocol URIs found anywhere in the header text, checked in the
	 * order shown, so the first match wins; no match gives UNKNOWN. headers must not be null.
	 */
	private static RequestType resolveRequestType(String headers) {
		if (headers
				.contains("http://schemas.microsoft.com/DRM/2007/03/protocols/JoinDomain")) {
			return RequestType.PLAYREADY_JOIN_DOMAIN;
		} else if (headers
				.contains("http://schemas.microsoft.com/DRM/2007/03/protocols/AcknowledgeLicense")) {
			return RequestType.PLAYREADY_LICENSE_ACKNOWLEDGEMENT;
		} else if (headers
				.contains("http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense")) {
			return RequestType.PLAYREADY_LICENSE_ACQUISITION;
		} else if (headers
				.contains("http://schemas.microsoft.com/DRM/2007/03/protocols/LeaveDomain")) {
			return RequestType.PLAYREADY_LEAVE_DOMAIN;
		} else if (headers
				.contains("http://go.microsoft.com/fwlink/?LinkId=110086")) {
			return RequestType.PLAYREADY_REVOCATION_LIST_RETRIEVAL;
		}

		return RequestType.UNKNOWN;
	}

	/**
	 * Counterpart of acquireByteBufferFromPool; nativeMakeHttpRequestCallback releases failed
	 * response buffers through the same pool.
	 */
	public static void returnByteBufferToPool(ByteBuffer buffer) {
		ObjectPool.getByteBufferPool().release(buffer);
	}

	/**
	 * Example: for a rendition with TYPE, GROUP-ID, DEFAULT, NAME and LANGUAGE, rewritten with
	 * "AUDIO" and "audio", the result is
	 * "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="audio",NAME=…,LANGUAGE=…". The kept values appear as
	 * stored and in the map's iteration order.
	 */
	private static String rewritePlayListTag(HlsMediaDescriptor plist,
			String PlayListType, String Name) {
		// Builds an #EXT-X-MEDIA tag that puts the rendition into the given group
		Map<String, Attribute> attributes = plist.getAttributes();

		StringBuilder rewritten = new StringBuilder();
		rewritten.append("#EXT-X-MEDIA:TYPE=");
		rewritten.append(PlayListType);
		rewritten.append(",GROUP-ID=\"");
		rewritten.append(Name);
		rewritten.append("\"");
		for (Map.Entry<String, Attribute> entry : attributes.entrySet()) {
			if ("GROUP-ID".equals(entry.getKey())
					|| "AUTOSELECT".equals(entry.getKey())
					|| "DEFAULT".equals(entry.getKey())
					|| "TYPE".equals(entry.getKey()))
				continue;

			rewritten.append(',').append(entry.getKey()).append('=')
					.append(entry.getValue().value);
		}

		return rewritten.toString();

	}

	/**
	 * Informs the native layer of the HDCP state.
	 * 
	 * @param enabled
	 *            <code>true</code> if HDCP is on, <code>false</code> if off
	 * 
	 * @throws DRMAgentException
	 *             on failure
	 * 
	 * @see #setHDMIState(boolean)
	 */
	public static void setHDCPState(boolean enabled) {
		// Only -1 from the native call throws; any other value is accepted.
		if (nativeSetHdcpFromBroadcast(enabled) == -1)
			throw new DRMAgentException("nativeSetHdcpFromBroadcast() failed");
	}

	/**
	 * Informs the native layer of the HDMI state.
	 * 
	 * @param enabled
	 *            <code>true</code> if HDMI is on, <code>false</code> if off
	 * @throws DRMAgentException
	 *             on failure
	 * 
	 * @see #setHDCPState(boolean)
	 */
	public static void setHDMIState(boolean enabled) {
		if (nativeSetHdmiFromBroadcast(enabled) == -1)
			throw new DRMAgentException("nativeSetHdmiFromBroadcast() failed");
	}

	/**
	 * Follows the same contract as setHDCPState and setHDMIState: only -1 throws.
	 */
	public static void setMiracastState(boolean enabled) {
		if (nativeSetMiracastFromBroadcast(enabled) == -1)
			throw new DRMAgentException(
					"nativeSetMiracastFromBroadcast() failed");
	}

	/**
	 * Performs a shakedown of the native layer.
	 * 
	 * @return  <code>true</code> if the shakedown procedure was
	 *         successful, <code>false</code> otherwise
	 */
	public static boolean systemShakedown() {
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"Initiating system shakedown");
		// Only a native result of 0 counts as success. A failure is logged and returned, never
		// thrown.
		boolean ok = nativeShakedown() == 0;
		DRMUtilities.logDebug("DRMAgentNativeBridge",
				"System shakedown completed: %s", ok ? "ok" : "failed");
		return ok;
	}

	/**
	 * Clears only the PKI flag, so installPKI must run again before the next initialize for native
	 * code to be told PKI is present. Other static state stays until release.
	 */
	public static void uninitialize(long contextHandle) {
		nativeUninitializeAgent(contextHandle);
		pkiInstalled = false;
	}

	/**
	 * Writes the whole body through a buffered stream and closes it. A null body throws here,
	 * which the caller reports as -44.
	 */
	private static void writeOutboundData(HttpURLConnection urlConnection,
			byte[] requestBody) throws IOException {
		OutputStream out = new BufferedOutputStream(
				urlConnection.getOutputStream());
		out.write(requestBody);
		out.flush();
		out.close();
	}
}
