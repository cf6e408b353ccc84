package com.welteno.android.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.welteno.android.module.registration.RegsetTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welteno.android.core.registration.RegistrationManager;
import com.welteno.android.module.registration.RegsetTestSupport;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.ilite.IliteEngine;

/**
 * The bandwidth test against the download of the registered device's set-top box, here a server
 * on this machine that the box's address points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChartActivityTest {
	private HttpServer box;
	private ActivityController<ChartActivity> chart;
	/**
	 * Written on the server's handler thread and read by await on the test thread; volatile makes
	 * the write seen there.
	 */
	private volatile boolean served;

	/** Registers this device to the box at the address and waits until the monitor sees the box. */
	static void registerToBoxAt(final String address) throws Exception {
		// Resets monitoring and the engine before the box's address is changed, so no earlier
		// monitor reports an old address.
		RegsetTestSupport.freshEngine();
		IliteEngine.update("stb-1", "ipAddress", address);
		RegsetTestSupport.register();
		// The monitor learns the address some time after registration; await runs the main looper
		// until it does.
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return address.equals(RegistrationManager.getStbData().getIpAddress());
			}
		});
	}

	@Before
	public void startBox() throws IOException {
		RegsetTestSupport.wifi(true);
		// Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
		box = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		box.createContext("/bandwidth_test.bin", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// 2 MB over about a second and a half, then the end of the stream.
				exchange.sendResponseHeaders(200, 32 * 65536);
				OutputStream out = exchange.getResponseBody();
				try {
					for (int i = 0; i < 32; i++) {
						out.write(new byte[65536]);
						out.flush();
						Thread.sleep(50);
					}
				} catch (InterruptedException e) {
					// handle may only throw IOException, so the interruption is wrapped.
					throw new IOException(e);
				}
				out.close();
				// Set only after close, so true means the whole body has been written.
				served = true;
			}
		});
		box.start();
	}

	@After
	public void stopBox() {
		// Paused, the screen stops listening to the network.
		chart.pause().stop().destroy();
		box.stop(0);
		RegsetTestSupport.freshEngine();
	}

	@Test
	public void theSpeedOfTheBoxDownloadIsShownUntilItsEnd() throws Exception {
		registerToBoxAt("127.0.0.1:" + box.getAddress().getPort());
		final ChartActivity activity = (chart = Robolectric.buildActivity(ChartActivity.class).setup()).get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The status ends in " Mbit/s" once a first speed has been measured.
				return activity.statusLabel.getText().toString().endsWith(" Mbit/s");
			}
		});
		assertTrue(activity.bandwidthMeter.isRunning());
		assertEquals("Stop", activity.stopButton.getText().toString());
		String info = activity.infoLabel.getText().toString();
		assertTrue(info, info.endsWith("connection"));

		// At the end of the stream the download stops and the last speed stays.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return served;
			}
		});
		// 300 ms of wall time lets the client read the last bytes, and idle() then runs what it
		// posted. After that, two more seconds of looper time must leave the status unchanged.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		String last = activity.statusLabel.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(last, activity.statusLabel.getText().toString());

		activity.stopButton.performClick();
		// With the download over, Stop finishes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void afterAPauseWithoutStopTheStopButtonStillEndsTheTest() throws Exception {
		registerToBoxAt("127.0.0.1:" + box.getAddress().getPort());
		final ChartActivity activity = (chart = Robolectric.buildActivity(ChartActivity.class).setup()).get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.bandwidthMeter.isRunning();
			}
		});
		// A dialog in front pauses the screen, which stays visible.
		chart.pause().resume();
		assertEquals("Stop", activity.stopButton.getText().toString());
		activity.stopButton.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aBoxThatDoesNotAnswerEndsTheTestWithAnErrorAndStartTriesAgain() throws Exception {
		// The port is read first and the server stopped, so the box's address points at a port
		// where nothing answers.
		int port = box.getAddress().getPort();
		box.stop(0);
		registerToBoxAt("127.0.0.1:" + port);
		final ChartActivity activity = (chart = Robolectric.buildActivity(ChartActivity.class).setup()).get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "The bandwidth test failed.".equals(activity.statusLabel.getText().toString());
			}
		});
		assertEquals("Start", activity.stopButton.getText().toString());

		activity.stopButton.performClick();
		// Start restarts the measurement at once, before any looper run.
		assertEquals("Measuring bandwidth…", activity.statusLabel.getText().toString());
		assertEquals("Stop", activity.stopButton.getText().toString());
	}

	@Test
	public void aBoxThatStopsSendingEndsTheTestWithAnError() throws Exception {
		// Holds the stalled handler until the test is over; finally releases it even if the wait
		// fails.
		final CountDownLatch stalled = new CountDownLatch(1);
		box.removeContext("/bandwidth_test.bin");
		box.createContext("/bandwidth_test.bin", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The box answers, then sends nothing until the test ends.
				exchange.sendResponseHeaders(200, 65536);
				try {
					stalled.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				exchange.close();
			}
		});
		registerToBoxAt("127.0.0.1:" + box.getAddress().getPort());
		final ChartActivity activity = (chart = Robolectric.buildActivity(ChartActivity.class).setup()).get();
		try {
			await(new Callable<Boolean>() {
				public Boolean call() {
					return "The bandwidth test failed.".equals(activity.statusLabel.getText().toString());
				}
			});
		} finally {
			stalled.countDown();
		}
	}
}
