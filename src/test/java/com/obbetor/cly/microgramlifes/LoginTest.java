/*
 * Tests for the login screen: the launcher entry, the captcha that appears after a wrong password,
 * and what a successful login sets up. The app-wide MyApp fields userId and is_login hold the
 * login state, and the tests read them to tell success from failure. A simulated GPS fix before
 * login lets the test find the position in the first user's server data afterwards. A message sent
 * through the IM client checks that login also connected it.
 */
package com.obbetor.cly.microgramlifes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.obbetor.cly.microgramlifes.app.MyApp;
import com.obbetor.cly.microgramlifes.utils.Code;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class LoginTest extends AppTest {

	@Test
	public void launcherShowsTheLoginScreen() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The package's launch intent must resolve to LoginActivity.
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = open(LoginActivity.class, launch);
		assertTrue(shown(login, R.id.et_login_zh) && shown(login, R.id.et_login_pwd) && shown(login, R.id.tv_login));
		// The captcha row stays hidden until a login has failed.
		assertFalse(shown(login, R.id.ll_yanzhengma));
	}

	@Test
	public void wrongPasswordShowsTheCaptchaWhichMustMatch() throws Exception {
		LoginActivity login = login(USER, "wrong");
		assertNull(MyApp.userId);
		// The toast is also passed as the assertion message, so a failing run shows what was
		// displayed.
		assertTrue(toast(), toast().length() > 0);
		assertTrue(shown(login, R.id.ll_yanzhengma));

		type(login, R.id.et_login_pwd, PASSWORD);
		tap(login, R.id.tv_login);
		// The empty and wrong captcha messages are checked right after the tap, with no wait.
		assertEquals("没有填写验证码", toast());
		type(login, R.id.et_yanzhengma, "????");
		tap(login, R.id.tv_login);
		assertEquals("验证码填写不正确", toast());
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());

		// the code drawn last, typed in upper case as a user may
		type(login, R.id.et_yanzhengma, Code.getInstance().getCode().toUpperCase());
		tap(login, R.id.tv_login);
		waitFor(() -> MyApp.userId != null);
		next(login, MainActivity.class);
		// A successful login stores the user name under "username" in the private "user"
		// preferences.
		assertEquals(USER, login.getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", ""));
	}

	@Test
	public void loginConnectsTheImAndReportsThePosition() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		// The fix is simulated before login, so it is already known when login reports the
		// position.
		Shadows.shadowOf(lm).simulateLocation(here);

		login();
		assertTrue(MyApp.is_login);
		final JSONObject user = server.data().getJSONArray("users").getJSONObject(0);
		// The position is written to the first user entry of the server data, with latitude and
		// longitude stored as strings.
		waitFor(() -> user.has("lat"));
		assertEquals("31.23", user.getString("lat"));
		assertEquals("121.47", user.getString("lng"));

		// connected: a message can be sent
		final Integer[] sent = new Integer[1];
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, "101",
				TextMessage.obtain("hi"), "", null, new RongIMClient.SendMessageCallback() {
					@Override
					public void onError(Integer id, RongIMClient.ErrorCode e) {
					}

					@Override
					public void onSuccess(Integer id) {
						sent[0] = id;
					}
				}, null);
		waitFor(() -> sent[0] != null);
		assertNotNull(sent[0]);
	}

	@Test
	public void aWebPageInPlaceOfTheAnswerLogsNoOneIn() throws Exception {
		AtomicInteger calls = webPage();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_login_zh, USER);
		type(login, R.id.et_login_pwd, PASSWORD);
		tap(login, R.id.tv_login);
		// After the one answered request, no user is set and no screen is started.
		answered(calls, 1);
		assertNull(MyApp.userId);
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
	}
}
