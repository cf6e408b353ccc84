package com.welteno.android.module.registration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.core.registration.StbMonitor;
import com.welteno.ilite.starter.devreg.CredentialsFactory;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.ilite.IliteEngine;

/** What the registration and settings tests share: the engine's start, the network, waiting. */
public final class RegsetTestSupport {
	private RegsetTestSupport() {
	}

	/**
	 * Runs the main looper, its clock going on in step, until the condition holds: at most a minute,
	 * which a machine under load may need; a condition that holds ends it at once.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
		}
		fail("timed out");
	}

	/**
	 * A fresh stand-in engine, before a test and after it. The set-top box monitoring is ended first;
	 * its view lock is not given back when the view is gone with that test's engine, so it is
	 * restored to its one permit.
	 */
	public static void freshEngine() {
		StbMonitor.stopMonitoring();
		Semaphore lock = ReflectionHelpers.getStaticField(StbMonitor.class, "amcViewLock");
		lock.drainPermits();
		lock.release();
		IliteEngine.reset();
	}

	/** Wi-Fi connected or no network at all; mobile data is off. */
	public static void wifi(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
	}

	/** Registers this device by contract number, as the manual entry does. */
	public static void register() throws Exception {
		RegistrationManager.register(CredentialsFactory.credentialsType1("100200300", "secret"), null,
				RuntimeEnvironment.getApplication());
	}
}
