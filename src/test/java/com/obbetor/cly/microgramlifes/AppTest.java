package com.obbetor.cly.microgramlifes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.app.MyApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Each test runs the app on the host StartApp sets up, against a fresh stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.HostApp.class, qualifiers = "w360dp-h640dp")
public abstract class AppTest {
	public static final String USER = "13800000001", PASSWORD = "123456";
	protected StubServer server;

	@Before
	public void startServer() {
		MyApp.userId = null;
		MyApp.is_login = false;
		server = StubServer.start(StartApp.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		assertTrue("timed out", StartApp.idleUntil(done));
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return open(cls, intent);
	}

	/** The activity that `from` started, opened as the system would; it must be of class cls. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Taps a view and runs what the tap posts. */
	protected static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the login screen as a user does, and returns the login screen. */
	protected LoginActivity login(String name, String password) throws Exception {
		final LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_login_zh, name);
		type(login, R.id.et_login_pwd, password);
		tap(login, R.id.tv_login);
		waitFor(() -> MyApp.userId != null || ShadowToast.shownToastCount() > 0);
		return login;
	}

	protected LoginActivity login() throws Exception {
		LoginActivity login = login(USER, PASSWORD);
		assertEquals("1", MyApp.userId);
		return login;
	}

	/** The day n days from today, in that format. */
	protected static String day(int n, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, n);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	protected static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}
}
