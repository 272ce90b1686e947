/*
 * Runs the app under Robolectric as one test that reads action lines from the file named by
 * start.script, or else from standard input, and prints what each line leaves on screen. run sets
 * up Bluetooth and a local ErpServer, launches the launcher activity, then calls act, settle and
 * screen for each line. follow turns the activity and service starts and finishes that Robolectric
 * records into lifecycle calls, keeping the screen stack, pending results and running services in
 * this object's fields. find, tap, touch and scroll look for views only in the top screen's
 * windows.
 */
package com.nordenia.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordenia.erpserver.ErpServer;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The app's host for the start command: an activity stack driven by the script's actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WlbMiddlewareApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
	/** A screen of the stack: who started it for which request, and whether it is stopped. */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		/**
		 * Null for screens started by run or the start action; with that or a request code of -1,
		 * no result is delivered when it finishes.
		 */
		final Activity caller;
		final int requestCode;
		/**
		 * Set when a non-floating screen is launched over it; follow restarts it before resuming
		 * it when it comes back to the top.
		 */
		boolean stopped;

		Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	/** A result waiting for its caller to come back. */
	private static class Result {
		final Activity caller;
		final int requestCode, resultCode;
		final Intent data;

		Result(Screen done) {
			caller = done.caller;
			requestCode = done.requestCode;
			// Read when the screen leaves the stack, while its activity still holds what it passed
			// to setResult.
			resultCode = shadowOf(done.controller.get()).getResultCode();
			// Copied through a parcel so the caller gets the extras as a delivered result would
			// carry them.
			data = parcelled(shadowOf(done.controller.get()).getResultIntent());
		}
	}

	/**
	 * The head is the front screen: push adds on top and peek reads the top.
	 */
	private final Deque<Screen> stack = new ArrayDeque<>();
	/**
	 * Results of finished screens whose caller is not back on top yet; follow delivers each one
	 * when its caller returns.
	 */
	private final List<Result> results = new ArrayList<>();
	/**
	 * Running services keyed by class name, so a stop finds and destroys the controller its start
	 * built.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Toast count already reported, so screen prints a toast only when a new one has appeared
	 * since the last line.
	 */
	private int toastsSeen;
	/**
	 * One draw target reused across frames, replaced only when a window is wider or taller than
	 * it.
	 */
	private Bitmap frame;

	@Test
	public void run() throws Exception {
		// Gives ANDROID_ID a fixed value, so any code reading it sees the same id on every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"robolectric");
		if (System.getProperty("device.model") != null) {
			ShadowBuild.setModel(System.getProperty("device.model"));
		}
		// Bluetooth is on, with one paired printer
		String[] printer = System.getProperty("bluetooth.printer", "BT-Printer,00:11:22:33:44:55").split(",", 2);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		// bluetooth.printer has the form name,address; the split limit of 2 keeps any further
		// commas in the address part.
		BluetoothDevice paired = bluetooth.getRemoteDevice(printer[1]);
		shadowOf(paired).setName(printer[0]);
		shadowOf(bluetooth).setBondedDevices(Collections.singleton(paired));
		// The port actually used comes from port(), which feeds the plugin URL and every $PORT in
		// the script.
		ErpServer server = new ErpServer(0).start();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("server.")) {
				// A system property server.NAME=VALUE rewrites the settings row NAME; substring(7)
				// drops the seven characters of 'server.'.
				server.update("update settings set value = ? where name = ?", System.getProperty(name), name.substring(7));
			}
		}
		System.out.println("ERP server stand-in on 127.0.0.1:" + server.port());
		WlbMiddlewareApplication.PLUGINSERVER = "http://127.0.0.1:" + server.port() + "/plugins";
		// Finds the app's own launcher activity; if none is declared, the stack stays empty until
		// a start action.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		if (!found.isEmpty()) {
			// Launched with no caller and request code -1, so finishing it produces no result.
			launch(launcher.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)),
					null, -1);
		}
		String script = System.getProperty("start.script", "");
		BufferedReader in = new BufferedReader(new InputStreamReader(
				script.isEmpty() ? System.in : new FileInputStream(script), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			// Trimming first lets blank, indented and # comment lines be skipped; each $PORT
			// becomes the server's port.
			line = line.trim().replace("$PORT", String.valueOf(server.port()));
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// A failing action, Error included, is printed and the script goes on; settle runs
			// only after a successful act, but the screen is printed either way.
			try {
				act(line);
				settle(300);
			} catch (Exception | Error e) {
				System.out.println("! " + e);
			}
			screen();
		}
		server.stop();
	}

	private void act(String line) throws Exception {
		// The first word is the action; the limit of 2 keeps the rest, spaces included, as its
		// argument, e.g. 'type note two words' gives the field key 'note' and text 'two words'.
		String[] words = line.split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "tap":
			tap(rest);
			break;
		case "type": {
			String[] parts = rest.split("\\s+", 2);
			// A match that is not an EditText fails with ClassCastException, which run prints like
			// any other error.
			EditText field = (EditText) find(parts[0]);
			if (!field.isEnabled()) {
				throw new IllegalStateException("field " + parts[0] + " is disabled");
			}
			field.setText(parts.length > 1 ? parts[1] : "");
			field.requestFocus();
			// The activity's current focus is set only when the field sits in the top screen's own
			// window, not in a dialog.
			if (!stack.isEmpty() && field.getRootView() == top().getWindow().getDecorView()) {
				shadowOf(top()).setCurrentFocus(field);
			}
			break;
		}
		case "menu":
			menu(rest);
			break;
		case "back":
			if (!stack.isEmpty()) {
				// windows() lists the topmost window first, so back reaches an open dialog or
				// popup before the activity.
				View window = windows().get(0);
				window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			break;
		case "scroll":
			scroll(find(rest));
			break;
		case "touch": {
			// touch KEY X Y; X and Y are pixels, or percentages when they end in %.
			String[] parts = rest.split("\\s+");
			touch(find(parts[0]), parts[1], parts[2]);
			break;
		}
		case "file": {
			// Copies a host file into the emulated public Pictures folder, replacing any file of
			// the same name.
			File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			pictures.mkdirs();
			File from = new File(rest);
			Files.copy(from.toPath(), new File(pictures, from.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("  file: " + new File(pictures, from.getName()));
			break;
		}
		case "wait":
			// With no argument it waits 1000 ms.
			settle(rest.isEmpty() ? 1000 : Integer.parseInt(rest));
			break;
		case "screen":
			// Nothing to do here, since run prints the screen after every line.
			break;
		case "shot":
			shot(rest);
			break;
		case "broadcast": {
			// broadcast ACTION followed by extras in putExtra's form; values cannot hold spaces
			// because the line is split on whitespace.
			String[] parts = rest.split("\\s+");
			Intent intent = new Intent(parts[0]);
			for (int i = 1; i < parts.length; i++) {
				putExtra(intent, parts[i]);
			}
			RuntimeEnvironment.getApplication().sendBroadcast(intent);
			break;
		}
		case "start": {
			String[] parts = rest.split("\\s+");
			// The first word is a fully qualified activity class; it is launched with no caller,
			// like the launcher.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
			for (int i = 1; i < parts.length; i++) {
				putExtra(intent, parts[i]);
			}
			launch(intent, null, -1);
			break;
		}
		default:
			throw new IllegalArgumentException("unknown action " + words[0]);
		}
	}

	/** name=text, or name:int=, name:long=, name:bool=, name:bytes= (UTF-8) with a typed value */
	private void putExtra(Intent intent, String pair) {
		// Splits on the first '=' only, so a value may hold '='; e.g. count:int=5 puts int 5 under
		// 'count', and note=a=b puts the string 'a=b'.
		String[] kv = pair.split("=", 2);
		String value = kv.length > 1 ? kv[1] : "";
		String[] name = kv[0].split(":", 2);
		String type = name.length > 1 ? name[1] : "";
		if (type.equals("int")) {
			intent.putExtra(name[0], Integer.parseInt(value));
		} else if (type.equals("long")) {
			intent.putExtra(name[0], Long.parseLong(value));
		} else if (type.equals("bool")) {
			// parseBoolean gives true only for 'true' in any case; any other value is false.
			intent.putExtra(name[0], Boolean.parseBoolean(value));
		} else if (type.equals("bytes")) {
			intent.putExtra(name[0], value.getBytes(StandardCharsets.UTF_8));
		} else {
			// Any unknown type suffix stays in the key, so x:float=1 puts the string '1' under
			// 'x:float'.
			intent.putExtra(kv[0], value);
		}
	}

	private Activity top() {
		// Needs a non-empty stack, since peek returns null when it is empty.
		return stack.peek().controller.get();
	}

	/** Starts a screen over the top one, which is stopped unless the new one floats above it. */
	@SuppressWarnings("unchecked")
	private void launch(Intent intent, Activity caller, int requestCode) throws Exception {
		Class<? extends Activity> type;
		try {
			// A class that can't be loaded here, such as another app's, is only printed, and no
			// screen is pushed.
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			printIntent(intent);
			return;
		}
		Screen below = stack.peek();
		if (below != null) {
			// The screen below is paused before the new one is built, in the platform's order of
			// pausing the old screen and then creating the new one.
			below.controller.pause();
		}
		// setup runs create, start, postCreate, resume and visible; the intent is parcelled so the
		// screen reads it as the system would deliver it.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, parcelled(intent)).setup();
		// Whether the new window floats is only known after setup, so stopping the one below comes
		// last; a floating screen leaves it paused but not stopped.
		if (below != null && !controller.get().getWindow().isFloating()) {
			below.controller.stop();
			below.stopped = true;
		}
		stack.push(new Screen(controller, caller, requestCode));
	}

	/** An intent that no screen of the app takes (another app's), with what a chooser wraps. */
	/** A copy of the intent as it comes out of the system, which carries every intent in a parcel. */
	private static Intent parcelled(Intent intent) {
		// A missing intent, such as a result with no data, gives null.
		if (intent == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			// Rewinds to the start so the reader sees what writeToParcel wrote.
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			// The parcel goes back to the pool whether or not reading succeeds.
			parcel.recycle();
		}
	}

	private void printIntent(Intent intent) {
		// A chooser is printed as the intent it wraps, after a 'chooser:' prefix on the same line.
		if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
			System.out.print("  chooser:");
			intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		System.out.println("  intent: act=" + intent.getAction() + " type=" + intent.getType() + " data=" + intent.getData()
				+ (intent.getComponent() == null ? "" : " component=" + intent.getComponent().getClassName()));
	}

	/**
	 * Runs the main looper and background work for about ms, following started and finished activities. The clock
	 * moves on a frame at a time, also past a task that posts itself again at once, as a device's clock does.
	 */
	private void settle(long ms) throws Exception {
		// Bounded by wall-clock time: each 20 ms slice runs due tasks, moves the emulated clock 20
		// ms, runs what became due, follows starts and finishes, and draws; at least one slice
		// runs, and 300 ms gives about 15.
		long end = System.currentTimeMillis() + ms;
		do {
			runDueTasks();
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			runDueTasks();
			follow();
			drawFrame();
			// The real sleep gives background threads, such as requests to the local server, time
			// to progress.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Draws the windows that changed, as a display does each frame, so scrolls and animations move on. */
	private void drawFrame() {
		if (stack.isEmpty()) {
			return;
		}
		for (View window : windows()) {
			// Only windows with pending invalidations and a finished layout are drawn; a window of
			// zero size is skipped because a bitmap needs positive sides.
			if (window.isDirty() && !window.isLayoutRequested() && window.getWidth() > 0 && window.getHeight() > 0) {
				// One bitmap serves every window; when either side is too small it is replaced by
				// one of this window's size.
				if (frame == null || frame.getWidth() < window.getWidth() || frame.getHeight() < window.getHeight()) {
					frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
				}
				window.draw(new Canvas(frame));
			}
		}
	}

	private void runDueTasks() {
		// Capped at 200 tasks, so a task that keeps posting itself for now cannot loop forever;
		// the rest run after the clock moves on.
		for (int n = 0; n < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); n++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** The next started activity with its request code (-1 without one), or null. */
	private ShadowActivity.IntentForResult nextStarted() throws Exception {
		// Reflection reaches both queue methods whether or not they are public.
		Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		Method forResult = instrumentation.getClass().getDeclaredMethod("getNextStartedActivityForResult");
		Method plain = instrumentation.getClass().getDeclaredMethod("getNextStartedActivity");
		forResult.setAccessible(true);
		plain.setAccessible(true);
		// The entry from the plain queue is discarded; only the for-result record, which carries
		// the request code, is returned.
		plain.invoke(instrumentation);
		return (ShadowActivity.IntentForResult) forResult.invoke(instrumentation);
	}

	@SuppressWarnings("unchecked")
	private void follow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each service start becomes a create plus one start command with flags 0 and start id 1.
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			services.put(start.getComponent().getClassName(), Robolectric.buildService(
					(Class<? extends Service>) Class.forName(start.getComponent().getClassName()), start).create()
					.startCommand(0, 1));
		}
		for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null;) {
			// A stop for a service that is not in the map is ignored.
			ServiceController<? extends Service> service = services.remove(stop.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		// Repeats until a pass changes nothing, because launching or finishing one screen can
		// start or finish another.
		for (boolean changed = true; changed;) {
			changed = false;
			List<ShadowActivity.IntentForResult> started = new ArrayList<>();
			for (ShadowActivity.IntentForResult next; (next = nextStarted()) != null;) {
				// Adding at index 0 reverses the order in which the records were drained, before
				// any of them is launched.
				started.add(0, next);
			}
			for (ShadowActivity.IntentForResult next : started) {
				// An implicit intent is launched only when it resolves to an activity of this app;
				// otherwise it is printed as leaving the app.
				if (next.intent.getComponent() == null) {
					ResolveInfo own = app.getPackageManager().resolveActivity(next.intent, 0);
					if (own == null || !own.activityInfo.packageName.equals(app.getPackageName())) {
						printIntent(next.intent);
						continue;
					}
					next.intent.setClassName(own.activityInfo.packageName, own.activityInfo.name);
				}
				// The caller is the screen on top at this moment, so a result goes back to it.
				launch(next.intent, stack.isEmpty() ? null : top(), next.requestCode);
				changed = true;
			}
			// Each finishing top screen is paused and its result queued. The screen below is
			// restarted if it was stopped, gets its results and is resumed, and only then is the
			// finished one stopped and destroyed.
			while (!stack.isEmpty() && top().isFinishing()) {
				Screen done = stack.pop();
				done.controller.pause();
				// Only a screen started for a result (request code 0 or more) by a known caller
				// produces one.
				if (done.requestCode >= 0 && done.caller != null) {
					results.add(new Result(done));
				}
				if (!stack.isEmpty()) {
					Screen back = stack.peek();
					if (back.stopped) {
						back.controller.restart();
						back.stopped = false;
					}
					// Iterates over a copy so delivered results can be removed; only results for
					// the returning activity are delivered, and before its resume.
					for (Result result : new ArrayList<>(results)) {
						if (result.caller == back.controller.get()) {
							results.remove(result);
							shadowOf(result.caller).callOnActivityResult(result.requestCode, result.resultCode, result.data);
						}
					}
					back.controller.resume();
				}
				done.controller.stop().destroy();
				changed = true;
			}
			// A screen that finishes below the top is removed and destroyed without coming back to
			// the front. Only one is handled per pass, since the deque has just changed; changed
			// makes the outer loop look again.
			for (Screen screen : stack) {
				if (screen.controller.get().isFinishing() && screen != stack.peek()) {
					stack.remove(screen);
					if (screen.requestCode >= 0 && screen.caller != null) {
						results.add(new Result(screen));
					}
					screen.controller.destroy();
					changed = true;
					break;
				}
			}
		}
	}

	/** The top activity's window and its dialogs and popups above it, topmost first. */
	private List<View> windows() {
		if (stack.isEmpty()) {
			// Every view lookup and the back action go through here, so an empty stack fails them
			// with this message.
			throw new IllegalStateException("no screen");
		}
		View decor = top().getWindow().getDecorView();
		List<View> windows = new ArrayList<>();
		windows.add(decor);
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		// Window views are in the order they were added. Later windows of the top activity are put
		// at the front, so the list ends with its decor. If the decor is not registered, indexOf
		// gives -1, i starts at 0, and the i > 0 test stops the loop.
		for (int i = all.indexOf(decor) + 1; i > 0 && i < all.size(); i++) {
			// Hidden or detached windows and those of other activities are skipped; activityOf
			// unwraps layers such as a dialog's themed context.
			if (all.get(i).getVisibility() == View.VISIBLE && all.get(i).isAttachedToWindow()
					&& activityOf(all.get(i).getContext()) == top()) {
				windows.add(0, all.get(i));
			}
		}
		return windows;
	}

	private static Activity activityOf(Context context) {
		// Unwraps ContextWrapper layers until an Activity or a plain context is reached; the
		// application context ends at its base and gives null.
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	/** A popup is a sub-window of the screen; a dialog is a window of its own, which takes all touches. */
	private static boolean isPopup(View window) {
		// Any window type at or above FIRST_SUB_WINDOW counts; a dialog uses an application window
		// type, which is below it.
		return window.getLayoutParams() instanceof WindowManager.LayoutParams
				&& ((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW;
	}

	private String idName(View view) {
		try {
			// No id gives null; a framework id gets an 'android:' prefix, and an app id is its
			// bare entry name. An id with no resource makes the lookup throw, which also gives
			// null.
			return view.getId() <= 0 ? null
					: (view.getResources().getResourcePackageName(view.getId()).equals("android") ? "android:" : "")
							+ view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * A view by id name, else by its visible text, description or hint, else by a line of a text of several lines (a
	 * device list's "name\naddress"), else by its class's simple name (a field with neither id nor hint, such as
	 * EditText); key#N takes the N-th match.
	 */
	private View find(String key) {
		// A trailing #N of digits picks the N-th match, e.g. 'OK#2' the second; hash > 0 keeps a
		// key that starts with # whole.
		int n = 1;
		int hash = key.lastIndexOf('#');
		if (hash > 0 && key.substring(hash + 1).matches("\\d+")) {
			n = Integer.parseInt(key.substring(hash + 1));
			key = key.substring(0, hash);
		}
		String k = key;
		// Tried in this order within each window; a later way is used only when every earlier way
		// matched nothing there. A hint counts only while the text is empty, because only then is
		// the hint what shows.
		List<Predicate<View>> ways = Arrays.asList(view -> k.equals(idName(view)),
				view -> view instanceof TextView && (k.equals(((TextView) view).getText().toString())
						|| ((TextView) view).getText().length() == 0 && k.equals(String.valueOf(((TextView) view).getHint())))
						|| k.equals(String.valueOf(view.getContentDescription())),
				view -> view instanceof TextView && Arrays.asList(((TextView) view).getText().toString().split("\n")).contains(k),
				view -> k.equals(view.getClass().getSimpleName()));
		for (View window : windows()) {
			List<View> found = new ArrayList<>();
			for (int way = 0; way < ways.size() && found.isEmpty(); way++) {
				collect(window, ways.get(way), found);
			}
			// The N matches have to come from one window; counts are not added up across windows.
			if (found.size() >= n) {
				return found.get(n - 1);
			}
			// Goes down from the topmost window: a popup lets the search reach the window under
			// it, but a dialog stops it, because it covers what lies below.
			if (window != top().getWindow().getDecorView() && !isPopup(window)) {
				break;
			}
		}
		throw new IllegalArgumentException("no view " + key + (n > 1 ? "#" + n : ""));
	}

	/** The shown views that match, in the order of the tree. */
	private static void collect(View view, Predicate<View> match, List<View> found) {
		// A hidden view hides its whole subtree, so neither it nor its children can match.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (match.test(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), match, found);
			}
		}
	}

	private void tap(String key) throws Exception {
		View view = findScrolling(key);
		// A group that takes no click, such as a row of pictures, stands for its first visible
		// clickable view inside.
		View inside = clickableInside(view);
		if (inside != null) {
			view = inside;
		}
		// Walks up to the first ancestor that is a list row or is clickable; when neither is
		// found, the tap does nothing.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			// A direct child of an AdapterView is a row, so the tap becomes an item click at its
			// position, checked before the row's own clickability.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable()) {
				// as a touch: a disabled view takes it and does nothing
				if (v.isEnabled()) {
					v.performClick();
				}
				return;
			}
		}
	}

	/** A view by find, or else a list row out of sight: each list is scrolled a row at a time to it, as a finger does. */
	private View findScrolling(String key) throws Exception {
		try {
			return find(key);
		} catch (IllegalArgumentException e) {
			// Only lists in the topmost window are searched, in tree order. Each row past the last
			// visible one is selected in turn and settled for 40 ms so it is bound and laid out,
			// then find is tried again.
			List<View> lists = new ArrayList<>();
			collect(windows().get(0), view -> view instanceof AbsListView, lists);
			for (View view : lists) {
				AbsListView list = (AbsListView) view;
				for (int position = list.getLastVisiblePosition() + 1; position < list.getCount(); position++) {
					list.setSelection(position);
					settle(40);
					try {
						return find(key);
					} catch (IllegalArgumentException notYet) {
						// the next row
					}
				}
			}
			// When no list brings the view into sight, the first failure is rethrown with its
			// message.
			throw e;
		}
	}

	/** The first clickable view inside a group that itself takes no click (a row of pictures), or null. */
	private static View clickableInside(View view) {
		// Null for a non-group, for a group that is clickable itself, or for an AdapterView, whose
		// rows tap turns into item clicks.
		if (!(view instanceof ViewGroup) || view.isClickable() || view instanceof AdapterView) {
			return null;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Depth-first: child i and everything inside it are tried before child i+1, and hidden
			// children are skipped with their subtrees.
			if (child.getVisibility() == View.VISIBLE && child.isClickable()) {
				return child;
			}
			View inside = child.getVisibility() == View.VISIBLE ? clickableInside(child) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}

	/** A finger's flick to the end of a list or scroll view. */
	private void scroll(View view) throws Exception {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			// reportScrollStateChange is called by reflection to tell scroll listeners that a
			// touch scroll started and later stopped, so a listener that loads on IDLE at the last
			// row, such as LoadMoreListView's, fires.
			Method report = AbsListView.class.getDeclaredMethod("reportScrollStateChange", int.class);
			report.setAccessible(true);
			report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			// Selecting the last position, footer included, brings it into view; the 100 ms settle
			// lays the list out before IDLE is reported, so getLastVisiblePosition is current.
			list.setSelection(list.getCount() - 1);
			settle(100);
			report.invoke(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} else if (view instanceof ScrollView) {
			((ScrollView) view).fullScroll(View.FOCUS_DOWN);
		} else {
			throw new IllegalArgumentException("not a list");
		}
	}

	/** A touch at x y of the view: pixels, or percent of its size with a %. */
	private void touch(View view, String x, String y) {
		// E.g. '50%' on a view 200 pixels wide gives x 100; plain numbers are pixels from the
		// view's top left corner.
		float atX = x.endsWith("%") ? view.getWidth() * Float.parseFloat(x.substring(0, x.length() - 1)) / 100
				: Float.parseFloat(x);
		float atY = y.endsWith("%") ? view.getHeight() * Float.parseFloat(y.substring(0, y.length() - 1)) / 100
				: Float.parseFloat(y);
		// Down and up at the same point 50 ms apart make a tap, not a drag; they go straight to
		// the view, not through the window.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, atX, atY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, atX, atY, 0));
	}

	private void menu(String key) {
		Activity activity = top();
		// The PopupMenu only supplies an empty Menu; the activity's own create and prepare
		// callbacks fill it, so visibility and enabled state are current.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// Matches by title or by the item id's resource entry name; the first matching item
			// wins.
			if (key.equals(String.valueOf(item.getTitle())) || key.equals(idName(item.getItemId(), activity))) {
				if (!item.isVisible() || !item.isEnabled()) {
					throw new IllegalStateException("menu item " + key + " is " + (item.isVisible() ? "disabled" : "hidden"));
				}
				shadowOf(activity).clickMenuItem(item.getItemId());
				return;
			}
		}
		throw new IllegalArgumentException("no menu item " + key);
	}

	private String idName(int id, Activity activity) {
		try {
			// Unlike idName(View), there is no 'android:' prefix, and a failed lookup gives null.
			return activity.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void screen() {
		if (stack.isEmpty()) {
			System.out.println("(no screen)");
			return;
		}
		Activity activity = top();
		System.out.println("screen: " + activity.getClass().getName() + "  title: " + activity.getTitle());
		List<View> windows = windows();
		// Printed from the bottom up: the activity window first at two spaces, then each dialog or
		// popup above it at four.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View window = windows.get(i);
			if (i < windows.size() - 1) {
				System.out.println(isPopup(window) ? "  popup:" : "  dialog:");
			}
			print(window, i < windows.size() - 1 ? "    " : "  ");
		}
		// Only the latest toast is reported, and only when one has appeared since the last screen,
		// so several toasts between lines print as one.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		toastsSeen = ShadowToast.shownToastCount();
	}

	/** Prints the texts on screen: a view out of its window's sight (another page, scrolled away) is left out. */
	private void print(View view, String indent) {
		// A view not measured yet (width 0) is still printed; a measured one whose global visible
		// rect is empty, such as a page off to the side, is skipped with its subtree.
		if (view.getVisibility() != View.VISIBLE || view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			CharSequence hint = ((TextView) view).getHint();
			// An EditText is printed even when empty, so every shown field is listed; empty text
			// shows the hint in parentheses, e.g. '[ID] (HINT)'.
			if (!text.isEmpty() || view instanceof EditText || hint != null && hint.length() > 0) {
				String id = idName(view);
				System.out.println(indent + (id == null ? "" : "[" + id + "] ") + text
						+ (text.isEmpty() && hint != null ? "(" + hint + ")" : ""));
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	private void shot(String file) throws Exception {
		// Draws the topmost window, which is a dialog or popup when one is open, into a fresh
		// bitmap of at least 1x1 and writes it to the given path as PNG.
		View view = windows().get(0);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  shot: " + file);
	}
}
