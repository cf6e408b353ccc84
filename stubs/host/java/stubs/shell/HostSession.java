/*
 * The host program's session (see Host): the device's activity manager and the terminal commands,
 * run inside the Robolectric sandbox.
 */
package stubs.shell;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {
	/** The activity stack, bottom first, with the request code each was started for (-1: none). */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final Map<String, ServiceConnection> startedServices = new HashMap<>();
	private Toast lastToast;
	private boolean ended;

	@BeforeClass
	public static void device() {
		ArmDevice.emulate();
		HostDevice.identity();
		HttpStandIn.start();
	}

	@Test
	public void run() throws IOException {
		Application application = RuntimeEnvironment.getApplication();
		if (!System.getProperty("host.qualifiers", "").isEmpty()) {
			RuntimeEnvironment.setQualifiers(System.getProperty("host.qualifiers"));
		}
		HostDevice.install(application);
		String given = System.getProperty("host.args", "");
		String[] args = given.isEmpty() ? new String[0] : given.split("\\s+");
		start(args.length > 0 ? args[0] : "com.welteno.android.app.ncplus.MainActivity", args.length > 1 ? args[1] : null);
		settle();
		System.out.println("http stand-in: " + System.getProperty("stubs.http.base"));
		printScreen();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; !ended && prompt() && (line = in.readLine()) != null; ) {
			String[] words = line.trim().split("\\s+", 3);
			try {
				if (!command(words)) {
					break;
				}
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			}
		}
	}

	private static boolean prompt() {
		System.out.print("> ");
		System.out.flush();
		return true;
	}

	private boolean command(String[] w) throws IOException {
		switch (w[0]) {
			case "screen":
				printScreen();
				return true;
			case "tap":
				View view = find(rest(w, 1));
				if (view == null) {
					System.out.println("no view " + rest(w, 1));
				} else {
					tap(view);
					frame();
					settle();
					printScreen();
				}
				return true;
			case "type":
				View field = find(w.length > 1 ? w[1] : "");
				if (!(field instanceof EditText)) {
					System.out.println("no text field " + (w.length > 1 ? w[1] : ""));
				} else {
					type((EditText) field, w.length > 2 ? w[2] : "");
					settle();
				}
				return true;
			case "key":
				View keyed = find(w.length > 1 ? w[1] : "");
				int code = KeyEvent.keyCodeFromString(w.length > 2 && !w[2].startsWith("KEYCODE_") ? "KEYCODE_" + w[2] : w.length > 2 ? w[2] : "");
				if (keyed == null || code == KeyEvent.KEYCODE_UNKNOWN) {
					System.out.println("no view or key: key <id|text> <keycode name, e.g. DEL or ENTER>");
				} else {
					// The key goes straight to the named view whether or not it has focus, where
					// on Android the window hands key events to its focused view.
					keyed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
					keyed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
					settle();
					printScreen();
				}
				return true;
			case "swipe":
			case "pinch":
				String[] target = rest(w, 1).split(" (?=(left|right|up|down)$)");
				View touched = find(target[0]);
				if (touched == null) {
					System.out.println("no view " + target[0]);
				} else {
					String way = target.length > 1 ? target[1] : "right";
					gesture(touched, w[0].equals("pinch") ? 0 : way.equals("left") ? -1 : way.equals("up") ? -2 : way.equals("down") ? 2 : 1);
					frame();
					settle();
					printScreen();
				}
				return true;
			case "hold":
				String[] held = rest(w, 1).split(" (?=\\d+$)");
				View pressed = find(held[0]);
				if (pressed == null || held.length < 2) {
					System.out.println("no view or time: hold <id|text> <ms>");
				} else {
					touch(pressed, MotionEvent.ACTION_DOWN);
					for (long passed = 0, ms = Long.parseLong(held[1]); passed < ms; passed += 100) {
						sleep(100);
						ShadowLooper.idleMainLooper(Math.min(100, ms - passed), TimeUnit.MILLISECONDS);
					}
					touch(pressed, MotionEvent.ACTION_UP);
					frame();
					settle();
					printScreen();
				}
				return true;
			case "broadcast":
				String[] parts = rest(w, 1).split(" ");
				Intent broadcast = new Intent(parts[0]);
				for (int i = 1; i < parts.length; i++) {
					String[] pair = parts[i].split("=", 2);
					String value = pair.length > 1 ? pair[1] : "";
					if (value.matches("-?\\d+")) {
						broadcast.putExtra(pair[0], Integer.parseInt(value));
					} else {
						broadcast.putExtra(pair[0], value);
					}
				}
				RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
				settle();
				printScreen();
				return true;
			case "net":
				HostDevice.network(RuntimeEnvironment.getApplication(), w.length > 1 ? w[1] : "on");
				settle();
				printScreen();
				return true;
			case "time":
				long span = w.length > 1 ? Long.parseLong(w[1]) : 1000;
				for (long passed = 0; passed < span && !ended; passed += 1000) {
					ShadowLooper.idleMainLooper(Math.min(1000, span - passed), TimeUnit.MILLISECONDS);
					settle();
				}
				printScreen();
				return true;
			case "back":
				if (!stack.isEmpty()) {
					Dialog dialog = showingDialog();
					PopupWindow popup = showingPopup();
					if (dialog != null) {
						dialog.onBackPressed();
					} else if (popup != null && popup.isFocusable()) {
						// a focusable popup has the keys: back dismisses it
						popup.dismiss();
					} else {
						top().onBackPressed();
					}
					settle();
					printScreen();
				}
				return true;
			case "shot":
				screenshot(w.length > 1 ? w[1] : "screen.png");
				return true;
			case "idle":
				settle();
				return true;
			case "wait":
				long millis = w.length > 1 ? Long.parseLong(w[1]) : 1000;
				for (long passed = 0; passed < millis && !ended; passed += 100) {
					sleep(100);
					ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
					settle();
				}
				printScreen();
				return true;
			case "start":
				start(w[1], w.length > 2 ? w[2] : null);
				settle();
				printScreen();
				return true;
			case "quit":
				return false;
			case "":
				return true;
			default:
				System.out.println("commands: screen, tap <id|text>, type <id|text> <text>, key <id|text> <keycode>, swipe <id|text> left|right|up|down, pinch <id|text>, hold <id|text> <ms>, broadcast <action> [key=value ...], back, net off|on|mobile, shot [file], idle, wait [ms], time <ms>, start <class> [uri], quit");
				return true;
		}
	}

	private static String rest(String[] words, int from) {
		StringBuilder b = new StringBuilder();
		for (int i = from; i < words.length; i++) {
			b.append(i > from ? " " : "").append(words[i]);
		}
		return b.toString();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void start(String className, String uri) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (uri != null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		}
		intent.setClassName(RuntimeEnvironment.getApplication(), className);
		launch(intent, -1);
	}

	/** The phone turns to landscape for an activity whose manifest asks for it, and back after. */
	private static void orient(Class<? extends Activity> type) {
		try {
			int asked = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
					new android.content.ComponentName(RuntimeEnvironment.getApplication(), type), 0).screenOrientation;
			// a tablet given in landscape (-Dhost.qualifiers=large-land) is held that way, as the app asks of tablets
			RuntimeEnvironment.setQualifiers(asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					|| asked == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| System.getProperty("host.qualifiers", "").matches("(.*-)?land(-.*)?") ? "+land" : "+port");
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			// not in the manifest: the phone stays as it is
		}
	}

	/**
	 * Creates, starts and resumes the activity of the intent over the current one, which stops
	 * unless the new one is translucent or dialog-styled; an activity whose launch mode (or the
	 * intent's clear-top) asks for its running instance gets the intent there instead.
	 */
	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int requestCode) {
		if (HostDevice.leavesApp(RuntimeEnvironment.getApplication(), intent)) {
			return;
		}
		String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("(no activity on this device handles " + intent + ")");
				return;
			}
			name = info.activityInfo.name;
		}
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException | LinkageError e) {
			System.out.println("(" + name + " is not in this build: " + e + ")");
			return;
		}
		int running = stack.size() - 1;
		while (running >= 0 && stack.get(running).get().getClass() != type) {
			running--;
		}
		int mode = launchMode(type);
		// Here an intent with FLAG_ACTIVITY_CLEAR_TOP reaches the running instance through
		// onNewIntent even when its launch mode is standard. On Android such an instance is
		// finished and created anew unless the intent also carries FLAG_ACTIVITY_SINGLE_TOP.
		if (running >= 0 && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK
				|| (mode == ActivityInfo.LAUNCH_SINGLE_TOP && running == stack.size() - 1))) {
			if (running == stack.size() - 1) {
				stack.get(running).pause();
			}
			while (stack.size() > running + 1) {
				remove(stack.size() - 1);
			}
			orient(type);
			stack.get(running).newIntent(intent).restart().resume();
			HostDevice.showWindow(top());
			return;
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		orient(type);
		stack.add(Robolectric.buildActivity(type, intent).setup());
		HostDevice.showWindow(top());
		requestCodes.add(requestCode);
		// the screens that it covers whole stop, as on the phone, once it shows
		boolean covered = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (covered && !(Boolean) ReflectionHelpers.getField(activity, "mStopped")) {
				stack.get(i).stop();
			}
			TypedArray window = activity.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
			covered |= !window.getBoolean(0, false) && !window.getBoolean(1, false);
			window.recycle();
		}
	}

	private static int launchMode(Class<? extends Activity> type) {
		try {
			return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
					new ComponentName(RuntimeEnvironment.getApplication(), type), 0).launchMode;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	private void remove(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		requestCodes.remove(index);
		Activity activity = controller.get();
		if (!activity.isDestroyed()) {
			if (index == stack.size()) {
				controller.pause().stop();
			}
			controller.destroy();
		}
	}

	/**
	 * Runs the main looper and does what the activity manager does: starts the activities that
	 * the app asked for, removes the finished ones and hands their results back.
	 */
	private void settle() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
				System.out.println("(the app ended its process)");
				ended = true;
				return;
			}
			keepStartedServices(app);
			boolean changed = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity activity = stack.get(i).get();
				if (activity.isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					int requestCode = requestCodes.get(i);
					ShadowActivity shadow = shadowOf(activity);
					remove(i);
					if (wasTop && !stack.isEmpty()) {
						ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
						if (requestCode >= 0) {
							// The result comes back after the closing transition, as on a phone.
							java.util.concurrent.locks.LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(300));
							shadowOf(Looper.getMainLooper()).idle();
							shadowOf(below.get()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
						}
						orient(below.get().getClass());
						below.restart().resume();
						HostDevice.showWindow(below.get());
					}
					changed = true;
				}
			}
			// Robolectric hands the started activities newest first: they start in the order started
			List<Intent> started = new ArrayList<>();
			List<Integer> startedFor = new ArrayList<>();
			for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
				ShadowActivity.IntentForResult forResult = app.peekNextStartedActivityForResult();
				int requestCode = -1;
				if (forResult != null && forResult.intent == next) {
					app.getNextStartedActivityForResult();
					requestCode = forResult.requestCode;
				}
				started.add(0, next);
				startedFor.add(0, requestCode);
			}
			for (int i = 0; i < started.size(); i++) {
				launch(started.get(i), startedFor.get(i));
				changed = true;
			}
			if (stack.isEmpty()) {
				System.out.println("(no activity left)");
				ended = true;
				return;
			}
			if (!changed) {
				return;
			}
		}
	}

	/** A started service of the app runs on, as on a phone, until it is stopped: the host holds it bound meanwhile. */
	private void keepStartedServices(ShadowApplication app) {
		Application application = RuntimeEnvironment.getApplication();
		for (Intent started; (started = app.getNextStartedService()) != null; ) {
			ResolveInfo service = application.getPackageManager().resolveService(started, 0);
			ServiceConnection holder = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};
			if (service != null && !startedServices.containsKey(service.serviceInfo.name) && application.bindService(started, holder, Context.BIND_AUTO_CREATE)) {
				startedServices.put(service.serviceInfo.name, holder);
			}
		}
		for (Intent stopped; (stopped = app.getNextStoppedService()) != null; ) {
			ResolveInfo service = application.getPackageManager().resolveService(stopped, 0);
			ServiceConnection holder = service == null ? null : startedServices.remove(service.serviceInfo.name);
			if (holder != null) {
				application.unbindService(holder);
			}
		}
	}

	private Dialog showingDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private PopupWindow showingPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** The windows a person sees, the top-most first. */
	private List<View> windows() {
		List<View> roots = new ArrayList<>();
		Dialog dialog = showingDialog();
		if (dialog != null) {
			roots.add(dialog.getWindow().getDecorView());
		}
		PopupWindow popup = showingPopup();
		if (popup != null) {
			roots.add(popup.getContentView());
		}
		if (!stack.isEmpty()) {
			roots.add(top().getWindow().getDecorView());
		}
		return roots;
	}

	private void printScreen() {
		if (stack.isEmpty()) {
			return;
		}
		System.out.println("activity " + top().getClass().getName());
		Dialog dialog = showingDialog();
		if (dialog != null) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView(), 1);
		}
		PopupWindow popup = showingPopup();
		if (popup != null) {
			System.out.println("popup:");
			print(popup.getContentView(), 1);
		}
		print(top().getWindow().getDecorView(), 0);
		for (Notification notification : shadowOf((NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("notification: \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
					+ notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			System.out.println("toast:");
			if (toast.getView() != null) {
				print(toast.getView(), 1);
			} else {
				System.out.println("  " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	private static String idName(View view) {
		if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
			// no id, or one that the code gives (not a resource)
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static CharSequence text(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text == null || text.length() == 0 ? ((TextView) view).getHint() : text;
		}
		return view instanceof ImageView ? view.getContentDescription() : null;
	}

	private static void print(View view, int depth) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(view);
		CharSequence text = text(view);
		if (id != null || (text != null && text.length() > 0)) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < depth; i++) {
				line.append("  ");
			}
			line.append(view.getClass().getSimpleName());
			if (id != null) {
				line.append(" #").append(id);
			}
			if (text != null && text.length() > 0) {
				line.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
			}
			if (view instanceof CompoundButton) {
				line.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
			}
			if (!view.isEnabled()) {
				line.append(" (disabled)");
			}
			System.out.println(line);
			depth++;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), depth);
			}
		}
	}

	/** The visible view of that id name, text or description, in the top-most window first. */
	private View find(String key) {
		for (View root : windows()) {
			View view = find(root, key);
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	private static View find(View view, String key) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		CharSequence text = text(view);
		if (key.equals(idName(view)) || (text != null && key.equals(text.toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Touches the middle of the view as a finger does, down and up, through its window; a view
	 * without size, or a touch nobody takes, gets a click on it or on the list row or clickable
	 * view that holds it.
	 */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View root = view.getRootView();
		if (view.getWidth() > 0 && view.getHeight() > 0
				&& root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))) {
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
			return;
		}
		for (View v = view; v != null; ) {
			ViewParent parent = v.getParent();
			if (v.isClickable() || v.isLongClickable() || !(parent instanceof View)) {
				v.performClick();
				return;
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = (View) parent;
		}
	}

	/** A finger down or up at the middle of the view, through its window. */
	private static void touch(View view, int action) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
	}

	/**
	 * A tap's time passes, frame by frame, each drawn as on a phone: a list's delayed click lands,
	 * and a pager's scroll and the animations (which move on as they are drawn) go on.
	 */
	private void frame() {
		for (int passed = 0; passed < ViewConfiguration.getTapTimeout() + ViewConfiguration.getPressedStateDuration(); passed += 10) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			for (View root : windows()) {
				root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	/** Typed text: through the field's own input connection where it has one, as a keyboard types; else set. */
	private static void type(EditText field, String text) {
		InputConnection connection = field.onCreateInputConnection(new EditorInfo());
		if (connection == null || connection.getClass().getName().matches("(com\\.)?android\\..*")) {
			// setText replaces the field's whole text, where a keyboard's committed text goes in
			// at the cursor, so typing into a field that already holds text does not add to it on
			// this path.
			field.setText(text);
		} else {
			field.requestFocus();
			connection.commitText(text, 1);
		}
	}

	/**
	 * A finger's fling across the view through its window (direction -1 left, 1 right), or with
	 * direction 0 two fingers that pinch in from its corners to its middle.
	 */
	private static void gesture(View view, int direction) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f, dx = view.getWidth() / 3f, dy = view.getHeight() / 3f;
		View root = view.getRootView();
		long start = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		for (int i = 0; i < 2; i++) {
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		for (int step = 0; step <= 6; step++) {
			float swiped = Math.min(step / 5f, 1), pinched = 1 - 0.8f * Math.min(Math.max((step - 1) / 4f, 0), 1);
			MotionEvent.PointerCoords[] points = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			points[0].x = direction == 0 ? x - dx * pinched : Math.abs(direction) == 1 ? x + direction * dx * (2 * swiped - 1) : x;
			points[0].y = direction == 0 ? y - dy * pinched : Math.abs(direction) == 2 ? y + direction / 2 * dy * (2 * swiped - 1) : y;
			points[1].x = x + dx * pinched;
			points[1].y = y + dy * pinched;
			long time = start + step * 20;
			if (direction == 0 && step == 1) {
				root.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
			}
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			root.dispatchTouchEvent(MotionEvent.obtain(start, time, action, direction == 0 && step > 0 && step < 6 ? 2 : 1, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
			if (direction == 0 && step == 5) {
				root.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
			}
		}
	}

	private void screenshot(String file) throws IOException {
		View root = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = showingDialog();
		if (dialog != null) {
			View decor = dialog.getWindow().getDecorView();
			// The dialog is centred on the activity whatever its window attributes ask for, with
			// nothing dimmed behind it. A showing popup or toast is not drawn at all, unlike on
			// the phone's screen.
			canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
			decor.draw(canvas);
		}
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file + " (" + bitmap.getWidth() + " x " + bitmap.getHeight() + ")");
	}
}
