package com.obbetor.cly.microgramlifes;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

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
	private HttpServer webPage;

	@Before
	public void startServer() {
		// Static login state carries over from one test to the next, so each test starts logged
		// out.
		MyApp.userId = null;
		MyApp.is_login = false;
		server = StubServer.start(StartApp.port());
	}

	@After
	public void stopServer() {
		// webPage() has already stopped the server, so only whichever is running gets stopped.
		if (webPage != null)
			webPage.stop(0);
		else
			server.stop();
	}

	/**
	 * From now on each call gets a web page in place of the server's answer, as a network's sign-in
	 * page gives; returns the count of calls answered.
	 */
	protected AtomicInteger webPage() throws IOException {
		server.stop();
		final AtomicInteger calls = new AtomicInteger();
		// Binds the same port the app calls, which only works after server.stop has freed it.
		webPage = HttpServer.create(new InetSocketAddress("127.0.0.1", StartApp.port()), 0);
		webPage.createContext("/", x -> {
			byte[] b = "<html><body>请先登录本网络</body></html>".getBytes(UTF_8);
			x.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
			// Counted after the reply is written and closed, so each count means an answer has
			// been fully sent.
			calls.incrementAndGet();
		});
		webPage.start();
		return calls;
	}

	/** Waits for n answers and until no more come, and runs what they post. */
	protected static void answered(AtomicInteger calls, int n) throws Exception {
		waitFor(() -> calls.get() >= n);
		// Repeats until a 300 ms pause brings no new answer. Each round runs what was posted,
		// which may make further calls.
		for (int last = -1; last != calls.get();) {
			last = calls.get();
			Thread.sleep(300);
			Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Opens each screen on web pages (see webPage), waits for the n answers to their calls, and
	 * checks that each screen stays open.
	 */
	@SafeVarargs
	protected static void openAll(AtomicInteger calls, int n, Class<? extends Activity>... screens) throws Exception {
		Activity[] a = new Activity[screens.length];
		for (int i = 0; i < a.length; i++)
			a[i] = open(screens[i]);
		answered(calls, n);
		// A screen that finished would mean it closed itself on the unexpected answer.
		for (Activity s : a)
			assertFalse(s.getClass().getSimpleName(), s.isFinishing());
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		assertTrue("timed out", StartApp.idleUntil(done));
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Extras are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
	 */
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
		// Ends on whichever comes first: a user id (accepted) or any toast (refused).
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
		// Formats in the default locale and time zone.
		return new SimpleDateFormat(format).format(c.getTime());
	}

	protected static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}
}
