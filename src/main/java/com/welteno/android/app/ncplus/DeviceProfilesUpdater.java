/*
 * Downloads device_profiles.xml through a background task with a five second limit and writes it
 * to a temporary file. It checks the file by parsing it as a ProfilesList and swaps it in for the
 * current file by renaming, keeping a backup only during the swap. init must run before
 * updateIfNeeded, because the URL and file name are null until then. The instance is a
 * process-wide singleton, so that state is shared by every caller.
 */
package com.welteno.android.app.ncplus;

import android.content.Context;
import android.content.SharedPreferences;

import com.welteno.android.core.configuration.profiles.ProfilesList;
import com.welteno.android.core.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import junit.framework.Assert;

import org.simpleframework.xml.core.Persister;

public class DeviceProfilesUpdater {
	private static final DeviceProfilesUpdater INSTANCE = new DeviceProfilesUpdater();

	private String fileName;
	/**
	 * Package-private so ProfileDownloadTask can read it to pick its transport.
	 */
	String baseUrl;

	private boolean initialized = false;

	private DeviceProfilesUpdater() {
	};

	public static DeviceProfilesUpdater getInstance() {
		return INSTANCE;
	}

	/**
	 * createNewFile makes an empty file if none exists. If the path is not writable, nothing is
	 * written and no error is raised, and validation later rejects the empty file.
	 */
	private File saveBytesToFile(File path, byte[] bytes) throws IOException {
		final String LOGTAG = "DeviceProfilesUpdater";
		AppLog.d(LOGTAG, "++ saveBytesToFile");
		path.createNewFile();
		if (path.canWrite()) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(path);
				fos.write(bytes);
				fos.close();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Throwable ignore) {
					}
				}
			}
		}
		AppLog.d(LOGTAG, "-- saveBytesToFile");
		return null;
	}

	/**
	 * The timestamp goes to its own private preference file, separate from module preferences.
	 */
	private void saveLastUpdateTime(Context context, long time) {
		String SHARED_PREF_FILE = "debug_profile_shared_pref.db";
		String LAST_TIME_UPDATE_DEVICE_PROFILE_KEY = "LAST_TIME_UPDATE_DEVICE_PROFILE";

		SharedPreferences preferences = context.getSharedPreferences(
				SHARED_PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(LAST_TIME_UPDATE_DEVICE_PROFILE_KEY, time);
		editor.commit();
	}

	/**
	 * This only acts when the target is gone and a backup remains, which is the state after the
	 * original was renamed away and the new copy failed to move in. The restored backup is deleted
	 * if it no longer parses.
	 */
	private void revertFromBackup(File actual, File backup) {
		final String LOGTAG = "DeviceProfilesUpdater";
		AppLog.d(LOGTAG, "++ revertFromBackupProfileFile");
		if (!actual.exists() && backup.exists()) { // special recovery case
			backup.renameTo(actual);
			if (!validateProfilesFile(actual)) {
				actual.delete();
			}
		}
		AppLog.d(LOGTAG, "-- revertFromBackupProfileFile");
	}

	/**
	 * junit Assert throws an Error when the temporary copy or backup still exists. The first
	 * argument is not checked.
	 */
	private void assertNoLeftoverFiles(File actual, File copy, File backup) {
		if (copy != null) {
			Assert.assertFalse(copy.exists());
		}
		if (backup != null) {
			Assert.assertFalse(backup.exists());
		}
	}

	/**
	 * A file is valid only if Persister reads it as a ProfilesList without throwing. Any
	 * Throwable, including a missing file, yields false.
	 */
	private boolean validateProfilesFile(File profilesFile) {
		final String LOGTAG = "DeviceProfilesUpdater";
		AppLog.d(LOGTAG, "++ validateDeviceProfilesFile");
		boolean result = true;
		FileInputStream is = null;
		try {
			is = new FileInputStream(profilesFile);
			new Persister().read(ProfilesList.class, is);
		} catch (Throwable t) {
			result = false;
			AppLog.w(LOGTAG, "Downloaded profile validation failed");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Throwable ignore) {
				}
			}
		}
		AppLog.d(LOGTAG, "-- validateDeviceProfilesFile (return: " + result
				+ ")");
		return result;
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1. For example, 2500 bytes arrive as 1024,
	 * 1024 and 452.
	 */
	byte[] downloadBytes(String url) throws IOException {
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			is = new URL(url).openStream();
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				int len = is.read(buffer);
				if (len < 0) {
					break;
				} else {
					baos.write(buffer, 0, len);
				}
			}
			return baos.toByteArray();
		} finally {
			if (is != null) {
				is.close();
			}
			if (baos != null) {
				baos.close();
			}
		}
	}

	/**
	 * Returns null both when no file existed and when the rename failed. The caller tells these
	 * apart by checking whether the file still exists.
	 */
	private File backupOriginalProfileFile(File profilesFile) {
		final String LOGTAG = "DeviceProfilesUpdater";
		AppLog.d(LOGTAG, "++ backupOriginalProfileFile");
		File resultFile = null;
		if (profilesFile.exists()) {
			resultFile = renameOriginalProfileFileToBackup(profilesFile);
		}
		AppLog.d(LOGTAG, "-- backupOriginalProfileFile");
		return resultFile;
	}

	/**
	 * The backup sits in the same directory as name plus suffix, and any stale backup is removed
	 * first so the rename target is free.
	 */
	private File renameOriginalProfileFileToBackup(File actual) {
		final String LOGTAG = "DeviceProfilesUpdater";
		AppLog.d(LOGTAG, "++ renameOriginalProfileFileToBackup");
		File backup = new File(actual.getParent(), actual.getName()
				+ "_OLD_ORIGIN_FILE_SUFFIX");
		if (backup.exists()) {
			backup.delete();
		}
		AppLog.d(LOGTAG, "-- renameOriginalProfileFileToBackup");
		return actual.renameTo(backup) ? backup : null;
	}

	/**
	 * Always true, so every updateIfNeeded call attempts a download.
	 */
	private boolean needsUpdate(Context context) {
		final String LOGTAG = "DeviceProfilesUpdater";
		AppLog.d(LOGTAG, "++ needUpdateDeviceProfileFile");
		return true;
	}

	private static long getLastModified(File file) {
		return 0L;
	}

	private void updateProfileFile(Context context) throws IOException,
			InterruptedException {
		final String LOGTAG = "DeviceProfilesUpdater";
		AppLog.d(LOGTAG, "++ updateProfileFile");

		File profilesFile = new File(context.getFilesDir(), fileName);
		File copy = null;
		File backup = null;

		try {
			copy = downloadDeviceProfilesFile(context);

			// A null copy means the download failed, timed out or was empty, so the existing
			// profile file is left as it was.
			if (copy == null) {
				return;
			} else {
				boolean validated = validateProfilesFile(copy);
				if (!validated) {
					// An invalid download leaves the current file alone; the finally block deletes
					// the temporary copy.
					profilesFile = null;
				} else {
					backup = backupOriginalProfileFile(profilesFile);
					// Aborts if an existing file could not be moved to backup, so the current
					// profiles are never replaced without a backup.
					if (profilesFile.exists() && backup == null) {
						return;
					}

					// If the new file cannot take the target name, the backup is restored.
					if (!copy.renameTo(profilesFile)) {
						revertFromBackup(profilesFile, backup);
						return;
					}

					// The timestamp is written only after a successful swap.
					saveLastUpdateTime(context, System.currentTimeMillis());
				}
			}
		} finally {
			// Runs on every exit path, including exceptions. After a successful swap the backup is
			// deleted, so only the new file remains.
			if (copy != null && copy.exists()) {
				copy.delete();
			}
			if (backup != null && backup.exists()) {
				backup.delete();
			}
			assertNoLeftoverFiles(profilesFile, copy, backup);
		}
		getLastModified(context.getFilesDir());
		AppLog.d(LOGTAG, "-- updateProfileFile");
	}

	private File downloadDeviceProfilesFile(final Context context)
			throws IOException, InterruptedException {
		final String LOGTAG = "DeviceProfilesUpdater";
		AppLog.d(LOGTAG, "++ downloadDeviceProfilesFile");
		File copy = null;

		String profile_url = baseUrl + "/" + fileName;

		byte[] bytes;
		// Blocks the caller for up to 5 seconds. On timeout the task is cancelled with
		// interruption. Failures inside the task arrive here as ExecutionException.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<byte[]> future = executor.submit(
				new ProfileDownloadTask(this, profile_url));
		try {
			// InterruptedException from get is not caught and propagates to the caller. The
			// finally block shuts the executor down in every case.
			bytes = future.get(5, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			AppLog.w(LOGTAG, "ExecutionException: " + e.getLocalizedMessage());
			bytes = null;
		} catch (TimeoutException e) {
			AppLog.w(LOGTAG, "TimeoutException: " + e.getLocalizedMessage());
			future.cancel(true);
			bytes = null;
		} finally {
			executor.shutdown();
		}

		// An empty result is treated like a failure and no file is written. The whole body is
		// logged as a string decoded with the default charset.
		if (bytes != null && bytes.length > 0) {
			AppLog.d(LOGTAG, new String(bytes));

			// The temporary copy is fileName + "_temp" in the app files directory, and any stale
			// copy is removed first.
			copy = new File(context.getFilesDir(), fileName + "_temp");
			if (copy.exists()) {
				copy.delete();
			}
			saveBytesToFile(copy, bytes);
		}

		AppLog.d(LOGTAG, "-- downloadDeviceProfilesFile");
		return copy;
	}

	/*
	 *  MAIN UPDATER
	 */

	public void init(Context context) {
		// Only the first call sets the values; later calls do nothing.
		if (!initialized) {
			baseUrl = "imgs://";
			fileName = "device_profiles.xml";
			initialized = true;
		}
	}

	public void updateIfNeeded(Context context) {
		// Only Exception is caught, so Errors such as the assertion failure in
		// assertNoLeftoverFiles reach the caller.
		try {
			if (needsUpdate(context)) {
				updateProfileFile(context);
			}
		} catch (Exception e) {
			AppLog.w("DeviceProfilesUpdater", "Ignore this warning: \""
					+ fileName + "\" update failed", e);
		}
	}
}
