package com.nordarel.smart.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server: lets the main looper run while
 * Volley's threads wait for answers, and notes every request the app queues.
 */
@RunWith(RobolectricTestRunner.class)
public class Screen {

	/** Requests the app queued, in order, and those whose answer was handed on. */
	public static final List<Request<?>> sent = Collections.synchronizedList(new ArrayList<Request<?>>());
	/**
	 * Synchronized because Volley's threads add to these lists while the test thread reads them.
	 */
	public static final List<Request<?>> answered = Collections.synchronizedList(new ArrayList<Request<?>>());

	/**
	 * Kept so online can restore the proxy port after offline changed it.
	 */
	private static final String PROXY_PORT = System.getProperty("http.proxyPort");

	@Before
	public void host() {
		// Code that writes under external storage needs it reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sent.clear();
		answered.clear();
		// Cleared so waitFor does not draw a screen left over from an earlier test.
		front = null;
		AppApplication.instance.requestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
			@Override
			public void onRequestEvent(Request<?> request, int event) {
				if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
					sent.add(request);
				} else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
					answered.add(request);
				}
			}
		});
	}

	@After
	public void online() {
		System.setProperty("http.proxyPort", PROXY_PORT);
	}

	/** Points the proxy at a closed port, so every request fails as on a dead network. */
	public static void offline() {
		// Nothing listens on port 1, so every connection is refused.
		System.setProperty("http.proxyPort", "1");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, drawing the last started screen as a device's frames would. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		waitFor(condition, Duration.ofMillis(20));
	}

	/** The same, moving the looper's clock on by step each round (zero: only what is due now runs). */
	public static void waitFor(BooleanSupplier condition, Duration step) throws InterruptedException {
		// The limit is 10 seconds of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		View root = front == null ? null : front.getWindow().getDecorView();
		// The canvas is sized once from the window as it stands when waiting begins.
		Canvas frame = root == null ? null : new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The sleep gives Volley's threads real time to answer, since they do not run on the
			// looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(step);
			if (root != null) {
				// Drawing each round runs the work that only happens when a frame is drawn.
				root.draw(frame);
			}
		}
		// A final idle runs whatever the change in condition queued.
		idle();
	}

	/** Waits until the last request's answer was handed to its listener. */
	public static void waitAnswer() throws InterruptedException {
		Request<?> request = last();
		waitFor(() -> answered.contains(request));
	}

	public static void waitToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Activity front;

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the activity through create, start, resume and becoming visible.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		front = activity;
		return activity;
	}

	/** MainActivity with the first category's news on screen. */
	public static MainActivity main() throws InterruptedException {
		MainActivity activity = start(MainActivity.class, null);
		ListView list = (ListView) tab(activity, 0).findViewById(R.id.article_listview);
		waitFor(() -> rows(list, R.id.article_title_view).size() > 1);
		return activity;
	}

	/** The category fragment the pager holds at a position. */
	public static Fragment tabFragment(MainActivity activity, int position) {
		// The tag format FragmentPagerAdapter gives the fragments it adds.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	public static View tab(MainActivity activity, int position) {
		return tabFragment(activity, position).getView();
	}

	/** The texts a list shows in its rows' view of that id. */
	public static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(textId);
			// Rows without that view, such as a header or footer, are skipped.
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** The form fields of a queued POST. */
	public static Map<String, String> form(Request<?> request) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(request.getBody(), "UTF-8").split("&")) {
			// The -1 limit keeps empty values, so "post_last_date=" maps to "".
			String[] kv = pair.split("=", -1);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return form;
	}

	/** The next activity the app started. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static Request<?> sentTo(String url) {
		for (Request<?> request : sent) {
			if (request.getUrl().equals(url)) {
				return request;
			}
		}
		throw new AssertionError("nothing sent to " + url);
	}

	public static Request<?> last() {
		// Throws when nothing has been queued yet.
		return sent.get(sent.size() - 1);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// The field may be declared in a superclass; once Object is reached the
		// NoSuchFieldException is thrown.
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				if (type == Object.class) {
					throw e;
				}
			}
		}
	}
}
