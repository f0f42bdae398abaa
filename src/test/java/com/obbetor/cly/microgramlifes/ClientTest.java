/*
 * Robolectric tests drive the orders screen, the client-level screens and a member's page through
 * their widgets, and compare what the lists and images show with the seeded server data. Helpers
 * reduce a list or a set of images to one string, so each check is a single assertEquals. `orders`
 * joins rows, `look` maps star and sex images to characters, and `member` walks from a level row
 * to a member's two-page screen. `pick` keeps the old adapter before it confirms a date, so it can
 * wait until a new adapter replaces it.
 */
package com.obbetor.cly.microgramlifes;

import static com.obbetor.cly.microgramlifes.NoticeTest.list;
import static com.obbetor.cly.microgramlifes.NoticeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDatePickerDialog;

public class ClientTest extends AppTest {

	/** Picks a day in the orders' date picker and waits for that day's answer. */
	private static void pick(OrderActivity o, int y, int m, int d) throws Exception {
		final ListView lv = (ListView) o.findViewById(R.id.lv_order);
		// The adapter is captured before the tap because the wait below takes any new adapter
		// instance as the sign that the picked day's answer has been applied. If the screen kept
		// the same adapter object, that condition would never hold.
		final ListAdapter before = lv.getAdapter();
		tap(o, R.id.ll_order_down);
		DatePickerDialog dlg = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
		// Months are zero-based, as in Calendar: updateDate(2020, 9, 5) stands for 5 October 2020.
		dlg.updateDate(y, m, d);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> lv.getAdapter() != before);
	}

	/** Each row of an order list: client, goods, total. */
	private static String orders(ListView lv) {
		String s = "";
		// Each row adds "client goods total|", so two rows give "a b c|d e f|" and an empty list
		// gives "".
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s += row(lv, i, R.id.tv_order_item_client) + " " + row(lv, i, R.id.tv_order_name) + " "
					+ row(lv, i, R.id.tv_order_total) + "|";
		return s;
	}

	/** Taps a level's row, checks the names of its members, taps the first; returns its two pages' screen. */
	private static ClientOrderActivity member(ClientActivity c, int level, String names) throws Exception {
		tap(c, level);
		ClientMemberActivity m = next(c, ClientMemberActivity.class);
		ListView lv = list(m, R.id.lv_label);
		String s = "";
		// Every name is added with a leading space and the whole string is trimmed, so two members
		// compare as "x y".
		for (int i = 0; i < lv.getCount(); i++)
			s += " " + row(lv, i, R.id.tv_label_member_name);
		assertEquals(names, s.trim());
		shadowOf(lv).performItemClick(0);
		return next(m, ClientOrderActivity.class);
	}

	private static Activity page(ClientOrderActivity o, int i) {
		// Pages are found by the ids "View0" and "View1". The tests read the completed orders from
		// page 0 and the joined activities from page 1.
		return o.managerPeitao.getActivity("View" + i);
	}

	/** The member page's five stars (* yellow, - grey) and sex (F, M) as their images show them. */
	private static String look(final PersonCentActivity p) throws Exception {
		// A filled-in name is taken as the sign that the member's data has arrived, so the images
		// are read only after they have been set from it.
		waitFor(() -> text(p, R.id.tv_name).length() > 0);
		int[] img = { R.drawable.star_yellow, R.drawable.star_grey, R.drawable.female, R.drawable.boy };
		String s = "";
		// Each of the six views is compared with all four images, and a view that matches none
		// adds nothing. For example, three yellow stars, two grey stars and the female image give
		// "***--F".
		for (int id : new int[] { R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5, R.id.iv_sex })
			for (int k = 0; k < 4; k++)
				if (shadowOf(p.findViewById(id).getBackground()).getCreatedFromResId() == img[k])
					s += "*-FM".charAt(k);
		return s;
	}

	@Test
	public void ordersOfTodayAndOfAPickedDay() throws Exception {
		OrderActivity o = TrackTest.fromMine(this, R.id.tv_order, OrderActivity.class);
		// The title's count and today's date, formatted as yyyy-MM-dd, are checked together as one
		// string.
		assertEquals("订单（5） " + day(0, "yyyy-MM-dd"), text(o, R.id.tv_order_num) + " " + text(o, R.id.tv_order_date));
		ListView lv = list(o, R.id.lv_order);
		assertEquals("客户:钱伟 西湖龙井250g ￥128.00|客户:赵丽 有机大米5kg ￥118.00|", orders(lv));

		Calendar c = Calendar.getInstance();
		// Calendar.add rolls the month and the year over, so "yesterday" is still right on the
		// first day of a month or a year.
		c.add(Calendar.DATE, -1);
		pick(o, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		assertEquals(day(-1, "yyyy-MM-dd"), text(o, R.id.tv_order_date));
		assertEquals("客户:孙梅 土蜂蜜500g ￥136.50|", orders(lv));
	}

	@Test
	public void aDayWithoutOrdersEmptiesTheListAndDatesArePadded() throws Exception {
		OrderActivity o = TrackTest.fromMine(this, R.id.tv_order, OrderActivity.class);
		ListView lv = list(o, R.id.lv_order);
		// Month 9 becomes October, and both the month and the day are shown with two digits, so
		// the expected text is "2020-10-05".
		pick(o, 2020, 9, 5);
		assertEquals("2020-10-05", text(o, R.id.tv_order_date));
		assertEquals(0, lv.getAdapter().getCount());
		// the picker opens again on the picked day
		tap(o, R.id.ll_order_down);
		DatePicker dp = ((DatePickerDialog) ShadowDatePickerDialog.getLatestDialog()).getDatePicker();
		// The picker reopens on the last picked day, reported again in zero-based month form.
		assertEquals("2020 9 5", dp.getYear() + " " + dp.getMonth() + " " + dp.getDayOfMonth());
		// Month 8 and day 30 must read "2020-09-30", which checks that the month is also padded
		// and shifted by one.
		pick(o, 2020, 8, 30);
		assertEquals("2020-09-30", text(o, R.id.tv_order_date));
	}

	@Test
	public void clientsByLevelTheirOrdersActivitiesAndPage() throws Exception {
		final ClientActivity c = TrackTest.fromMine(this, R.id.tv_client, ClientActivity.class);
		assertEquals("客户（7）", text(c, R.id.tv_title));
		waitFor(() -> text(c, R.id.vp1_num).length() > 0);
		// The level counts are read from five stars down to one and joined, so each "N人" lines up
		// with its level in that order.
		assertEquals("1人1人2人1人2人", text(c, R.id.vp5_num) + text(c, R.id.vp4_num) + text(c, R.id.vp3_num)
				+ text(c, R.id.vp2_num) + text(c, R.id.vp1_num));

		// 三星: 孙梅, who bought honey and joined a talk
		ClientOrderActivity o = member(c, R.id.rl_pv3, "孙梅 冯雪");
		assertEquals("孙梅", text(o, R.id.tv_title));
		assertEquals("客户:孙梅 土蜂蜜500g ￥136.50|", orders(list(page(o, 0), R.id.lv_order)));
		ListView lv = list(page(o, 1), R.id.lv_order);
		assertEquals("春季健康讲座 杭州", row(lv, 0, R.id.tv_active_name) + " " + row(lv, 0, R.id.tv_active_city));

		tap(o, R.id.tv_info);
		PersonCentActivity p = next(o, PersonCentActivity.class);
		assertEquals("***--F", look(p));
		assertEquals("13900000103", text(p, R.id.tv_phone));
		tap(p, R.id.ll_phone);
		// Tapping the phone row starts a dial intent carrying the same number as a tel: URI.
		Intent dial = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13900000103", dial.getAction() + " " + dial.getData());

		// 二星: 周杰 has neither orders nor activities
		final ClientOrderActivity none = member(c, R.id.rl_vp2, "周杰");
		assertEquals("周杰", text(none, R.id.tv_title));
		// For a member with no data, both pages must show their empty view, and the lists
		// themselves must stay hidden.
		waitFor(() -> shown(page(none, 0), R.id.ll_nodate) && shown(page(none, 1), R.id.ll_nodate));
		assertFalse(shown(page(none, 0), R.id.lv_order) || shown(page(none, 1), R.id.lv_order));
	}

	@Test
	public void tabsAndPagesFollowEachOther() throws Exception {
		login();
		// The screen is opened directly with the member extras that `member` would otherwise pass
		// along.
		ClientOrderActivity o = open(ClientOrderActivity.class, "member_id", "101", "member_name", "赵丽");
		ViewPager pager = (ViewPager) o.findViewById(R.id.pager);
		// The two tab buttons are looked up by the view ids 0 and 1, which match the indexes of
		// the pages they select.
		RadioButton orders = (RadioButton) o.findViewById(0), actives = (RadioButton) o.findViewById(1);
		assertEquals("已完成订单 已报名活动", orders.getText() + " " + actives.getText());
		// Sync is checked both ways: a button click moves the pager, and a pager move checks the
		// matching button.
		actives.performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(orders.isChecked() && !actives.isChecked());
	}

	@Test
	public void eachLevelShowsThatManyYellowStarsAndEachSexItsImage() throws Exception {
		// Member entry 5 is set to level "0" before login, so its page shows five grey stars (the
		// last entry of the expected string).
		server.data().getJSONArray("members").getJSONObject(5).put("level", "0");
		login();
		String s = "";
		for (String id : new String[] { "101", "102", "104", "105", "106" })
			s += look(open(PersonCentActivity.class, "member_id", id)) + " ";
		assertEquals("*****F ****-M **---M *----F -----M ", s);
	}

	@Test
	public void aDayPickedTwiceBeforeItsAnswersIsListedOnce() throws Exception {
		OrderActivity o = TrackTest.fromMine(this, R.id.tv_order, OrderActivity.class);
		final ListView lv = list(o, R.id.lv_order);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		// Both confirmations are made straight on the view and the dialog, with no wait between
		// them, so the second request goes out before the first answer is handled.
		for (int i = 0; i < 2; i++) {
			o.findViewById(R.id.ll_order_down).performClick();
			DatePickerDialog dlg = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
			dlg.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dlg.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
		}
		// After the list leaves today's first row, the test sleeps and idles the main looper so
		// that a late second answer is also applied. If it were appended, the row would show
		// twice.
		waitFor(() -> !orders(lv).startsWith("客户:钱伟"));
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("客户:孙梅 土蜂蜜500g ￥136.50|", orders(lv));
	}

	@Test
	public void aWebPageInPlaceOfTheAnswersClosesNoScreen() throws Exception {
		login();
		// The count 3 is passed together with the three screens opened against the web page
		// answer.
		openAll(webPage(), 3, ClientActivity.class, ClientMemberActivity.class, OrderActivity.class);
	}
}
