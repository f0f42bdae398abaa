/*
 * Tests for tags (labels) reached from the contact tab: creating one from ticked members, renaming
 * it, adding and removing members, deleting it, and opening a member's page. Each test ends by
 * reading the tag's name and comma-joined member ids from the server data. Static helpers find a
 * list or grid by id and read its count, bind a row or tap it. ClientTest's neighbours FriendTest
 * and others reuse `contact`, `count`, `row` and `text`.
 */
package com.obbetor.cly.microgramlifes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

public class TagTest extends AppTest {

	/** The 通讯录 tab of the screen after login, its tags loaded. */
	static ContactActivity contact(LoginActivity login) throws Exception {
		MainActivity main = next(login, MainActivity.class);
		// The contact screen is opened from the content intent of the tab tagged "contact", as the
		// tab host would do.
		ContactActivity c = open(ContactActivity.class, Shadows.shadowOf(
				Shadows.shadowOf(main.getTabHost()).getSpecByTag("contact")).getContentAsIntent());
		waitFor(() -> count(c, R.id.lv_contact) > 0);
		return c;
	}

	static int count(Activity a, int id) {
		return ((AdapterView<?>) a.findViewById(id)).getCount();
	}

	/** Row i of a list or grid as the adapter binds it. */
	static View row(Activity a, int id, int i) {
		AdapterView<?> v = a.findViewById(id);
		// A null convert view makes the adapter bind a new row each time, so clicks on it reach
		// the listeners the adapter sets.
		return v.getAdapter().getView(i, null, v);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void tapRow(Activity a, int id, int i) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, i, i);
	}

	private LabelActivity labels() throws Exception {
		ContactActivity c = contact(login());
		tap(c, R.id.tv_contact_label);
		LabelActivity l = next(c, LabelActivity.class);
		// The seed has two tags.
		waitFor(() -> count(l, R.id.lv_label) == 2);
		return l;
	}

	private LabelDetailActivity detail(LabelActivity l, int i, int members) throws Exception {
		tapRow(l, R.id.lv_label, i);
		LabelDetailActivity d = next(l, LabelDetailActivity.class);
		// The adapter is checked first so that a count of 0 means an empty tag has loaded, not
		// that nothing has been set yet.
		waitFor(() -> ((AdapterView<?>) d.findViewById(R.id.gv_label_detail)).getAdapter() != null
				&& count(d, R.id.gv_label_detail) == members);
		return d;
	}

	/** Ticks the given rows of a member list and taps next. */
	private static void tick(Activity s, int... rows) throws Exception {
		// All seven members must be listed before any tick, so the ticked indexes match the seed
		// order.
		waitFor(() -> count(s, R.id.lv_select) == 7);
		for (int i : rows)
			row(s, R.id.lv_select, i).findViewById(R.id.iv_select).performClick();
		tap(s, R.id.tv_select_next);
	}

	private JSONObject tag(int i) throws Exception {
		return server.data().getJSONArray("tags").getJSONObject(i);
	}

	private static void done(Activity a, String msg) throws Exception {
		waitFor(a::isFinishing);
		assertEquals(msg, toast());
	}

	@Test
	public void newTagFromTickedMembers() throws Exception {
		LabelActivity l = labels();
		View r = row(l, R.id.lv_label, 1);
		assertEquals("待回访(2)", text(r, R.id.tv_label_name) + text(r, R.id.tv_label_number));
		tap(l, R.id.tv_label_new);
		SelectActivity s = next(l, SelectActivity.class);
		tick(s, 0);
		NewLabelActivity first = next(s, NewLabelActivity.class);
		tap(first, R.id.iv_label_add);
		// The second select screen comes from the first new-tag screen. Ticking row 2 there adds
		// to the member from row 0, which gives "101,103".
		tick(s = next(first, SelectActivity.class), 2);
		NewLabelActivity n = next(s, NewLabelActivity.class);
		assertEquals("孙梅", text(row(n, R.id.gv_label, 1), R.id.tv_newlabel_name));
		type(n, R.id.et_newlabel, "VIP");
		tap(n, R.id.tv_newlabel_sure);
		done(n, "标签创建成功");
		// no second new-tag screen is left under it
		assertTrue(first.isFinishing());
		assertEquals("VIP", tag(2).getString("name"));
		assertEquals("101,103", tag(2).getString("members"));
	}

	@Test
	public void tagDetailRenamesAndRemovesAMember() throws Exception {
		LabelDetailActivity d = detail(labels(), 0, 3);
		assertEquals("老客户", text(d, R.id.et_label_detail));
		tap(d, R.id.iv_label_detail_delete);
		// Removing the second of three members turns "101,102,103" into "101,103".
		row(d, R.id.gv_label_detail, 1).findViewById(R.id.iv_labelitem_delete).performClick();
		assertEquals(2, count(d, R.id.gv_label_detail));
		type(d, R.id.et_label_detail, "老朋友");
		tap(d, R.id.tv_label_detail_save);
		done(d, "标签已保存");
		assertEquals("老朋友", tag(0).getString("name"));
		assertEquals("101,103", tag(0).getString("members"));
	}

	@Test
	public void tagDetailAddsMembers() throws Exception {
		LabelDetailActivity d = detail(labels(), 0, 3);
		tap(d, R.id.iv_label_detail_add);
		EditLabelSelectActivity e = next(d, EditLabelSelectActivity.class);
		// Row 3 is appended after the three existing members, which gives "101,102,103,104".
		tick(e, 3);
		LabelDetailNextActivity x = next(e, LabelDetailNextActivity.class);
		assertEquals("周杰", text(row(x, R.id.gv_label_detail, 3), R.id.tv_newlabel_name));
		tap(x, R.id.tv_label_detail_save);
		done(x, "标签已保存");
		assertEquals("101,102,103,104", tag(0).getString("members"));
	}

	@Test
	public void tagMemberListOpensAMembersPage() throws Exception {
		ContactActivity c = contact(login());
		tapRow(c, R.id.lv_contact, 1);
		LabelMemberActivity m = next(c, LabelMemberActivity.class);
		waitFor(() -> count(m, R.id.lv_label) == 2);
		assertEquals("周杰", text(row(m, R.id.lv_label, 0), R.id.tv_label_member_name));
		tapRow(m, R.id.lv_label, 1);
		PersonCentActivity p = next(m, PersonCentActivity.class);
		waitFor(() -> text(p, R.id.tv_name).equals("冯雪"));
	}

	@Test
	public void newTagRefusesNoMemberOrNameAndDropsRemovedMembers() throws Exception {
		LabelActivity l = labels();
		tap(l, R.id.tv_label_new);
		SelectActivity s = next(l, SelectActivity.class);
		// Tapping next with nothing ticked is refused and stays on the select screen.
		tick(s);
		assertEquals("请您勾选所要添加的会员", toast());
		tick(s, 0, 1, 2);
		NewLabelActivity n = next(s, NewLabelActivity.class);
		tap(n, R.id.tv_newlabel_sure);
		assertEquals("请您输入标签名字", toast());
		tap(n, R.id.iv_label_delete);
		// Rows 0, 1 and 2 were ticked. Removing row 1 leaves "101,103".
		row(n, R.id.gv_label, 1).findViewById(R.id.iv_labelitem_delete).performClick();
		type(n, R.id.et_newlabel, "VIP");
		tap(n, R.id.tv_newlabel_sure);
		done(n, "标签创建成功");
		assertEquals("101,103", tag(2).getString("members"));
	}

	@Test
	public void addingToAnEmptyTagAddsOnlyTheTicked() throws Exception {
		// Emptying tag 1's members before loading makes its detail show 0 members.
		tag(1).put("members", "");
		LabelActivity l = labels();
		// Another tag's detail is opened and left first, so the empty tag is opened second from
		// the same list.
		tap(detail(l, 0, 3), R.id.iv_label_detail_back);
		LabelDetailActivity d = detail(l, 1, 0);
		tap(d, R.id.iv_label_detail_add);
		EditLabelSelectActivity e = next(d, EditLabelSelectActivity.class);
		tick(e, 4);
		LabelDetailNextActivity x = next(e, LabelDetailNextActivity.class);
		tap(x, R.id.tv_label_detail_save);
		done(x, "标签已保存");
		// The saved list is just "105", with no leading comma from the empty start.
		assertEquals("105", tag(1).getString("members"));
	}

	@Test
	public void deletingTagsReachesTheServerAndEmptiesTheList() throws Exception {
		LabelActivity l = labels();
		for (int left = 1; left >= 0; left--) {
			// With left = 1 the second tag (two members) is deleted, then the first (three
			// members), so the member count is 3 - left.
			LabelDetailActivity d = detail(l, left, 3 - left);
			tap(d, R.id.btn_delete_label_detail);
			done(d, "标签已删除");
			JSONArray tags = server.data().getJSONArray("tags");
			assertEquals(left, tags.length());
			if (left == 1)
				assertEquals("老客户", tags.getJSONObject(0).getString("name"));
			// back on the tag list
			new Instrumentation().callActivityOnResume(l);
			// A local copy gives the lambda an effectively final value.
			int n = left;
			waitFor(() -> count(l, R.id.lv_label) == n);
		}
	}

	@Test
	public void aReloadAnsweredByAWebPageKeepsTheTagsToTap() throws Exception {
		LabelActivity l = labels();
		AtomicInteger calls = webPage();
		// The reload is answered by the web page, and the rows already loaded must stay tappable.
		new Instrumentation().callActivityOnResume(l);
		answered(calls, 1);
		tapRow(l, R.id.lv_label, 0);
		assertEquals("老客户", text(next(l, LabelDetailActivity.class), R.id.et_label_detail));
	}

	@Test
	public void aWebPageInPlaceOfTheAnswersClosesNoScreen() throws Exception {
		login();
		AtomicInteger calls = webPage();
		openAll(calls, 5, ContactActivity.class, LabelActivity.class, SelectActivity.class, EditLabelSelectActivity.class,
				LabelMemberActivity.class);
		Activity[] tag = { open(LabelDetailActivity.class, "tag_id", "1", "name", "老客户"),
				open(LabelDetailNextActivity.class, "tag_id", "1", "name", "老客户") };
		NewLabelActivity n = open(NewLabelActivity.class);
		type(n, R.id.et_newlabel, "新客户");
		tap(n, R.id.tv_newlabel_sure);
		for (Activity a : tag) {
			tap(a, R.id.tv_label_detail_save);
			tap(a, R.id.btn_delete_label_detail);
		}
		// The wait is for all ten requests answered with the web page before the screens are
		// checked.
		answered(calls, 10);
		// no members came: the delete mode still switches
		for (Activity a : tag)
			tap(a, R.id.iv_label_detail_delete);
		assertFalse(n.isFinishing() || tag[0].isFinishing() || tag[1].isFinishing());
	}
}
