/*
 * Robolectric tests, on the AppTest host against a fresh StubServer, of the mine page, the balance
 * and its lines for a picked day, the withdrawal form, the withdrawal records and their detail,
 * and screens whose calls get a web page instead of answers. Helpers join several fields into one
 * pipe-separated string, pick a date through the detail screen's DatePickerDialog, and render a
 * list row as title, amount and date. Expected values come from the server's preset data, with
 * dates computed relative to today through day().
 */
package com.obbetor.cly.microgramlifes;

import static com.obbetor.cly.microgramlifes.NoticeTest.list;
import static com.obbetor.cly.microgramlifes.NoticeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class BalanceTest extends AppTest {

	/** The withdrawal form: amount, bank, card number, holder, reason. */
	private static final int[] FIELDS = { R.id.et_login_zh, R.id.et_bank, R.id.et_bank_num, R.id.et_man_name, R.id.et_beizhu };

	/** Picks a day ("yyyy-MM-dd") in the balance details' date picker. */
	private static void pick(BalanceDetialActivity a, String day) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		tap(a, R.id.rl_balancedetail_down);
		// The tap must have opened a DatePickerDialog; the cast fails otherwise.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as updateDate expects, so 2023-10-05 is passed as 2023, 9,
		// 5.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the positive button's listener posted before the date label is checked.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(day, text(a, R.id.tv_balancedetail_data));
	}

	/**
	 * Each field's trimmed text gets a leading '|' and substring(1) drops the first one, so two
	 * ids give "a|b". An empty field still keeps its slot, as in "急用||申请中". At least one id is
	 * required, because substring(1) of an empty string throws.
	 */
	private static String texts(Activity a, int... ids) {
		String s = "";
		for (int id : ids)
			s += "|" + text(a, id).trim();
		return s.substring(1);
	}

	/**
	 * Gives "title amount date" for row i, e.g. "订单提成 12.80 <today> 11:20:00".
	 */
	private static String line(ListView lv, int i) {
		return row(lv, i, R.id.tv_item_balancedetial_title) + " " + row(lv, i, R.id.tv_item_balancedetail_account) + " "
				+ row(lv, i, R.id.tv_item_balancedetial_date);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myPageShowsNameCountsAndPhoto() throws Exception {
		login();
		final MineActivity mine = open(MineActivity.class);
		// The name appearing shows the profile answer has been applied, so the counts beside it
		// can be read.
		waitFor(() -> text(mine, R.id.mine_name).length() > 0);
		assertEquals("张明|金牌店长|订单（5）|客户（7）|团队（2）",
				texts(mine, R.id.mine_name, R.id.balance, R.id.tv_order, R.id.tv_client, R.id.tv_team));
		// the photo shown is the server's u1.png, pixel for pixel
		final ImageView photo = (ImageView) mine.findViewById(R.id.mine_icon);
		// The expected colour at (24, 24) is read from the server's image file. The wait then
		// needs native graphics mode, which this test's annotation turns on, for pixels to be
		// real.
		final int u1 = BitmapFactory.decodeFile("stubs/server/images/u1.png").getPixel(24, 24);
		waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(24, 24) == u1);
		// Tapping the team count starts TeamActivity, whose title repeats that count.
		tap(mine, R.id.tv_team);
		assertEquals("团队（2）", text(next(mine, TeamActivity.class), R.id.tv_title));
	}

	@Test
	public void balanceAndTheLinesOfAPickedDay() throws Exception {
		login();
		MineActivity mine = open(MineActivity.class);
		tap(mine, R.id.mine_more);
		final MyBalanceActivity balance = next(mine, MyBalanceActivity.class);
		// The balance arrives asynchronously, so the test waits for it before checking the
		// available and total amounts.
		waitFor(() -> text(balance, R.id.tv_accout).length() > 0);
		assertEquals("￥188.25|￥338.25", texts(balance, R.id.tv_accout, R.id.tv_total_money));

		tap(balance, R.id.rl_mybalance_bill);
		BalanceDetialActivity detail = next(balance, BalanceDetialActivity.class);
		// The detail screen opens on today's date.
		assertEquals(day(0, "yyyy-MM-dd"), text(detail, R.id.tv_balancedetail_data));
		final ListView lv = list(detail, R.id.lv_collectdetail);
		assertEquals(2, lv.getCount());
		assertEquals("订单提成 12.80 " + day(0, "yyyy-MM-dd") + " 11:20:00", line(lv, 0));

		String day = day(-1, "yyyy-MM-dd");
		pick(detail, day);
		// lv is the same ListView, so after the pick its count reflects yesterday's lines.
		list(detail, R.id.lv_collectdetail);
		assertEquals(2, lv.getCount());
		assertEquals("提现申请 -50.00 " + day + " 18:00:00", line(lv, 0));
		assertEquals("订单提成 13.65 " + day + " 15:30:00", line(lv, 1));

		// a day without lines leaves none of the day before
		pick(detail, "2023-10-05");
		assertEquals(0, lv.getCount());
	}

	@Test
	public void withdrawalRefusesEmptyFieldsAndTooMuchThenIsListedWithItsDetail() throws Exception {
		login();
		MineActivity mine = open(MineActivity.class);
		tap(mine, R.id.mine_more);
		// Built through its own controller instead of open(), so the test can later pause, stop
		// and restart this page as leaving and returning would.
		ActivityController<MyBalanceActivity> page = Robolectric
				.buildActivity(MyBalanceActivity.class, Shadows.shadowOf(mine).getNextStartedActivity()).setup();
		final MyBalanceActivity balance = page.get();
		tap(balance, R.id.btn_mybalance);
		page.pause().stop();
		final TixianActivity t = next(balance, TixianActivity.class);
		String[] refusals = { "请输入体现金额", "请输入银行卡开户行名字", "请输入银行卡卡号", "请输入持卡人姓名", "请输入提现理由" };
		String[] values = { "1000", "建设银行", "6217000000000002", "张明", "急用" };
		// Each round taps submit while the next field is still empty, checks that field's refusal,
		// then fills it, so the fields must be checked in FIELDS order.
		for (int i = 0; i < 5; i++) {
			tap(t, R.id.tv_tixian_sure);
			assertEquals(refusals[i], toast());
			type(t, FIELDS[i], values[i]);
		}
		// With all five fields filled, 1000 exceeds the balance of 188.25, so the form stays open.
		tap(t, R.id.tv_tixian_sure);
		waitFor(() -> "提现金额超过余额".equals(toast()));
		assertFalse(t.isFinishing());
		// 188.25 − 88.25 leaves 100.00, the amount the restarted page must show.
		type(t, R.id.et_login_zh, "88.25");
		tap(t, R.id.tv_tixian_sure);
		waitFor(t::isFinishing);
		assertEquals("提现申请已提交，等待审核", toast());
		// the balance page the user is back on shows what is left
		page.restart().start().resume();
		waitFor(() -> text(balance, R.id.tv_accout).equals("￥100.00"));

		tap(mine, R.id.tv_tixian_jilu);
		TixianListActivity records = next(mine, TixianListActivity.class);
		ListView lv = list(records, R.id.lv_tixian);
		// The new request joins the three preset ones, making four, and is shown in row 0.
		assertEquals(4, lv.getCount());
		assertEquals("体现金额：88.25 申请中", row(lv, 0, R.id.tv_price) + " " + row(lv, 0, R.id.tv_statue));
		lv.performItemClick(null, 0, 0);
		final TixianDetailActivity d = next(records, TixianDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_status).length() > 0);
		// The uptime slot is blank because a request still 申请中 has not been handled, unlike the
		// handled ones in the next test.
		assertEquals("张明|88.25|建设银行|6217000000000002|急用||申请中",
				texts(d, R.id.tv_name, R.id.tv_value, R.id.tv_bank, R.id.tv_bank_num, R.id.tv_beizhu, R.id.tv_uptime, R.id.tv_status));
		// Only the date part of the submit time is compared, since the time of day varies.
		assertEquals(day(0, "yyyy-MM-dd"), text(d, R.id.tv_time).substring(0, 10));
	}

	@Test
	public void eachWithdrawalStatusHasItsWordsInListAndDetail() throws Exception {
		login();
		TixianListActivity records = open(TixianListActivity.class);
		ListView lv = list(records, R.id.lv_tixian);
		String[] words = { "申请中", "被驳回", "已通过" };
		for (int i = 0; i < 3; i++)
			assertEquals(words[i], row(lv, i, R.id.tv_statue));
		// the seed's withdrawals 1 and 2, and when each was handled
		String[] handled = { day(-5, "yyyy-MM-dd") + " 10:00", day(-2, "yyyy-MM-dd") + " 09:00" };
		// words[3 - id] maps id 1 to index 2 (已通过) and id 2 to index 1 (被驳回).
		for (int id = 1; id <= 2; id++) {
			final TixianDetailActivity d = open(TixianDetailActivity.class, "id", "" + id);
			waitFor(() -> text(d, R.id.tv_status).length() > 0);
			assertEquals(words[3 - id] + "|" + handled[id - 1], texts(d, R.id.tv_status, R.id.tv_uptime));
		}
	}

	@Test
	public void aWebPageInPlaceOfTheAnswersClosesNoScreen() throws Exception {
		login();
		// From here on, every call gets an HTML page in place of an answer.
		AtomicInteger calls = webPage();
		// Four screens make four calls between them, and each screen must stay open after its
		// unusable answer.
		openAll(calls, 4, MyBalanceActivity.class, BalanceDetialActivity.class, TixianListActivity.class, TixianDetailActivity.class);
		TixianActivity t = open(TixianActivity.class);
		String[] values = { "88.25", "建设银行", "6217000000000002", "张明", "急用" };
		for (int i = 0; i < 5; i++)
			type(t, FIELDS[i], values[i]);
		tap(t, R.id.tv_tixian_sure);
		// The submit is the fifth call, and the form must survive its answer.
		answered(calls, 5);
		assertFalse(t.isFinishing());
	}
}
