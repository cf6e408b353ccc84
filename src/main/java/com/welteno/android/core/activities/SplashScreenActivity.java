/*
 * A start screen that locks the orientation, runs device validation, then drives start-up through
 * messages on a main-looper Handler. onCreate attaches to a running validation task, or starts one
 * built from createValidationTasks when deviceValidated is false. onValidationComplete starts a
 * ResumeTask and, if the activity is resumed, posts MESSAGE_INIT_COMPLETED. handleIntentData
 * either turns a calendar link into a two-step recording lookup whose listeners post
 * MESSAGE_RESUME_INFO_READY, or posts MESSAGE_RESUME_PLAYBACK after 300 ms. The static validation
 * fields are shared by all instances and guarded by validationLock.
 */
package com.welteno.android.core.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.data.RecordingService;
import com.welteno.android.core.data.ResultListener;
import com.welteno.android.core.data.ScheduledItem;
import com.welteno.android.core.media.resume.ResumeTask;
import com.welteno.android.core.intent.IntentAction;
import com.welteno.android.core.intent.IntentActions;
import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.util.AppLog;
import com.welteno.android.core.util.ApplicationUtils;
import com.welteno.android.core.util.ThreadUtils;
import com.welteno.android.core.util.bitmap.BitmapDrawableProvider;
import com.welteno.android.core.widgets.LayoutIds;
import com.welteno.android.core.widgets.StringRes;
import com.welteno.android.core.widgets.popup.PopupDialogFragment;
import com.welteno.android.core.widgets.popup.PopupManager;

import hardware.features.CPU;
import hardware.features.CpuFamily;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Activity class for the applications start screen.
 */
public class SplashScreenActivity extends FragmentActivity {

	/**
	 * Created in onCreate only when no orientation change is pending, and left null otherwise,
	 * which is why later uses check for null.
	 */
	Handler handler;

	static final String LOG_TAG = "SplashScreenActivity";
	
	/**
	 * True when onCreate requested an orientation the screen is not in yet; such an instance
	 * creates no handler and starts no validation.
	 */
	private boolean orientationFlag;
	
	private SplashMessageHandler handlerCallback;
	
	/**
	 * True between onResume and onPause, so onValidationComplete posts init-completed only while
	 * the activity is in the foreground.
	 */
	private boolean isResumed; // implicit init with false
	
	
	final static int MESSAGE_INIT_COMPLETED = 0;
	final static int MESSAGE_RESUME_PLAYBACK = 1;
	final static int MESSAGE_RESUME_INFO_READY = 2;
	static Object sharedLock = new Object();
    /**
     * These fields are static, so a validation task started by one instance can be attached by a
     * recreated instance instead of starting again.
     */
    static Object validationLock = new Object();
    static boolean deviceValidated;
    static InitTask validationTask;
	/**
	 * Formats the value as {@code XX.XX MB}.
	 * @param value The value to be formatted.
	 */
	private static final String formatMegabytes(final double value) {
		// For example, 50331648 bytes / 1048576 gives 48.00 MB; Locale.US keeps a dot as the
		// decimal separator.
		return String.format(Locale.US, "%.2f MB", value / (1024 * 1024));
	}

	/**
	 * Returns the name of the density.
	 * @param value The density value.
	 */
	private static String densityName(int value) {
		// Any density other than these four, for example 480, returns unknown.
		switch(value) {
			case DisplayMetrics.DENSITY_LOW: return "ldpi";
			case DisplayMetrics.DENSITY_MEDIUM: return "mdpi";
			case DisplayMetrics.DENSITY_HIGH: return "hdpi";
			case DisplayMetrics.DENSITY_XHIGH: return "xhdpi";
			default: return "unknown";
		}
	}

