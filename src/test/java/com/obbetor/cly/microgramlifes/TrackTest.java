/*
 * Robolectric tests of the sales-track screens: the user's own track list, posting a new track
 * with a photo that is picked from the album or taken with the camera and then cropped, the team
 * list and one member's track, and publishing when the server answers with a web page. The helpers
 * read list rows, pass an activity's result back to the screen that started it, draw a test photo,
 * and click items in the photo popup. The posting test then checks the server's kept "tracks"
 * table and downloads the uploaded image to look at its pixels.
 */
package com.obbetor.cly.microgramlifes;

import static com.obbetor.cly.microgramlifes.NoticeTest.list;
import static com.obbetor.cly.microgramlifes.NoticeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.cly.microgramlifes.port.URL_P;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Native graphics make Bitmap, Canvas and PNG encoding and decoding really draw pixels, so the
 * colours read back from the uploaded picture are the ones drawn here.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackTest extends AppTest {

	/** Logs in, opens the 我的 tab once it shows the counts, taps id there and opens what it started. */
	static <T extends Activity> T fromMine(AppTest t, int id, Class<T> cls) throws Exception {
		t.login();
		final MineActivity mine = open(MineActivity.class);
		waitFor(() -> text(mine, R.id.tv_team).contains("（"));
		tap(mine, id);
		return next(mine, cls);
	}

	/** Row i of a track list: its day header (when shown) and its text. */
	private static String track(ListView lv, int i) {
		// A null convertView makes the adapter build a fresh view for row i, so the header's
		// visibility is what the adapter chose for that row and not what was left on a recycled
		// view.
		View v = lv.getAdapter().getView(i, null, lv);
		// A row with a visible header gives "date content"; a row without one gives the content
		// alone. So the expected strings show a date only before the first row of each day.
		return (v.findViewById(R.id.rl_contrail_title).getVisibility() == View.VISIBLE
				? ((TextView) v.findViewById(R.id.tv_mycontrail_date)).getText() + " " : "") + row(lv, i, R.id.tv_sell_content);
	}

	/** Hands what from set as its result back to the activity that started it with req. */
	private static void result(Activity to, Intent req, Activity from) {
		// Robolectric matches req to the request code it was started with, so the caller's
		// onActivityResult gets the right code; req must be the intent that started from.
		shadowOf(to).receiveResult(req, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Writes a 300x200 photo: green between red side bands. */
	private static void photo(OutputStream os) throws Exception {
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		Canvas c = new Canvas(b);
		// With the clip at x 50..250 over the full height, only a 200x200 middle square turns
		// green; a 50-pixel red band stays on each side.
		c.clipRect(50, 0, 250, 200);
		c.drawColor(Color.GREEN);
		// PNG is lossless, so the quality argument has no effect here.
		b.compress(Bitmap.CompressFormat.PNG, 100, os);
		// Closing the stream finishes the file or media entry before the app reads it.
		os.close();
	}

	/** Taps the photo, then id in the popup that opens. */
	private static void popup(Activity a, int id) {
		tap(a, R.id.iv_pic);
		// A popup is added to the window manager as its own view, so the last recorded view is the
		// one the tap on the photo just opened.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		views.get(views.size() - 1).findViewById(id).performClick();
	}

	@Test
	public void myTracksOfFourDaysAndANewTrackWithACroppedPhoto() throws Exception {
		MyContrailActivity mc = fromMine(this, R.id.tv_guiji, MyContrailActivity.class);
		final ListView lv = list(mc, R.id.lv_mycontrail);
		String s = "";
		for (int i = 0; i < lv.getCount(); i++)
			s += track(lv, i) + ";";
		// The loop reads four rows: two today, then one on each of the two days before, newest day
		// first.
		assertEquals(day(0, "MM月dd日") + " 社区义诊活动;拜访赵丽，介绍新品蜂蜜;" + day(-1, "MM月dd日") + " 回访陈晨;" + day(-2, "MM月dd日") + " 门店新品陈列;", s);

		tap(mc, R.id.iv_edit);
		final NewContrailActivity nc = next(mc, NewContrailActivity.class);
		tap(nc, R.id.tv_fabu);
		assertEquals("请您填写内容", toast());
		type(nc, R.id.et_content, "新品试吃");
		// The content is checked before the photo: with neither, the content message shows; once
		// content is typed, the photo message shows.
		tap(nc, R.id.tv_fabu);
		assertEquals("请上传照片", toast());

		// the album holds a photo
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		ContentResolver cr = nc.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put(MediaStore.Images.Media.DISPLAY_NAME, "p.png");
		photo(cr.openOutputStream(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)));

		popup(nc, R.id.tv_gallery);
		// Peek, not get, so the intent is still there for next(); it is kept for result() to route
		// the picker's answer.
		Intent req = shadowOf(nc).peekNextStartedActivity();
		TestPicActivity pick = next(nc, TestPicActivity.class);
		shadowOf((GridView) pick.findViewById(R.id.gv_pic)).performItemClick(0);
		result(nc, req, pick);
		// The picked photo makes the screen start the crop screen, whose intent is kept the same
		// way.
		req = shadowOf(nc).peekNextStartedActivity();
		CropImageActivity crop = next(nc, CropImageActivity.class);
		tap(crop, R.id.tv_crop_sure);
		result(nc, req, crop);

		tap(nc, R.id.tv_fabu);
		// FinalHttp posts on its own thread and answers on the main thread, so the screen finishes
		// only after the reply arrives.
		waitFor(nc::isFinishing);
		assertEquals("发布成功", toast());
		JSONArray all = server.data().getJSONArray("tracks");
		// The server appends new rows, so the track just posted is the last one.
		JSONObject t = all.getJSONObject(all.length() - 1);
		assertEquals("1 新品试吃", t.getString("user_id") + " " + t.getString("content"));
		// the kept picture is the photo's green middle square
		Bitmap up = BitmapFactory.decodeStream(new URL(URL_P.ImageBasePath + t.getString("picture")).openStream());
		assertEquals("200x200", up.getWidth() + "x" + up.getHeight());
		// Worked check: the source is green only at x 50..249. For a 200x200 result whose corners
		// (0,0) and (199,199) are both green, the crop must be that middle square; any crop
		// reaching a side band would have a red corner.
		for (int p : new int[] { up.getPixel(0, 0), up.getPixel(199, 199) })
			assertTrue(Color.green(p) > 200 && Color.red(p) < 50);

		// back on my tracks, the list is loaded afresh
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(mc);
		// Five rows: the four seeded tracks plus the new one. The reload is asynchronous, hence
		// the wait.
		waitFor(() -> lv.getAdapter().getCount() == 5);
		assertTrue(track(lv, 0).startsWith(day(0, "MM月dd日")));
		// The new track is today's, and the check accepts it in any of today's three rows.
		assertTrue((track(lv, 0) + track(lv, 1) + track(lv, 2)).contains("新品试吃"));
	}

	@Test
	public void teamTitleCountsTheTeamAndAMemberOpensTheirTrack() throws Exception {
		TeamActivity team = fromMine(this, R.id.tv_team, TeamActivity.class);
		assertEquals("团队（2）", text(team, R.id.tv_title));
		ListView lv = list(team, R.id.lv_team);
		assertEquals("李娜 王强", row(lv, 0, R.id.tv_team_name) + " " + row(lv, 1, R.id.tv_team_name));
		shadowOf(lv).performItemClick(0);
		ContrailActivity track = next(team, ContrailActivity.class);
		assertEquals("销售轨迹", text(track, R.id.tv_title));
		// Only the user's own track list offers the edit button.
		assertFalse(shown(track, R.id.iv_edit));
		lv = list(track, R.id.lv_mycontrail);
		assertEquals(1, lv.getCount());
		assertEquals(day(0, "MM月dd日") + " 社区义诊活动", track(lv, 0));
	}

	@Test
	public void theCameraNeedsACardAndBackingOutOfAlbumOrCropChoosesNoPhoto() throws Exception {
		// Robolectric records started intents for the whole app, so the ones left by login are
		// cleared; otherwise the assertNull below would see them.
		shadowOf(login()).clearNextStartedActivities();
		NewContrailActivity nc = open(NewContrailActivity.class);
		type(nc, R.id.et_content, "新品试吃");
		popup(nc, R.id.tv_camara);
		// External storage is not reported as mounted until it is set below, so the camera is
		// refused with this message.
		assertEquals("SD卡空间不足", toast());

		popup(nc, R.id.tv_gallery);
		Intent req = shadowOf(nc).peekNextStartedActivity();
		TestPicActivity pick = next(nc, TestPicActivity.class);
		tap(pick, R.id.iv_pic_back);
		result(nc, req, pick);
		// Backing out of the album returns a result that starts no crop screen.
		assertNull(shadowOf(nc).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popup(nc, R.id.tv_camara);
		// Get, not peek: no activity answers the camera intent, so it is taken off the list and
		// answered by hand.
		req = shadowOf(nc).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.getAction());
		// the camera saves its shot where it was asked to
		photo(new FileOutputStream(((Uri) req.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result carries no data intent, as with a camera given EXTRA_OUTPUT, so the app has
		// to find the shot at the path it asked for.
		shadowOf(nc).receiveResult(req, Activity.RESULT_OK, null);
		req = shadowOf(nc).peekNextStartedActivity();
		CropImageActivity crop = next(nc, CropImageActivity.class);
		assertFalse(crop.isFinishing()); // it shows the shot
		tap(crop, R.id.iv_crop_back);
		result(nc, req, crop);
		tap(nc, R.id.tv_fabu);
		// Backing out of the crop leaves no photo, so publishing still asks for one.
		assertEquals("请上传照片", toast());
	}

	@Test
	public void aWebPageInPlaceOfTheAnswersClosesNoScreen() throws Exception {
		login();
		AtomicInteger calls = webPage();
		openAll(calls, 4, MineActivity.class, TeamActivity.class, ContrailActivity.class, MyContrailActivity.class);
		NewContrailActivity nc = open(NewContrailActivity.class);
		File f = File.createTempFile("track", ".png");
		photo(new FileOutputStream(f));
		// Skips the album and crop screens by delivering the crop result directly with a path to a
		// real PNG, so the only thing left to fail is the publish request.
		nc.onActivityResult(NewContrailActivity.REQ_CODE_PHOTO_CROP, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
		type(nc, R.id.et_content, "新品试吃");
		tap(nc, R.id.tv_fabu);
		answered(calls, 5);
		// The failed publish leaves the screen open.
		assertFalse(nc.isFinishing());
	}
}
