/*
 * Tests for the settings screen: the cache size it shows and clears, changing the password, and
 * quitting. Changing the password and quitting both lead back to login and clear the saved
 * account. The test then logs in again to show that the server now holds the new password. Cache
 * files are written straight into the app's cache directory before the screen opens, so the size
 * it shows comes from them.
 */
package com.obbetor.cly.microgramlifes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obbetor.cly.microgramlifes.app.MyApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		// 1.5MB the app keeps in a folder of its cache
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img");
		dir.mkdirs();
		FileOutputStream os = new FileOutputStream(new File(dir, "a"));
		// 3 << 19 is 1,572,864 bytes, which is 1.5 × 1,048,576, so the screen must show "1.5MB".
		os.write(new byte[3 << 19]);
		os.close();
		SetActivity set = TrackTest.fromMine(this, R.id.tv_set, SetActivity.class);
		assertEquals("1.5MB", text(set, R.id.tv_cach));

		tap(set, R.id.rl_clean);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so the clearing's posted work has run before the label and the
		// directory are read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.0Byte", text(set, R.id.tv_cach));
		// The cache directory must be empty, which means the "img" folder itself is removed too.
		assertEquals(0, set.getCacheDir().list().length);
	}

	@Test
	public void passwordChangeNeedsTheOldOneAndQuitForgetsTheAccount() throws Exception {
		SetActivity set = TrackTest.fromMine(this, R.id.tv_set, SetActivity.class);
		tap(set, R.id.settingPsw);
		final PasswordSettingActivity pwd = next(set, PasswordSettingActivity.class);
		type(pwd, R.id.et_pwd_setting_old, "000000");
		type(pwd, R.id.et_pwd_setting_new, "abcdef");
		tap(pwd, R.id.tv_pwd_setting_sure);
		waitFor(() -> "原密码错误".equals(toast()));
		// A wrong old password leaves the screen open, whereas success finishes it.
		assertFalse(pwd.isFinishing());
		type(pwd, R.id.et_pwd_setting_old, PASSWORD);
		tap(pwd, R.id.tv_pwd_setting_sure);
		waitFor(pwd::isFinishing);
		assertEquals("密码设置成功，请重新登陆", toast());
		next(pwd, LoginActivity.class);

		tap(set, R.id.btn_quit);
		next(set, LoginActivity.class);
		assertTrue(set.isFinishing());
		assertFalse(MyApp.is_login);
		SharedPreferences user = set.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Both keys are read with a null default, so "" means both were stored as empty strings. A
		// missing key would give "nullnull".
		assertEquals("", user.getString("username", null) + user.getString("userpass", null));

		// the old password no longer logs in, the new one does
		MyApp.userId = null;
		ShadowToast.reset();
		login(USER, PASSWORD);
		assertNull(MyApp.userId);
		assertEquals("密码错误", toast());
		ShadowToast.reset();
		login(USER, "abcdef");
		assertEquals("1", MyApp.userId);
	}
}