	/**
	 * Opens the program guide, at the given item if one is passed, and finishes the calling
	 * activity. Tablets get no transition animation; other devices get the back-to-parent extra
	 * set to false. CLEAR_TOP with SINGLE_TOP lets an existing guide activity on the stack receive
	 * the intent instead of a new copy being created.
	 */
	public static void openEpg(Activity target, ScheduledItem item) {
	    Intent intent;
		if (item !=null ) {
	        intent = new Intent(IntentActions.getActionName(target, IntentAction.GOTO_EPG_ASSET));
	        intent.putExtra("PARAM_EVENT_ASSET_ID", item);
	    } else {
	        intent = new Intent(IntentActions.getActionName(target, IntentAction.EPG));
	    }
		if (RuntimeConfigurationProvider.get(target.getApplicationContext()).isTablet()) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		} else {
			intent.putExtra("com.welteno.android.core.constants.BackToParent", false);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		target.startActivity(intent);
		target.finish();
	}

	/**
	 * The event id is the part of the last path segment before a dash, and the asset id is the
	 * part of the fragment after an equals sign. For example, a path ending in 123-abc with
	 * fragment x=45 gives event 123 and asset 45. The asset's recording is loaded and the result
	 * goes to CalendarEventListener. Any parse or lookup error is logged, and a bare
	 * MESSAGE_RESUME_INFO_READY is sent so the handler still receives a resume-info message, with
	 * no object.
	 */
	private void handleCalendarLink(Uri uri) {
		try {
			// The URL is built only to read the fragment; a scheme URL does not know throws here
			// and lands in the catch.
			URL url = new URL(uri.toString());
			String eventId = uri.getLastPathSegment();
			final int id = Integer.valueOf(eventId.split("-")[0]);
			final HashSet<Integer> events = new HashSet<Integer>();
			events.add(id);
			final HashSet<Integer> assets = new HashSet<Integer>();
			// A link with no fragment, or no equals sign in it, throws here and is handled by the
			// catch.
			assets.add(Integer.valueOf(url.getRef().split("=")[1]));
			
			ResultListener res = new CalendarEventListener(this, events, id);
			RecordingService.getInstance(this.getApplicationContext()).getRecordings().loadByIds(assets, 0, 1).addListener(res);
		} catch (Throwable e) {
			AppLog.w(LOG_TAG, "Could not parse calendar link", e);
			handler.sendEmptyMessage(SplashScreenActivity.MESSAGE_RESUME_INFO_READY);
		}
	}

	/**
	 * Prints some useful device informations.
	 */
	static void logDeviceInfo(Context context, RuntimeConfiguration runtimeConfiguration) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final double maximum = Runtime.getRuntime().maxMemory();
		String arch = ApplicationUtils.getArchitecture();
		CpuFamily cpuFamily = CPU.getCPUFamily();
		int cpuCoresCount = CPU.getCoresCount();
		long featureFlags = CPU.getFeaturesFlags();

