/*
 * Tests for the new-friend list and for the add-member search: finding members by a phone prefix,
 * sending a friend request, and reusing list rows. `rows` reduces each row to its name plus its
 * state text, where a hidden state adds nothing. `search` types a number, checks that the search
 * button has appeared, taps it and waits for an exact row count. Requests sent through the screen
 * are checked in the server data that AppTest keeps.
 */
package com.obbetor.cly.microgramlifes;

import static com.obbetor.cly.microgramlifes.TagTest.count;
import static com.obbetor.cly.microgramlifes.TagTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;

public class FriendTest extends AppTest {

	/** Name and state text of each row. */
	private static String rows(Activity a, int list, int name, int state) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count(a, list); i++) {
			View r = row(a, list, i);
			// The state view is looked up inside the row, so each row is tested on its own
			// visibility.
			View s = r.findViewById(state);
			// A hidden state contributes an empty string, so a friend shows as its bare name, for
			// example "x y孙梅添加" for the first three rows.
			b.append(TagTest.text(r, name)).append(s.getVisibility() == View.VISIBLE ? TagTest.text(r, state) : "").append(' ');
		}
		// Every entry ends with a space, and trim removes the last one.
		return b.toString().trim();
	}

	private AddMemberActivity addMember() throws Exception {
		ContactActivity c = TagTest.contact(login());
		tap(c, R.id.tv_contact_add);
		return next(c, AddMemberActivity.class);
	}

	private static void search(AddMemberActivity a, String phone, int rows) throws Exception {
		type(a, R.id.et_addmember, phone);
		// The search button is shown only once the field holds text. It is hidden before typing
		// and again after the field is cleared.
		assertTrue(shown(a, R.id.btn_search));
		tap(a, R.id.btn_search);
		// The wait is for the exact count, so searching for a number with no match waits until the
		// previous rows are gone.
		waitFor(() -> count(a, R.id.lv_addmember) == rows);
	}

	@Test
	public void newFriendsListsRequestsWithTheirState() throws Exception {
		ContactActivity c = TagTest.contact(login());
		tap(c, R.id.tv_contact_newfriend);
		NewFriendActivity f = next(c, NewFriendActivity.class);
		waitFor(() -> count(f, R.id.lv_newfriend) == 4);
		assertEquals("赵丽已接受 钱伟已接受 周杰未处理 吴芳已拒绝",
				rows(f, R.id.lv_newfriend, R.id.tv_newfriend_uname, R.id.tv_newfriend_show));
	}

	@Test
	public void addAMemberFoundByPhone() throws Exception {
		AddMemberActivity a = addMember();
		assertFalse(shown(a, R.id.btn_search));
		// The ten-digit prefix matches nine members.
		search(a, "1390000010", 9);
		assertEquals("赵丽 钱伟 孙梅添加 周杰已申请 吴芳被拒绝 郑浩添加 冯雪添加 陈晨添加 褚云添加",
				rows(a, R.id.lv_addmember, R.id.tv_addmember_name, R.id.tv_add));

		// 郑浩 is not a formal member of the shop
		row(a, R.id.lv_addmember, 5).findViewById(R.id.tv_add).performClick();
		waitFor(() -> "该用户不是本店的正式会员".equals(toast()));
		// The refused request leaves the add screen open, unlike a successful one, which finishes
		// it.
		assertFalse(a.isFinishing());

		row(a, R.id.lv_addmember, 2).findViewById(R.id.tv_add).performClick();
		waitFor(a::isFinishing);
		assertEquals("好友申请已发送", toast());
		// The accepted request is appended as the sixth friend entry (index 5): user 1, the member
		// 103 from row 2, and type 1.
		JSONObject fr = server.data().getJSONArray("friends").getJSONObject(5);
		assertEquals("1 103 1", fr.getString("user_id") + " " + fr.getString("member_id") + " " + fr.getString("type"));
	}

	@Test
	public void searchListFollowsTheFieldAndReusedRowsKeepTheirAddButton() throws Exception {
		AddMemberActivity a = addMember();
		search(a, "1390000010", 9);
		// 赵丽's row (a friend: no button) scrolled away and reused for 孙梅
		ListView lv = a.findViewById(R.id.lv_addmember);
		// Passing row 0's view as the convert view stands in for a recycled row that the list
		// hands back while scrolling.
		View r = lv.getAdapter().getView(2, row(a, R.id.lv_addmember, 0), lv);
		assertTrue(r.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
		// that row reused for 周杰, asked already: no tap asks again
		r = lv.getAdapter().getView(3, r, lv);
		// Having no click listener means that a request already sent cannot be sent a second time
		// from a recycled row.
		assertFalse(r.findViewById(R.id.tv_add).hasOnClickListeners());
		// and then for 郑浩: 添加 is yellow again, not the grey of 已申请
		r = lv.getAdapter().getView(5, r, lv);
		assertEquals(R.drawable.button_yellows, shadowOf(r.findViewById(R.id.tv_add).getBackground()).getCreatedFromResId());
		// a number nobody has: no rows left from the last search
		search(a, "999", 0);

		// A one-row search is made first, so that clearing the field has something to empty.
		search(a, "13900000101", 1);
		type(a, R.id.et_addmember, "");
		assertFalse(shown(a, R.id.btn_search));
		assertEquals(0, count(a, R.id.lv_addmember));
	}

	@Test
	public void aWebPageInPlaceOfTheSearchAnswerListsNothing() throws Exception {
		AddMemberActivity a = addMember();
		// The returned counter counts the requests answered with the web page, and `answered`
		// waits until one has been made.
		AtomicInteger calls = webPage();
		type(a, R.id.et_addmember, "1390000010");
		tap(a, R.id.btn_search);
		answered(calls, 1);
		assertEquals(0, count(a, R.id.lv_addmember));
		assertFalse(a.isFinishing());
	}
}
