/*
 * Robolectric tests of chat. They cover a private chat opened from a member's page and found again
 * in the message tab, the friend picker, and a group message that reaches each ticked friend. They
 * also cover refusals for an unknown member or an unconnected IM, a Turkish default locale, and a
 * web page answering the friends list. Helpers find the first view of a class depth-first, flatten
 * a list row's texts, and open the conversation screen after checking that the package manager
 * resolves the started intent there. What was sent is read from RongIMClient's private
 * conversation list.
 */
package com.obbetor.cly.microgramlifes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.app.MyApp;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Shadows;

public class ChatTest extends AppTest {

	/** The first view of that class in the screen. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> c) {
		// The view is checked before its children (pre-order), so the first match in layout order
		// wins; the result is null when nothing matches.
		if (c.isInstance(v))
			return (T) v;
		// Because the instanceof test is in the loop condition, a view that is not a ViewGroup
		// ends the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null)
				return t;
		}
		return null;
	}

	private static <T extends View> T find(Activity a, Class<T> c) {
		return find(a.getWindow().getDecorView(), c);
	}

	/** The texts a list row shows, space-separated. */
	private static String row(ListView lv, int i) {
		// A fresh row is built from the adapter, so rows that are not laid out or are off screen
		// can still be read.
		View v = lv.getAdapter().getView(i, null, lv);
		StringBuilder s = new StringBuilder();
		// Only direct TextView children are read; nested ones are skipped.
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++)
			if (((ViewGroup) v).getChildAt(k) instanceof TextView)
				s.append(((TextView) ((ViewGroup) v).getChildAt(k)).getText()).append(' ');
		// A row that is itself a TextView gives its own text; otherwise the joined child texts are
		// returned, e.g. "赵丽 您好，新品到了".
		return v instanceof TextView ? ((TextView) v).getText().toString() : s.toString().trim();
	}

	/** The conversation screen that `from` started by its URI, resolved and opened as the system would. */
	private static ConversationActivity conversation(Activity from) {
		Intent i = Shadows.shadowOf(from).getNextStartedActivity();
		// Resolving through the package manager checks that the intent actually reaches
		// ConversationActivity through its intent filter, not merely that it names some class.
		assertEquals(ConversationActivity.class.getName(), from.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		return open(ConversationActivity.class, i);
	}

	private static List<Conversation> sent() {
		// Only PRIVATE conversations are listed, so each friend a group message reached appears as
		// one conversation.
		return RongIMClient.getConversationList(Collections.singletonList(Conversation.ConversationType.PRIVATE));
	}

	@Test
	public void privateChatFromAMembersPageShowsInTheMessageTab() throws Exception {
		login();
		// as ClientOrderActivity's 资料 opens it
		final PersonCentActivity page = open(PersonCentActivity.class, "member_id", "101");
		// Waiting for the name makes the send tap happen after the member's profile answer.
		waitFor(() -> text(page, R.id.tv_name).equals("赵丽"));
		tap(page, R.id.tv_mine_center_send);
		ConversationActivity chat = conversation(page);
		assertEquals("赵丽", text(chat, R.id.tv_conversation_client));
		find(chat, EditText.class).setText("您好，新品到了");
		// The first Button in the chat screen is taken as the send button.
		find(chat, Button.class).performClick();
		final ListView lines = find(chat, ListView.class);
		waitFor(() -> lines.getAdapter().getCount() == 1);
		// Each line shows the sender's user ID, here 1 from login(), before the text.
		assertEquals("1：您好，新品到了", row(lines, 0));

		MessageActivity m = open(MessageActivity.class);
		ListView list = find(m, ListView.class);
		// The message tab then lists that one conversation with the member's name and its last
		// text.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("赵丽 您好，新品到了", row(list, 0));
		list.performItemClick(null, 0, 0);
		chat = conversation(m);
		assertEquals("赵丽", text(chat, R.id.tv_conversation_client));
		// Tapping the conversation reopens the chat with its earlier line.
		assertEquals("1：您好，新品到了", row(find(chat, ListView.class), 0));
	}

	private GroupChatSelectActivity selectFriends() throws Exception {
		// The started-activity queue is shared, so without clearing it next() could get the screen
		// that login started instead of the picker.
		Shadows.shadowOf(login()).clearNextStartedActivities();
		MessageActivity m = open(MessageActivity.class);
		tap(m, R.id.iv_initiate);
		final GroupChatSelectActivity s = next(m, GroupChatSelectActivity.class);
		// The adapter is set only once the friends answer arrives.
		waitFor(() -> ((ListView) s.findViewById(R.id.lv_select)).getAdapter() != null);
		return s;
	}

	private static void tick(Activity s, int i) {
		ListView lv = (ListView) s.findViewById(R.id.lv_select);
		// The list is measured and laid out by hand at 360×600 so that getChildAt(i) has row
		// views; an unlaid list has no children.
		lv.measure(0, 0);
		lv.layout(0, 0, 360, 600);
		lv.getChildAt(i).findViewById(R.id.iv_select).performClick();
	}

	@Test
	public void groupMessageGoesToTheTickedFriend() throws Exception {
		GroupChatSelectActivity s = selectFriends();
		ListView lv = (ListView) s.findViewById(R.id.lv_select);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("赵丽", row(lv, 0));
		assertEquals("钱伟", row(lv, 1));
		// With nothing ticked, next is refused with a toast and starts nothing.
		tap(s, R.id.tv_select_next);
		assertEquals("请您勾选所要添加的会员", toast());
		assertNull(Shadows.shadowOf(s).getNextStartedActivity());

		tick(s, 0);
		tap(s, R.id.tv_select_next);
		final GroupChatActivity g = next(s, GroupChatActivity.class);
		assertEquals("您将发消息给1位朋友", text(g, R.id.tv_group_chat_num));
		// An empty message is refused and nothing reaches the IM.
		tap(g, R.id.tv_send);
		assertEquals("发送消息不能为空", toast());
		assertTrue(sent().isEmpty());
		type(g, R.id.et_message, "周六会员日");
		tap(g, R.id.tv_send);
		// A successful send closes the screen.
		waitFor(g::isFinishing);
		assertEquals("发送成功", toast());
		assertEquals(1, sent().size());
		// Row 0's friend has member ID 101, the target of the only conversation.
		assertEquals("101", sent().get(0).targetId);
		assertEquals("周六会员日", sent().get(0).messages.get(0).getContent().toString());
	}

	@Test
	public void anUntickedFriendIsLeftOutAndEachTickedOneGetsTheText() throws Exception {
		GroupChatSelectActivity s = selectFriends();
		// Ticking the same row twice unticks it, so next is refused again.
		tick(s, 0);
		tick(s, 0);
		tap(s, R.id.tv_select_next);
		assertEquals("请您勾选所要添加的会员", toast());
		tick(s, 0);
		tick(s, 1);
		tap(s, R.id.tv_select_next);
		final GroupChatActivity g = next(s, GroupChatActivity.class);
		assertEquals("您将发消息给2位朋友", text(g, R.id.tv_group_chat_num));
		type(g, R.id.et_message, "新品到店");
		tap(g, R.id.tv_send);
		// Both sends complete asynchronously. Each resulting conversation's first message must
		// carry the text, with the target ID as the failure label.
		waitFor(() -> sent().size() == 2);
		for (Conversation c : sent())
			assertEquals(c.targetId, "新品到店", c.messages.get(0).getContent().toString());
		assertTrue(g.isFinishing());
	}

	@Test
	public void noChatWithoutAKnownMember() throws Exception {
		login();
		final PersonCentActivity page = open(PersonCentActivity.class, "member_id", "999");
		// The server knows no member 999.
		waitFor(() -> "会员不存在".equals(toast()));
		// Clearing the queue first makes the null check below cover only this tap.
		Shadows.shadowOf(page).clearNextStartedActivities();
		tap(page, R.id.tv_mine_center_send);
		assertEquals("无法发送", toast());
		assertNull(Shadows.shadowOf(page).getNextStartedActivity());

		// opened without a conversation URI: no title, and back still leaves
		ConversationActivity chat = open(ConversationActivity.class);
		assertEquals("", text(chat, R.id.tv_conversation_client));
		tap(chat, R.id.iv_conversation_back);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void chatOpensOnADeviceSetToTurkish() throws Exception {
		// The previous default locale is restored in finally, so later tests do not run under
		// Turkish.
		Locale before = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			login();
			final PersonCentActivity page = open(PersonCentActivity.class, "member_id", "101");
			waitFor(() -> text(page, R.id.tv_name).equals("赵丽"));
			tap(page, R.id.tv_mine_center_send);
			assertEquals("赵丽", text(conversation(page), R.id.tv_conversation_client));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void groupMessageTellsWhenTheImIsNotConnected() throws Exception {
		// logged in to the server, but the IM never connected
		MyApp.userId = "1";
		MyApp.is_login = true;
		final GroupChatSelectActivity s = open(GroupChatSelectActivity.class);
		waitFor(() -> ((ListView) s.findViewById(R.id.lv_select)).getAdapter() != null);
		tick(s, 0);
		tap(s, R.id.tv_select_next);
		GroupChatActivity g = next(s, GroupChatActivity.class);
		type(g, R.id.et_message, "周六会员日");
		tap(g, R.id.tv_send);
		// A failed send leaves the screen open, unlike a successful one.
		waitFor(() -> "发送失败".equals(toast()));
		assertFalse(g.isFinishing());
	}

	@Test
	public void aWebPageInPlaceOfTheFriendsListClosesNothing() throws Exception {
		login();
		// The picker's single call gets the web page, and the picker must stay open.
		openAll(webPage(), 1, GroupChatSelectActivity.class);
	}
}
