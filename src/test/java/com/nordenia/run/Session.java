package com.nordenia.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.time.Duration;
import java.util.List;

/** The app's host for the start command: an activity stack driven by the script's actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WlbMiddlewareApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int toastsSeen;

	@Test
	public void run() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"robolectric");
		ErpServer server = new ErpServer(0).start();
		System.out.println("ERP server stand-in on 127.0.0.1:" + server.port());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		if (!found.isEmpty()) {
			launch(launcher.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)));
		}
		String script = System.getProperty("start.script", "");
		BufferedReader in = new BufferedReader(new InputStreamReader(
				script.isEmpty() ? System.in : new FileInputStream(script), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim().replace("$PORT", String.valueOf(server.port()));
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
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
		String[] words = line.split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "tap":
			tap(rest);
			break;
		case "type": {
			String[] parts = rest.split("\\s+", 2);
			EditText field = (EditText) find(parts[0]);
			field.setText(parts.length > 1 ? parts[1] : "");
			field.requestFocus();
			if (openDialog() == null) {
				shadowOf(stack.peek().get()).setCurrentFocus(field);
			}
			break;
		}
		case "menu":
			menu(rest);
			break;
		case "back":
			Dialog dialog = openDialog();
			if (dialog != null) {
				dialog.dismiss();
			} else if (!stack.isEmpty()) {
				stack.peek().get().onBackPressed();
			}
			break;
		case "wait":
			settle(rest.isEmpty() ? 1000 : Integer.parseInt(rest));
			break;
		case "screen":
			break;
		case "shot":
			shot(rest);
			break;
		case "start": {
			String[] parts = rest.split("\\s+");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
			for (int i = 1; i < parts.length; i++) {
				String[] kv = parts[i].split("=", 2);
				intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
			}
			launch(intent);
			break;
		}
		default:
			throw new IllegalArgumentException("unknown action " + words[0]);
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) throws Exception {
		if (!stack.isEmpty()) {
			stack.peek().pause();
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.push(Robolectric.buildActivity(type, intent).setup());
	}

	/** Runs the main looper and background work for about ms, following started and finished activities. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	@SuppressWarnings("unchecked")
	private void follow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			services.put(start.getComponent().getClassName(), Robolectric.buildService(
					(Class<? extends Service>) Class.forName(start.getComponent().getClassName()), start).create()
					.startCommand(0, 1));
		}
		for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null;) {
			ServiceController<? extends Service> service = services.remove(stop.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		for (boolean changed = true; changed && !stack.isEmpty();) {
			changed = false;
			Activity top = stack.peek().get();
			Intent next = shadowOf(top).getNextStartedActivity();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null && next.getComponent() != null) {
				launch(next);
				changed = true;
			}
			while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.peek().resume();
				}
				changed = true;
			}
			for (ActivityController<? extends Activity> c : stack) {
				if (c.get().isFinishing() && c != stack.peek()) {
					stack.remove(c);
					c.destroy();
					changed = true;
					break;
				}
			}
		}
	}

	private Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View root() {
		Dialog dialog = openDialog();
		if (dialog != null) {
			return dialog.getWindow().getDecorView();
		}
		if (stack.isEmpty()) {
			throw new IllegalStateException("no screen");
		}
		return stack.peek().get().getWindow().getDecorView();
	}

	private String idName(View view) {
		try {
			return view.getId() <= 0 ? null
					: (view.getResources().getResourcePackageName(view.getId()).equals("android") ? "android:" : "")
							+ view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A view by id name, or by its visible text. */
	private View find(String key) {
		View byId = search(root(), key, true);
		View found = byId != null ? byId : search(root(), key, false);
		if (found == null) {
			throw new IllegalArgumentException("no view " + key);
		}
		return found;
	}

	private View search(View view, String key, boolean byId) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (byId ? key.equals(idName(view))
				: view instanceof TextView && key.equals(((TextView) view).getText().toString())
						|| key.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = search(group.getChildAt(i), key, byId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void tap(String key) {
		View view = find(key);
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable() || v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		}
		view.performClick();
	}

	private void menu(String key) {
		Activity activity = stack.peek().get();
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (key.equals(String.valueOf(item.getTitle())) || key.equals(idName(item.getItemId(), activity))) {
				shadowOf(activity).clickMenuItem(item.getItemId());
				return;
			}
		}
		throw new IllegalArgumentException("no menu item " + key);
	}

	private String idName(int id, Activity activity) {
		try {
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
		Activity activity = stack.peek().get();
		System.out.println("screen: " + activity.getClass().getName() + "  title: " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = openDialog();
		if (dialog != null) {
			System.out.println("  dialog:");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		toastsSeen = ShadowToast.shownToastCount();
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			if (!text.isEmpty() || view instanceof EditText) {
				String id = idName(view);
				System.out.println(indent + (id == null ? "" : "[" + id + "] ") + text);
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
		View view = root();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  shot: " + file);
	}
}
