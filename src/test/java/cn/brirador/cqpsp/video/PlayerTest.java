/*
 * Exercises the on-demand player, ZB_Video_small_Activity with ZBType db, against TestServer's
 * WsData tables. The tests cover the play path, likes, episodes, recommendations, details,
 * favourites and logged-out behaviour. setUp keeps the "records" and "favourites" rows present
 * before each test as a baseline, and added and tearDown compare against it to find rows the test
 * created. tearDown then deletes those rows and restores a plain WebServiceHelpor. Login state is
 * written straight into the shared preferences before play starts the activity, and results are
 * awaited with TestServer.waitFor or by idling the main looper.
 */
package cn.brirador.cqpsp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyLoginMainActivity;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.DesLockHelper;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.SthDataHelpor;
import cn.brirador.cqpsp.utils.WebServiceHelpor;
import hywws.WsData;
import io.vov.vitamio.widget.VideoView;

/** 点播播放页 ZB_Video_small_Activity（db）：播放地址、点赞、选集、猜你喜欢、详情与收藏、未登录提示 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * Controllers of every player started in the test; emptyAnswerAndClosing removes its own entry
	 * after destroying it.
	 */
	private final List<ActivityController<?>> ctls = new ArrayList<ActivityController<?>>();
	private SharedPreferences shared;
	private WsData data;
	/**
	 * Rows present when setUp ran; a row not in these lists counts as created by the current test.
	 */
	private List<JSONObject> records, favourites;

	@Before
	public void setUp() throws Exception {
		shared = TestServer.start();
		SthDataHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared);
		TestServer.initImageLoader();
		data = TestServer.server.data;
		records = data.rows("records");
		favourites = data.rows("favourites");
	}

	/** 关闭播放页，并撤去本测试在替身中加的学习记录和收藏 */
	@After
	public void tearDown() {
		for (ActivityController<?> c : ctls)
			c.pause().stop().destroy();
		// emptyAnswerAndClosing installs an overriding subclass, so the plain helper must be put
		// back for later tests.
		SthDataHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared);
		// Deletes every learning record and favourite that is not in the baseline, leaving the
		// tables as setUp found them.
		for (JSONObject r : data.rows("records"))
			if (!records.contains(r))
				data.remove("records", r);
		for (JSONObject f : data.rows("favourites"))
			if (!favourites.contains(f))
				data.remove("favourites", f);
	}

	/**
	 * Marks the user as logged in with the given id and role. commit writes synchronously, so the
	 * player reads these values on creation; the tests use role 0 and role 2.
	 */
	private void login(String id, int role) {
		shared.edit().putBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, false)
				.putInt(ShowFlagHelper.FLAG_LOGIN_USER_ROLE_TAG, role).putString(ShowFlagHelper.FLAG_LOGIN_USER_ID, id).commit();
	}

	/**
	 * Builds a db-type player for one video id and records its controller for tearDown.
	 */
	private Activity play(String vid) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ZB_Video_small_Activity.class)
				.putExtra("ZBType", "db").putExtra("vid", vid);
		ActivityController<ZB_Video_small_Activity> c = Robolectric.buildActivity(ZB_Video_small_Activity.class, in).setup();
		ctls.add(c);
		return c.get();
	}

	/**
	 * Null until the activity has handed the VideoView a path.
	 */
	private static String path(Activity a) {
		return shadowOf((VideoView) a.findViewById(R.id.surface_view)).getVideoPath();
	}

	private static TextView tv(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	private static String ids(Adapter a) {
		StringBuilder sb = new StringBuilder();
		// A null adapter gives "", so this can run inside waitFor before the grid is populated.
		for (int i = 0; a != null && i < a.getCount(); i++)
			sb.append(((dyjy_entry) a.getItem(i)).getVideoId()).append(' ');
		return sb.toString().trim();
	}

	/** 本测试在替身表中新加的、该用户该视频的行 */
	private List<JSONObject> added(String table, String pm, String vid) {
		// Keeps rows outside both baselines whose pm equals the user id and whose video column
		// matches. That column is "vid" in records and "newId" otherwise, so after p06 plays v02,
		// added("records", "p06", "v02") finds that one row.
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : data.rows(table))
			if (!records.contains(r) && !favourites.contains(r) && r.optString("pm").equals(pm)
					&& vid.equals(r.optString(table.equals("records") ? "vid" : "newId")))
				list.add(r);
		return list;
	}

	/** 去掉该用户对该视频已有的收藏（其他测试可能加过） */
	private void unfavour(String pm, String vid) {
		// Only rows with newType "1" are matched; each is also dropped from the baseline so the
		// baseline stays in step with the table.
		for (JSONObject f : data.rows("favourites"))
			if (f.optString("pm").equals(pm) && f.optString("newId").equals(vid) && "1".equals(f.optString("newType"))) {
				data.remove("favourites", f);
				favourites.remove(f);
			}
	}

	/**
	 * Opens the details tab and waits until its title view exists and holds text, meaning the
	 * video info has arrived.
	 */
	private static void details(Activity a) throws Exception {
		a.findViewById(R.id.videoview_lay_xq).performClick();
		assertTrue(TestServer.waitFor(() -> a.findViewById(R.id.dyjy_video_xq_bt) != null
				&& tv(a, R.id.dyjy_video_xq_bt).getText().length() > 0));
	}

	/** 按编号取视频，交给播放器其地址和标题，请求带上登录用户；视频打开后去掉缓冲画面、显示选集/详情栏；点赞后点赞数加一并变红 */
	@Test
	public void playsVideoByIdAndLikes() throws Exception {
		login("p06", 0);
		Activity a = play("v02");
		assertTrue(TestServer.waitFor(() -> path(a) != null));
		assertEquals(data.base + "/files/video/v02.mp4", path(a));
		assertEquals("【流畅】党的十八届五中全会精神解读", tv(a, R.id.mediacontroller_file_name).getText().toString());
		// Playing while logged in adds exactly one learning record for this user and video.
		assertEquals(1, added("records", "p06", "v02").size());
		// The non-wifi warning is answered with its negative button. Idling the main looper runs
		// the posted UI work before the buffering view is checked.
		AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您正在使用非wifi网络，播放将产生流量费用！", shadowOf(wifi).getMessage().toString());
		wifi.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View buffering = a.findViewById(R.id.Progress_video_lay), bar = a.findViewById(R.id.videoview_outher_lay);
		assertEquals(View.VISIBLE, buffering.getVisibility());
		// The buffering overlay stays visible until TestServer.loadVideo acts on the VideoView.
		// Only then does it go, and the bar gets a non-zero height.
		TestServer.loadVideo((VideoView) a.findViewById(R.id.surface_view));
		assertTrue(TestServer.waitFor(() -> buffering.getVisibility() == View.GONE && bar.getHeight() > 0));
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Passes when there is no dialog or the latest one is not a login prompt, since this user
		// is logged in.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("登"));
		// The like count is read from the label before clicking. The label turns red, and both the
		// label and the video's zan field in the table rise by exactly one.
		int zan = Integer.parseInt(tv(a, R.id.videoview_lay_dz_tv).getText().toString());
		a.findViewById(R.id.videoview_lay_dz_btn).performClick();
		assertTrue(TestServer.waitFor(() -> tv(a, R.id.videoview_lay_dz_tv).getCurrentTextColor() == Color.RED));
		assertEquals(String.valueOf(zan + 1), tv(a, R.id.videoview_lay_dz_tv).getText().toString());
		assertEquals(zan + 1, data.find("videos", "vid", "v02").optInt("zan"));
	}

	/** 选集：点第三集播放其地址并标为选中；猜你喜欢换一批取下一页，点开一个进入其播放页并关闭当前页 */
	@Test
	public void episodesAndGuessYouLike() throws Exception {
		login("p06", 0);
		Activity a = play("v01");
		GridView xj = (GridView) a.findViewById(R.id.dyjy_video_xj_gv);
		GridView cnxh = (GridView) a.findViewById(R.id.dyjy_video_cnxh_gv);
		assertTrue(TestServer.waitFor(() -> xj.getAdapter() != null && cnxh.getAdapter() != null && path(a) != null));
		// v01 has three episodes; clicking the third switches the path to v01_3.mp4 and moves the
		// selection flag from the first item to the third.
		assertEquals(3, xj.getAdapter().getCount());
		assertEquals("第3集", ((dyjy_entry) xj.getAdapter().getItem(2)).getTitle());
		assertTrue(xj.performItemClick(null, 2, 2));
		assertEquals(data.base + "/files/video/v01_3.mp4", path(a));
		assertTrue(((dyjy_entry) xj.getAdapter().getItem(2)).isSelectTag());
		assertFalse(((dyjy_entry) xj.getAdapter().getItem(0)).isSelectTag());
		// The first recommendation batch is v09 v08 v07; refreshing loads the next batch, v06 v05
		// v04.
		assertEquals("v09 v08 v07", ids(cnxh.getAdapter()));
		a.findViewById(R.id.dyjy_cnxh_sx).performClick();
		for (int i = 0; i < cnxh.getCount(); i++) // 新的一批到达前，格中仍显示的项（应已清空）都能点开
			cnxh.performItemClick(null, i, i);
		assertTrue(TestServer.waitFor(() -> ids(cnxh.getAdapter()).equals("v06 v05 v04")));
		assertEquals("v06 v05 v04", ids(cnxh.getAdapter()));
		// Position 1 of the new batch is v05. Opening it starts a db player for v05 and finishes
		// the current one.
		cnxh.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("v05 db", next.getStringExtra("vid") + " " + next.getStringExtra("ZBType"));
		assertTrue(a.isFinishing());
	}

	/** 详情页显示视频信息；加入收藏后星标置为已收藏，再打开时也显示已收藏；收藏类型按角色（党员 5、管理员 4） */
	@Test
	public void detailsAndFavourite() throws Exception {
		login("p06", 0);
		// Any earlier favourite is removed so the add button starts enabled.
		unfavour("p06", "v03");
		Activity a = play("v03");
		details(a);
		TestServer.settle();
		// Title, duration, score and source are joined with "|" so one assertion covers all four
		// fields.
		assertEquals("两学一做：学党章党规|34分钟|3分|全国党员干部现代远程教育", tv(a, R.id.dyjy_video_xq_bt).getText() + "|"
				+ tv(a, R.id.dyjy_video_xq_sc_tv).getText() + "|" + tv(a, R.id.dyjy_video_xq_jf_tv).getText() + "|"
				+ tv(a, R.id.dyjy_video_xq_ly_tv).getText());
		assertTrue(a.findViewById(R.id.dyjy_video_xq_jrsc).isEnabled());
		a.findViewById(R.id.dyjy_video_xq_jrsc).performClick();
		// The add button turns disabled once the favourite is stored, and a fresh player for the
		// same video shows it disabled again.
		assertTrue(TestServer.waitFor(() -> !a.findViewById(R.id.dyjy_video_xq_jrsc).isEnabled()));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// For the role-0 user the stored favourite has type "5"; for the role-2 user below it is
		// "4".
		assertEquals("5", added("favourites", "p06", "v03").get(0).optString("type"));
		Activity b = play("v03");
		details(b);
		assertTrue(TestServer.waitFor(() -> !b.findViewById(R.id.dyjy_video_xq_jrsc).isEnabled()));

		login("m01", 2);
		unfavour("m01", "v03");
		Activity c = play("v03");
		details(c);
		TestServer.settle();
		assertTrue(c.findViewById(R.id.dyjy_video_xq_jrsc).isEnabled());
		c.findViewById(R.id.dyjy_video_xq_jrsc).performClick();
		assertTrue(TestServer.waitFor(() -> !c.findViewById(R.id.dyjy_video_xq_jrsc).isEnabled()));
		assertEquals("4", added("favourites", "m01", "v03").get(0).optString("type"));
	}

	/** 服务器对该编号返回空列表：播放页和详情页照常打开，不显示视频信息；关闭播放页后网速计时停止 */
	@Test
	public void emptyAnswerAndClosing() throws Exception {
		// GetVideoById gets an encrypted empty JSON array, while every other method goes to the
		// normal helper.
		SthDataHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared) {
			@Override
			public Object getwebservice(String method, String[] args) {
				return method.equals("GetVideoById") ? DesLockHelper.encryptString("[]") : super.getwebservice(method, args);
			}
		};
		Activity a = play("v02");
		a.findViewById(R.id.videoview_lay_xq).performClick();
		TestServer.settle();
		assertEquals("", tv(a, R.id.dyjy_video_xq_bt).getText().toString());
		// With no video returned the details title stays empty and the player is never given a
		// path.
		assertNull(path(a));
		// The controller is removed from ctls before destroying it, so tearDown does not destroy
		// this activity a second time.
		ctls.remove(0).pause().stop().destroy();
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		// The speed label is cleared, then the test waits 2.5 seconds and idles the looper. If the
		// label is still empty, no timer wrote to it after destroy.
		tv(a, R.id.show_progress_tv).setText("");
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", tv(a, R.id.show_progress_tv).getText().toString());
	}

	/** 从未登录（新安装）：提示登录（“是”打开登录页并关闭播放页），视频照常播放且不记学习，收藏提示先登录 */
	@Test
	public void loggedOutPromptsLogin() throws Exception {
		// Removing the logout flag entirely, rather than setting it, is how the test models a
		// fresh install with no login.
		shared.edit().remove(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG).commit();
		Activity a = play("v04");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您暂未登陆，学习将不会计时,是否立即登录？", shadowOf(dialog).getMessage().toString());
		assertTrue(TestServer.waitFor(() -> path(a) != null));
		assertEquals(data.base + "/files/video/v04.mp4", path(a));
		// No learning record for pm "0" and v04 is added while logged out, though the video still
		// plays.
		assertTrue(added("records", "0", "v04").isEmpty());
		details(a);
		a.findViewById(R.id.dyjy_video_xq_jrsc).performClick();
		assertEquals("登录后，才能进行视频收藏！", ShadowToast.getTextOfLatestToast());
		// The login dialog's negative button opens the login page and finishes the player.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShowDyjyLoginMainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
