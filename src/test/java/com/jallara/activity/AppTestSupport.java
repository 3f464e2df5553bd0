/*
 * Base class for the Robolectric activity tests. Before each test it starts a BackendServer,
 * points the app at it through the jallara.server system property, and clears the logged-in user
 * and the paid flag. After each test it destroys every activity opened through start or follow and
 * stops the server. The app answers its network calls on other threads, so tests poll with
 * waitFor, which idles the main looper between checks. The other helpers read and click views,
 * dialogs and list rows, and loggedIn registers a user through the app's own HTTP client.
 */
package com.jallara.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.jallara.util.JsonToObject;
import com.jallara.util.SendGETRequest;
import com.jallara.util.Util;
import com.jallara.util.Web;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import payment.PayService;

/** Starts the backend stand-in for each test, points the app at it and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	protected BackendServer backend;

	@Before
	public void startBackend() {
		// The port is not fixed here: start receives 0, and the URL on the next line uses whatever
		// port() reports.
		backend = BackendServer.start(0);
		System.setProperty("jallara.server", "http://127.0.0.1:" + backend.port());
		// Util.user and PayService's paid flag are static, so they are reset here; otherwise one
		// test's login or payment would carry into the next.
		Util.user = null;
		PayService.setPaid(false);
	}

	@After
	public void stopBackend() {
		for (ActivityController<?> screen : opened) {
			screen.destroy();
		}
		// opened is static, so it is cleared as well; otherwise the next test's teardown would
		// destroy these controllers a second time.
		opened.clear();
		backend.stop();
	}

	/** The screens a test opened; closed after it, so that none keeps working into the next test. */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/**
	 * The controller is recorded before setup() runs create, start and resume, so teardown still
	 * destroys an activity whose setup throws.
	 */
	private static <T extends Activity> T open(ActivityController<T> screen) {
		opened.add(screen);
		return screen.setup().get();
	}

	/** Runs the main looper until the condition holds: the app's calls answer on their own threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is 10 seconds of wall-clock time. Each round idles the main looper once,
		// checks the condition, then sleeps 10 ms, so a condition already true after the first
		// idle returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of another round.
				throw new AssertionError(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared, and text sits on the left so that no toast at all
		// gives false instead of a NullPointerException.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return open(Robolectric.buildActivity(cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return open(Robolectric.buildActivity(cls, intent));
	}

	/** Starts the activity that from asked for last, as Android would. */
	protected static Activity follow(Activity from) {
		// getNextStartedActivity removes the intent it returns, so a second follow on the same
		// activity goes on to the next recorded start. If nothing was started the intent is null,
		// and the next line throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return open(Robolectric.buildActivity(cls, intent));
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static Class<?> nextStarted(Activity from) {
		// Unlike follow, this peeks and leaves the intent in place. It returns null when nothing
		// was started, and Void.class for an intent that has no explicit component.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		return intent == null ? null : intent.getComponent() == null ? Void.class
				: classOf(intent.getComponent().getClassName());
	}

	private static Class<?> classOf(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static View row(ListView list, int i) {
		// Each call builds a fresh row from the adapter with no convertView, so it reflects the
		// adapter's current data; a click on it reaches only listeners set on the row itself, not
		// the list's item click.
		return list.getAdapter().getView(i, null, list);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static Dialog dialog() {
		// This is the latest dialog created in the run and may already be dismissed; callers that
		// care check isShowing.
		return ShadowDialog.getLatestDialog();
	}

	protected static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	protected static void clickInDialog(int id) {
		View view = dialog().findViewById(id);
		view.performClick();
	}

	/** Taps the screen's send button and returns the code the backend sent to phone. */
	protected String smsCode(Activity screen, int send, String phone) {
		// The click comes first, then the wait lasts until the backend reports an SMS for phone,
		// and that value is returned.
		click(screen, send);
		waitFor(() -> backend.lastSms(phone) != null);
		return backend.lastSms(phone);
	}

	/** Registers a user through the app's own client and logs it in, as Register does. */
	protected static void loggedIn(String phone, String password) throws Exception {
		// Chinese field values go through Util.toUTF before they enter the query, and the phone
		// number doubles as the login name. The "user" object in the reply goes to Util.setUser;
		// the tests then read the user's id from Util.user.
		Util.setUser(JsonToObject.jsonToUser(SendGETRequest.sendGETRequest(Web.register,
				"?user.userlogin=" + phone + "&user.userpassword=" + password + "&user.userphone=" + phone
						+ "&user.tradename=" + Util.toUTF("测试公司") + "&user.corpaddress=" + Util.toUTF("北京")
						+ "&user.rolename=" + Util.toUTF("张三")).get("user")));
	}
}