		// All lines are built into one block and logged in a single info call, so they stay
		// together in the log.
		StringBuilder info = new StringBuilder();
		info.append("**************************************************\n");
		info.append(String.format(" * Processor architecture   : %s\n", arch));
		info.append(String.format(" * Build.Brand              : %s\n", android.os.Build.BRAND));
		info.append(String.format(" * Build.Manufacturer       : %s\n", android.os.Build.MANUFACTURER));
		info.append(String.format(" * Build.Model              : %s\n", android.os.Build.MODEL));
		info.append(String.format(" * Build.Product            : %s\n", android.os.Build.PRODUCT));
		info.append(String.format(" * Build.Version.SDK        : %s\n", Build.VERSION.SDK_INT));
		info.append(String.format(" * Build.Version.Release    : %s\n", Build.VERSION.RELEASE));
		info.append(String.format(" * CPU family               : %s\n", cpuFamily.toString()));
		info.append(String.format(" * CPU cores count          : %d\n", cpuCoresCount));
		// Feature bits are tested only for the ARM and x86 families; other families print just the
		// family and the core count.
		if (cpuFamily == CpuFamily.ARM) {
			info.append(String.format(" * CPU feature arm_v7       : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_ARMv7) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature idiv_arm     : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_IDIV_ARM) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature idiv_thumb2  : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_IDIV_THUMB2) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature iWMMXt       : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_iWMMXt) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature ldrex_strex  : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_LDREX_STREX) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature vfp_v2       : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_VFPv2) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature vfp_v3       : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_VFPv3) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature vfp_fma      : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_VFP_FMA) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature vfp_fp17     : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_VFP_FP16) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature vfp_d32      : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_VFP_D32) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature neon         : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_NEON) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature neon_fma     : %s\n", (featureFlags & CPU.CPU_ARM_FEATURE_NEON_FMA) > 0L ? "true" : "false"));
		} else if (cpuFamily == CpuFamily.X86){
			info.append(String.format(" * CPU feature movebe       : %s\n", (featureFlags & CPU.CPU_X86_FEATURE_MOVBE) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature popcnt       : %s\n", (featureFlags & CPU.CPU_X86_FEATURE_POPCNT) > 0L ? "true" : "false"));
			info.append(String.format(" * CPU feature ssse3        : %s\n", (featureFlags & CPU.CPU_X86_FEATURE_SSSE3) > 0L ? "true" : "false"));
		}
		info.append(String.format(" * Screen size type         : %s\n", runtimeConfiguration.getScreenSize()));
		// Prints NO when the configuration is compact and YES otherwise.
		info.append(String.format(" * Detected as tablet       : %s\n", runtimeConfiguration.isCompact() ? "NO" : "YES"));
		info.append(String.format(" * Density factor (dp)      : %.1f\n", metrics.density));
		info.append(String.format(" * Density value (dp)       : %d %s\n", metrics.densityDpi, densityName(metrics.densityDpi)));
		info.append(String.format(" * Fonts density factor (sp): %.1f\n", metrics.scaledDensity));
		info.append(String.format(" * Screen size (px)         : %4d x %4d\n", metrics.widthPixels, metrics.heightPixels));
		// The dp size is pixels divided by the density, for example 1080 px at density 3.0 gives
		// 360 dp.
		info.append(String.format(" * Screen size (dp)         : %4.0f x %4.0f\n", metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density));
		info.append(String.format(" * Screen dpi               : %3.4f x %3.4f dpi\n", metrics.xdpi, metrics.ydpi));
		info.append(String.format(" * Max memory               : %s\n", formatMegabytes(maximum)));
		info.append("**************************************************");
		AppLog.i(LOG_TAG, info.toString());
	}

	static void initDevice(final Context context) {
		RegistrationManager.init(context);
	}
	
	static void initLogging(final Context context) {
		BitmapDrawableProvider.getInstance(context);
	}
	
	/**
	 * Handles the data of the starting intent.
	 */
	final void handleIntentData() {
		try {
			// Does nothing when onCreate skipped setup for a pending orientation change and left
			// the handler null.
			if (handler != null) {
				Intent intent = this.getIntent();
				Uri uri = intent.getData();
				
				if (uri != null) {
					handleCalendarLink(uri);
				} else {
					// Without link data, resume playback is requested after a 300 ms delay, and
					// onPause removes this message if it is still pending.
					handler.sendEmptyMessageDelayed(MESSAGE_RESUME_PLAYBACK, 300);
				}
			}
		} catch (SecurityException e) {
			// A SecurityException raised in this block shows a non-cancelable dialog whose only
			// outcome is finishing the activity.
			AppLog.e(LOG_TAG, "Insecure device detected! Reason: \"" + e.getMessage() + "\"");
			PopupDialogFragment fragment = PopupManager.showInfo(this, getResources().getString(StringRes.insecure_device_head), getResources().getString(StringRes.insecure_device_body));
			fragment.setCancelable(false);
			fragment.addListener(new InsecureDeviceDialogListener(this));
		}
	}

	private void runDeviceCheck() {
		// ResumeTask runs through ThreadUtils and receives the application context rather than
		// this activity.
		ThreadUtils.execute(new ResumeTask(this.getApplicationContext()), new Void[0]);
	}
	
	final void showUnsupportedCpuDialog() {
		PopupDialogFragment fragment = PopupManager.showInfo(this, getResources().getString(StringRes.unsupported_cpu_architecture_head), getResources().getString(StringRes.unsupported_cpu_architecture_body, ApplicationUtils.getArchitecture()));
		// The dialog is non-cancelable, so its listener, which finishes the activity, is the only
		// way out.
		fragment.setCancelable(false);
		fragment.addListener(new UnsupportedCpuDialogListener(this));
	}
	

	
	static void validateDevice() {
		try {
			// The answer is discarded, and any Throwable is logged and not rethrown.
			RegistrationManager.isRegistered();
		} catch (Throwable t) {
			AppLog.e(LOG_TAG, "Device validation at start failed", t);
		}
	}
	
	/**
	 * Subclasses override this to change the initializers the validation task runs; the default
	 * list holds one DefaultInitializer.
	 */
	protected List<Initializer> createValidationTasks() {
		List<Initializer> initializers = new ArrayList<Initializer>();
		initializers.add(new DefaultInitializer());
		return initializers;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.d(LOG_TAG, "> onCreate(Bundle)");
		super.onCreate(savedInstanceState);
		
		// lock the orientation; the flag tells whether the activity is recreated because of the change
		Resources res = getResources();
		// If the requested mode already matches the target, the flag stays false; for example, a
		// compact device already in sensor portrait goes straight to setup.
		final int mode = this.getRequestedOrientation();
		int orientation = res.getConfiguration().orientation;
		if (RuntimeConfigurationProvider.isCompact(getApplicationContext())) {
			if (mode != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				orientationFlag = orientation != Configuration.ORIENTATION_PORTRAIT;
			}
		} else {
			if (mode != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				orientationFlag = orientation != Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		
		// An instance waiting to be recreated skips all setup, and its replacement runs this block
		// instead.
		if (!isOrientationFlagSet()) {
			handlerCallback = new SplashMessageHandler(this);
			handler = new Handler(Looper.getMainLooper(), handlerCallback);
			setContentView(LayoutIds.splash_screen);
			// Checking and creating the task under the lock keeps two instances from starting
			// validation twice.
			synchronized (validationLock) {
			    // A running task is pointed at this instance, so its completion reaches the
			    // current activity rather than a destroyed one.
			    if (validationTask != null) {
			        validationTask.attachActivity(this);
			    } else if (!deviceValidated) {
	                validationTask = new InitTask(this.getApplicationContext());
	                validationTask.attachActivity(this);
	                List<Initializer> initializers = createValidationTasks();
	                Initializer[] initializerArray = new Initializer[initializers.size()];
	                // The list is copied into an array because execute takes the initializers as
	                // varargs.
	                initializers.toArray(initializerArray);
	                validationTask.execute(initializerArray);
	            }
			}
			AppLog.d(LOG_TAG, "< onCreate(Bundle)");
		}
	}
	
	@Override
	protected void onDestroy() {
		AppLog.d(LOG_TAG, "onDestroy()");
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
	    // Cleared before anything else, so onValidationComplete stops posting init-completed once
	    // pausing has begun.
	    isResumed = false;
		super.onPause();
		
		if (handler != null) {
			// Pending init and playback messages are dropped while paused;
			// MESSAGE_RESUME_INFO_READY is not removed. onResume sends init-completed again if
			// validation has finished.
			handler.removeMessages(MESSAGE_INIT_COMPLETED);
			handler.removeMessages(MESSAGE_RESUME_PLAYBACK);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		boolean validated;
		// The shared flag is read under the same lock as onCreate's check; for example, a new
		// launch after validation has finished gets init-completed here without running a task.
		synchronized (validationLock) {
			validated = deviceValidated;
		}
		if (validated && handler != null) {
			handler.sendEmptyMessage(MESSAGE_INIT_COMPLETED);
		}
	}
	
	protected boolean isOrientationFlagSet() {
		return this.orientationFlag;
	}
	
	protected void onValidationComplete() {
		runDeviceCheck();
        // When the activity is not resumed, nothing is sent here; onResume sends
        // MESSAGE_INIT_COMPLETED later if deviceValidated is true by then.
        if (isResumed) {
            handler.sendEmptyMessage(MESSAGE_INIT_COMPLETED);
        }
	}
}
