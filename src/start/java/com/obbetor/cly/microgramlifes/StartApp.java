package com.obbetor.cly.microgramlifes;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.obbetor.cly.microgramlifes.app.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The app's host here: starts the stand-in server, opens the launcher activity under Robolectric as
 * the launcher would, saves what the screen shows as a PNG under target/start and prints its texts.
 * With -Dstart.login=name:password it then logs in and shows the screen that follows, and its tab.
 * Run: mvn test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.HostApp.class, qualifiers = "w360dp-h640dp")
public class StartApp {

	/**
	 * The device around the app: its process list, the location permissions its user grants, and the
	 * flag that lets child activities start.
	 */
	public static class HostApp extends MyApp {
		/**
		 * Everything here is set before super.onCreate, so the app starts with these grants, this
		 * process list and these flags already in place.
		 */
		@Override
		public void onCreate() {
			Shadows.shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// One running process with this package name and this pid, so a lookup of the current
			// process by pid finds it.
			Shadows.shadowOf(am).setProcesses(Collections.singletonList(
					new ActivityManager.RunningAppProcessInfo(getPackageName(), Process.myPid(), null)));
			try {
				// The sandbox-activity flag is forced off by swapping the private static
				// FEATURE_FLAGS for a fake. Any reflection failure stops the app from starting.
				FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
				flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
				Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
				f.setAccessible(true);
				f.set(null, flags);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			super.onCreate();
		}
	}

	public static int port() {
		String host = System.getProperty("weike.host", "127.0.0.1:18080");
		return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// The deadline is wall-clock time. The condition is checked after each idle, and the 20 ms
		// sleep lets background threads answer before the next idle.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** The texts a person sees: every shown TextView's text, or its hint while empty. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden view adds nothing, and neither does anything inside it.
		if (!v.isShown())
			return out;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// The hint is used only when the text is empty. Text made only of spaces is kept and
			// then trims to nothing, so that view adds nothing.
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.toString().trim().length() > 0)
				out.add(s.toString().trim());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	static void show(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File out = new File("target/start/" + name + ".png");
		out.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(out);
		b.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("== " + a.getClass().getSimpleName() + " (" + out + ")");
		for (String s : texts(root))
			System.out.println(s);
	}

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(port());
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
			Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			final Activity login = Robolectric.buildActivity(cls, launch).setup().get();
			show(login, "login");
			String account = System.getProperty("start.login");
			if (account == null)
				return;
			((TextView) login.findViewById(R.id.et_login_zh)).setText(account.substring(0, account.indexOf(':')));
			((TextView) login.findViewById(R.id.et_login_pwd)).setText(account.substring(account.indexOf(':') + 1));
			login.findViewById(R.id.tv_login).performClick();
			final Intent[] next = new Intent[1];
			// A one-slot array, because the lambda cannot assign a local variable. Waits up to ten
			// seconds for the login to start another activity.
			idleUntil(() -> (next[0] = Shadows.shadowOf(login).getNextStartedActivity()) != null);
			// If nothing was started, the login was refused, and the latest toast gives the
			// reason.
			if (next[0] == null) {
				System.out.println("login refused: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
				return;
			}
			Activity main = Robolectric.buildActivity(
					Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
					.setup().get();
			// Runs what the main screen posted while it was being set up.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			show(main, "main");
			if (main instanceof TabActivity) {
				// Robolectric's TabHost starts no tab: start the current one as the TabHost would
				TabHost tabs = ((TabActivity) main).getTabHost();
				Intent tab = Shadows.shadowOf(Shadows.shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag()))
						.getContentAsIntent();
				Activity shown = Robolectric.buildActivity(
						Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
						.setup().get();
				long answered = System.currentTimeMillis() + 2000;// time for its calls to be answered
				// A fixed wait rather than a condition, because the tab's calls give no single
				// sign that they are done.
				idleUntil(() -> System.currentTimeMillis() > answered);
				show(shown, "tab");
			}
		} finally {
			// Runs on every early return and on failure, so the port is freed.
			server.stop();
		}
	}
}
