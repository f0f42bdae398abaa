/*
 * Tests for the order notice, notice and news lists opened from the message tab, and for
 * Escape.unescape. `list` and `row` are shared with the other test classes: `list` waits until a
 * list has rows, and `row` binds one row afresh through the adapter. Opening an item must show its
 * content and mark the matching seed entry read in the server data, which the tests wait for.
 */
package com.obbetor.cly.microgramlifes;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.utils.Escape;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

public class NoticeTest extends AppTest {

	/** The list once it shows rows. */
	static ListView list(Activity a, int id) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		// Callers count rows or read texts only after this, so a list that has not loaded yet is
		// not taken as empty.
		waitFor(() -> lv.getCount() > 0);
		return lv;
	}

	/** A text of row i, as the list's adapter draws it. */
	static String row(ListView lv, int i, int id) {
		// A null convert view makes the adapter build a new row, so the text comes from binding
		// and not from a view on screen.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void orderNoticeOpensTheOrderAndMarksItRead() throws Exception {
		login();
		MessageActivity msg = open(MessageActivity.class);
		tap(msg, R.id.rl_order);
		OrderNoticeActivity notices = next(msg, OrderNoticeActivity.class);
		ListView lv = list(notices, R.id.lv_ordernotice);
		assertEquals(3, lv.getCount());
		assertEquals("钱伟购买了西湖龙井250g，共1件", row(lv, 0, R.id.tv_ordernotice_content));
		assertEquals(day(0, "yyyy年MM月dd日"), row(lv, 0, R.id.tv_ordernotice_date));

		// The first (newest) row is tapped, which is the seed's order notice at index 1.
		lv.performItemClick(null, 0, 0);
		final OrderDetailActivity order = next(notices, OrderDetailActivity.class);
		waitFor(() -> text(order, R.id.tv_order_name).length() > 0);
		assertEquals("西湖龙井250g", text(order, R.id.tv_order_name));
		assertEquals("客户：钱伟", text(order, R.id.tv_person_name));
		// The order's date is today's, in yyyy-MM-dd form, followed by the seeded time.
		assertEquals(day(0, "yyyy-MM-dd") + " 11:15", text(order, R.id.tv_orderdetail_item_date));
		assertEquals("￥128.00 x1 共1件 ￥128.00", text(order, R.id.tv_orderdetail_price) + " "
				+ text(order, R.id.tv_orderdetail_num) + " " + text(order, R.id.tv_orderdetail_totalnum) + " "
				+ text(order, R.id.tv_orderdetail_total));
		final JSONObject n = server.data().getJSONArray("orderNotices").getJSONObject(1);
		// Marking the notice read reaches the server after the detail opens, so the check waits
		// for it.
		waitFor(() -> n.getString("read").equals("1"));
	}

	@Test
	public void noticesAndNewsShowTheirPageUnescapedAndMarkItRead() throws Exception {
		login();
		MessageActivity msg = open(MessageActivity.class);
		// Notices use seed index 0 and news seed index 3. Both lists show two rows.
		page(msg, R.id.rl_notice, NoticeActivity.class, "系统通知", "春节期间门店营业时间调整", 0);
		page(msg, R.id.rl_news, NewsActivity.class, "新闻通知", "土蜂蜜500g今日上市", 3);
	}

	/** Opens the list from the message tab and its newest item, the seed's notice and weike at index i. */
	private void page(MessageActivity msg, int entry, Class<? extends Activity> cls, String title, String first, int i)
			throws Exception {
		tap(msg, entry);
		Activity a = next(msg, cls);
		assertEquals(title, text(a, R.id.tv_title));
		ListView lv = list(a, R.id.lv_ordernotice);
		assertEquals(2, lv.getCount());
		assertEquals(first, row(lv, 0, R.id.tv_ordernotice_content));

		lv.performItemClick(null, 0, 0);
		final WebView web = (WebView) next(a, SystemNotificationActivity.class).findViewById(R.id.web_content);
		waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The web view must receive exactly the seed entry's content text as its data.
		assertEquals(server.data().getJSONArray("weike").getJSONObject(i).getString("content"),
				Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
		final JSONObject n = server.data().getJSONArray("notices").getJSONObject(i);
		waitFor(() -> n.getString("read").equals("1"));
	}

	@Test
	public void unescapeLeavesWhatIsNotAnEscapeAsItIs() {
		// Worked example: "%3C" and "%3E" become angle brackets, "%u4e2D" becomes 中 (hex digits in
		// either case), and "%E9" becomes é. "100% ", "%zz" and the too-short "%u4E" stay as
		// written.
		assertEquals("<p>中é 春节 100% %zz %u4E</p>", Escape.unescape("%3Cp%3E%u4e2D%E9 春节 100% %zz %u4E</p>"));
	}

	@Test
	public void aWebPageInPlaceOfTheAnswersClosesNoScreen() throws Exception {
		login();
		// Five calls are expected for the four screens opened against the web page answer.
		openAll(webPage(), 5, OrderDetailActivity.class, NoticeActivity.class, NewsActivity.class, SystemNotificationActivity.class);
	}
}
