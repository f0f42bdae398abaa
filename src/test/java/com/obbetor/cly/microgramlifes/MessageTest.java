/*
 * Tests for the main tab bar and the message tab. The first test taps each radio button and checks
 * that the tab host shows the matching label and screen, and that only the tapped button takes the
 * highlighted text color. The message tab's three rows show unread counts and the newest times,
 * read from the order notice and notice tables of the server data. Clearing MyApp's login fields
 * stands in for a restart, after which the tab logs in again with the saved account.
 */
package com.obbetor.cly.microgramlifes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.obbetor.cly.microgramlifes.app.MyApp;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTabHost;

public class MessageTest extends AppTest {

	@Test
	public void radioButtonsSwitchTheMainTabs() throws Exception {
		MainActivity main = next(login(), MainActivity.class);
		ShadowTabHost tabs = Shadows.shadowOf(main.getTabHost());
		// the first tab is checked already; the others then back
		int[] buttons = { R.id.rb_contact, R.id.rb_mine, R.id.rb_message };
		Class<?>[] screens = { ContactActivity.class, MineActivity.class, MessageActivity.class };
		for (int i = 0; i < 3; i++) {
			RadioButton rb = (RadioButton) main.findViewById(buttons[i]);
			tap(main, buttons[i]);
			TabHost.TabSpec tab = tabs.getCurrentTabSpec();
			assertEquals(rb.getText(), Shadows.shadowOf(tab).getIndicatorLabel());
			Intent content = Shadows.shadowOf(tab).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
			// The tab's content intent is opened on its own, to check that the screen starts
			// without finishing.
			assertFalse(open(screens[i].asSubclass(Activity.class), content).isFinishing());
			// Only the tapped button must have radiobg_text2, and every other one radiobg_text1.
			for (int b : buttons)
				assertEquals(main.getResources().getColor(b == buttons[i] ? R.color.radiobg_text2 : R.color.radiobg_text1),
						((RadioButton) main.findViewById(b)).getCurrentTextColor());
		}
	}

	private MessageActivity messages() throws Exception {
		MessageActivity m = open(MessageActivity.class);
		// The order row starts with the placeholder "订单通知". The wait ends once it is replaced by a
		// count text.
		waitFor(() -> !text(m, R.id.tv_message_order_content).equals("订单通知"));
		return m;
	}

	private void assertRows(Activity m, String... texts) {
		// Content and time alternate for the order, notice and news rows, so the expected texts
		// must come in that same order of six.
		int[] ids = { R.id.tv_message_order_content, R.id.tv_message_order_time, R.id.tv_message_notice_content,
				R.id.tv_message_notice_time, R.id.tv_message_news_content, R.id.tv_message_news_time };
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], text(m, ids[i]));
	}

	@Test
	public void messageTabShowsUnreadCountsAndTheNewestTimes() throws Exception {
		login();
		// unread: orders of today 09:31 and 11:16, a notice of yesterday 09:00, news of 2 days ago 10:00 and today 08:00
		assertRows(messages(), "您有2条新订单", "11:16", "您有1条新通知", "09:00", "您有2条新闻", "08:00");
	}

	@Test
	public void nothingUnreadShowsNoCountAndNoTime() throws Exception {
		login();
		// Only these two tables are marked read, yet the news row also shows nothing unread, so
		// news are counted from the notices table.
		for (String table : new String[] { "orderNotices", "notices" }) {
			JSONArray a = server.data().getJSONArray(table);
			for (int i = 0; i < a.length(); i++)
				a.getJSONObject(i).put("read", "1");
		}
		// A row with nothing unread shows a single space as its time.
		assertRows(messages(), "暂时没有新订单", " ", "暂时没有新通知", " ", "暂时没有新闻", " ");
	}

	@Test
	public void rowsAskForLoginUntilTheSavedAccountLogsIn() throws Exception {
		MessageActivity m = open(MessageActivity.class);
		for (int row : new int[] { R.id.rl_order, R.id.rl_notice, R.id.rl_news }) {
			tap(m, row);
			// Without a login, each of the three rows opens the login screen instead of its list.
			next(m, LoginActivity.class);
		}
		assertEquals("订单通知", text(m, R.id.tv_message_order_content));

		login();
		// the app restarted: the tab logs in again with the account login saved
		MyApp.userId = null;
		MyApp.is_login = false;
		final MessageActivity again = open(MessageActivity.class);
		waitFor(() -> MyApp.is_login);
		// The saved account logs in again as user "1", and the order row then opens its list.
		assertEquals("1", MyApp.userId);
		tap(again, R.id.rl_order);
		next(again, OrderNoticeActivity.class);
	}

	@Test
	public void aWebPageInPlaceOfTheAnswersLeavesTheRowsAsTheyAre() throws Exception {
		login();
		AtomicInteger calls = webPage();
		// the saved account logs in again and the counts are asked for
		MessageActivity m = open(MessageActivity.class);
		answered(calls, 2);
		assertEquals("订单通知", text(m, R.id.tv_message_order_content));
	}
}
