/*
 * Drives the home screen's on-demand tab and the courseware column screen under Robolectric
 * against the TestServer data, checking which activity each tile, button or menu item starts and
 * with which extras. setUp starts TestServer and puts a new WebServiceHelpor on the SthDataHelpor
 * instance built from the returned preferences before any activity exists. Every activity goes
 * through start, which records its controller so tearDown can close it after the test. Loading is
 * asynchronous, so tests poll with TestServer.waitFor before reading grids or pagers. Started
 * intents are read from the launching activity's shadow and flattened by extras into one string
 * that can be compared.
 */
package cn.brirador.cqpsp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowDyjyHomeMainActivity;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.actions.spdb.dyjy_spdb_qgkj_Activity;
import cn.brirador.cqpsp.actions.spdb.dyjy_video_zbyg_fragment;
import cn.brirador.cqpsp.actions.tjxx.Showdyjy_tjxx_spgd_Activity;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.SthDataHelpor;
import cn.brirador.cqpsp.utils.WebServiceHelpor;
import io.vov.vitamio.widget.VideoView;

/** 主页“点播”页（dyjy_spdb_main_fragment）与课件栏目页（dyjy_spdb_qgkj_Activity） */
@RunWith(RobolectricTestRunner.class)
public class OnDemandTabTest {
	/**
	 * Controllers of every activity started in the current test, in start order; tearDown walks
	 * this list so no activity outlives its test.
	 */
	private final List<ActivityController<?>> ctls = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		SharedPreferences shared = TestServer.start();
		// Each test gets a helper built from this run's TestServer preferences rather than one
		// left behind by an earlier test.
		SthDataHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared);
		TestServer.initImageLoader();
	}

	@After
	public void tearDown() {
		// Each recorded activity is taken through pause, stop and destroy, in the order the
		// lifecycle requires.
		for (ActivityController<?> c : ctls)
			c.pause().stop().destroy();
	}

	private <T extends Activity> T start(Class<T> cls, Intent in) {
		// setup() runs create, start, post-create, resume and visible, so the returned activity is
		// already on screen and has begun loading.
		ActivityController<T> c = Robolectric.buildActivity(cls, in).setup();
		ctls.add(c);
		return c.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null while the grid has no adapter yet, which the waitFor conditions use as the "not
	 * loaded yet" signal.
	 */
	private static Adapter grid(Activity a, int id) {
		return ((GridView) a.findViewById(id)).getAdapter();
	}

	/**
	 * Joins the video ids of all items in adapter order with single spaces: items v04 and v03 give
	 * "v04 v03", and an empty adapter gives "". Each item is cast to dyjy_entry, so this only fits
	 * grids holding that type.
	 */
	private static String ids(Adapter a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			sb.append(((dyjy_entry) a.getItem(i)).getVideoId()).append(' ');
		return sb.toString().trim();
	}

	private static String extras(Intent in, String... keys) {
		// Starts from the target's class name with everything up to the last dot removed, then
		// appends "|" and each requested string extra. An empty extra adds nothing and a missing
		// one adds "null". So "ZB_Video_small_Activity|qgyjzb|" means ZBType was qgyjzb and vid
		// was the empty string.
		StringBuilder sb = new StringBuilder(in.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		for (String k : keys)
			sb.append('|').append(in.getStringExtra(k));
		return sb.toString();
	}

	/**
	 * Clicks the item at pos with a null view and an id equal to the position. It returns the next
	 * intent the activity started and consumes it from the shadow, or returns null if the click
	 * started nothing.
	 */
	private static Intent clickItem(Activity a, int gridId, int pos) {
		((GridView) a.findViewById(gridId)).performItemClick(null, pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Opens the column screen with fcode, lm_type and lm_title as given. It waits until the
	 * progress bar is gone and both the first section grid and the banner pager have adapters, and
	 * the test fails if waitFor gives up.
	 */
	private Activity courseware(String fcode, String type, String title) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), dyjy_spdb_qgkj_Activity.class)
				.putExtra("fcode", fcode).putExtra("lm_type", type).putExtra("lm_title", title);
		Activity a = start(dyjy_spdb_qgkj_Activity.class, in);
		assertTrue(TestServer.waitFor(() -> a.findViewById(R.id.dyjy_progressbar).getVisibility() == View.GONE
				&& grid(a, R.id.dyjy_tjxx_main_qgkj_gv) != null
				&& ((ViewPager) a.findViewById(R.id.vp)).getAdapter() != null));
		return a;
	}

	/**
	 * 直播图块以直播类型打开播放页，播放页把直播流地址交给播放器；呼叫中心直播打开直播预告，视频会议打开已装的
	 * com.v2，未装时提示；课件图块打开课件栏目页
	 */
	@Test
	public void liveTilesPlayStreamsAndCoursewareTilesOpenColumns() throws Exception {
		Activity home = start(ShowDyjyHomeMainActivity.class, null);
		// The on-demand tab's grids exist only once that page has been built, so clicks wait for
		// the second grid to appear.
		assertTrue(TestServer.waitFor(() -> home.findViewById(R.id.dyjy_spdb_qg_lv) != null));
		// The first three tiles of the live grid carry ZBType qgyjzb, dyjyzb and ZB, each with an
		// empty vid.
		Intent qg = clickItem(home, R.id.dyjy_spdb_cq_lv, 0);
		assertEquals("ZB_Video_small_Activity|qgyjzb|", extras(qg, "ZBType", "vid"));
		Intent cq = clickItem(home, R.id.dyjy_spdb_cq_lv, 1);
		assertEquals("ZB_Video_small_Activity|dyjyzb|", extras(cq, "ZBType", "vid"));
		Intent hj = clickItem(home, R.id.dyjy_spdb_cq_lv, 2);
		assertEquals("ZB_Video_small_Activity|ZB|", extras(hj, "ZBType", "vid"));
		// Courseware tiles pass their column code and title; only the third tile also sets lm_type
		// to dyxx, with the bare code m_.
		assertEquals("dyjy_spdb_qgkj_Activity|m_002||全国课件",
				extras(clickItem(home, R.id.dyjy_spdb_qg_lv, 0), "fcode", "lm_type", "lm_title"));
		assertEquals("dyjy_spdb_qgkj_Activity|m_003||重庆课件",
				extras(clickItem(home, R.id.dyjy_spdb_qg_lv, 1), "fcode", "lm_type", "lm_title"));
		assertEquals("dyjy_spdb_qgkj_Activity|m_|dyxx|党员课件",
				extras(clickItem(home, R.id.dyjy_spdb_qg_lv, 2), "fcode", "lm_type", "lm_title"));

		// The intents captured from the tiles are replayed into the player, so it receives exactly
		// what each tile sent.
		Activity p1 = start(ZB_Video_small_Activity.class, qg);
		assertTrue(shadowOf((VideoView) p1.findViewById(R.id.surface_view)).getVideoPath()
				.startsWith("http://fms.cntv.lxdns.com/live/flv/channel178.flv?"));
		// For both live types the lower bar stays hidden while the stream plays.
		assertEquals(View.GONE, p1.findViewById(R.id.videoview_outher_lay).getVisibility());
		Activity p2 = start(ZB_Video_small_Activity.class, cq);
		assertEquals("rtmp://203.0.113.10:7012/live/yj",
				shadowOf((VideoView) p2.findViewById(R.id.surface_view)).getVideoPath());
		assertEquals(View.GONE, p2.findViewById(R.id.videoview_outher_lay).getVisibility());

		// The ZB type shows the preview fragment and the two tab labels instead of giving the
		// player a path.
		ZB_Video_small_Activity p3 = start(ZB_Video_small_Activity.class, hj);
		assertEquals("直播预告 视频会议", text(p3, R.id.videoview_lay_xj) + " " + text(p3, R.id.videoview_lay_xq));
		assertTrue(p3.getSupportFragmentManager()
				.findFragmentById(R.id.dyjy_video_show_content) instanceof dyjy_video_zbyg_fragment);
		// On this first click no package is installed, so only the toast appears and no activity
		// is started.
		p3.findViewById(R.id.videoview_lay_xq).performClick();
		assertEquals("未安装直播互动应用，请先安装！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p3).getNextStartedActivity());
		// Once a package with this name is registered through the shadow package manager, the same
		// click launches its Login activity.
		PackageInfo v2 = new PackageInfo();
		v2.packageName = "com.v2";
		shadowOf(p3.getPackageManager()).installPackage(v2);
		p3.findViewById(R.id.videoview_lay_xq).performClick();
		assertEquals("com.v2/com.v2.Login", shadowOf(p3).getNextStartedActivity().getComponent().flattenToString());
	}

	/** 课件栏目页：轮播、按下级栏目的四段、图块打开播放、更多与“全部”下拉打开该栏目的分页列表 */
	@Test
	public void coursewareColumnsBannerSectionsAndDropDown() throws Exception {
		Activity a = courseware("m_002", "", "全国课件");
		assertEquals("全国课件", text(a, R.id.dyjy_show_title_name));
		// The dropdown label carries a trailing space, and the expected text includes it.
		assertEquals("全部 ", text(a, R.id.dyjy_show_setting));
		// The third and fourth sections fill in after the first, which courseware() already waited
		// for, so they are polled separately.
		assertTrue(TestServer.waitFor(() -> grid(a, R.id.dyjy_tjxx_main_lm3_gv) != null && grid(a, R.id.dyjy_tjxx_main_lm4_gv) != null));
		assertEquals("理论学习 党史党建 时代先锋 实用技术", text(a, R.id.dyjy_tjxx_main_qgkj_tv) + " "
				+ text(a, R.id.dyjy_tjxx_main_qgkj_zcfg_tv) + " " + text(a, R.id.dyjy_tjxx_main_lm3_tv) + " "
				+ text(a, R.id.dyjy_tjxx_main_lm4_tv));
		assertEquals("v04 v03", ids(grid(a, R.id.dyjy_tjxx_main_qgkj_gv)));
		assertEquals("v08 v07 v06", ids(grid(a, R.id.dyjy_tjxx_main_qgkj_zcfg_gv)));
		assertEquals("v09 v10", ids(grid(a, R.id.dyjy_tjxx_main_lm3_gv)));
		assertEquals("v15 v14 v13", ids(grid(a, R.id.dyjy_tjxx_main_lm4_gv)));
		// For m_002 the banner pager holds five pages.
		assertEquals(5, ((ViewPager) a.findViewById(R.id.vp)).getAdapter().getCount());
		// Position 1 of the second section ("v08 v07 v06") is v07, and its player intent uses
		// ZBType db.
		assertEquals("ZB_Video_small_Activity|db|v07", extras(clickItem(a, R.id.dyjy_tjxx_main_qgkj_zcfg_gv, 1), "ZBType", "vid"));
		// The fourth section's "more" opens the paged list for sub-column m_002004, titled like
		// the fourth section header.
		a.findViewById(R.id.dyjy_tjxx_main_lm4_gd).performClick();
		assertEquals("Showdyjy_tjxx_spgd_Activity|m_002004||实用技术",
				extras(shadowOf(a).getNextStartedActivity(), "fcode", "lm_type", "title"));

		a.findViewById(R.id.dyjy_show_setting_layout).performClick();
		// The dropdown is read from the latest popup window the application shadow recorded, not
		// from the activity's own views.
		GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dyjy_popwin_menu);
		assertTrue(TestServer.waitFor(() -> menu.getAdapter() != null));
		assertEquals(4, menu.getAdapter().getCount());
		// Menu position 1 maps to the second sub-column, m_002002, matching the second section
		// header.
		menu.performItemClick(null, 1, 1);
		assertEquals("Showdyjy_tjxx_spgd_Activity|m_002002||党史党建",
				extras(shadowOf(a).getNextStartedActivity(), "fcode", "lm_type", "title"));
	}

	/**
	 * 轮播只有推荐视频；两个下级栏目时只显示两段；无下级栏目时加载层也消失，更多不打开页面；党员学习（dyxx）为必学、公共两段，
	 * 无“全部”，更多按必学/公共打开
	 */
	@Test
	public void fewerColumnsAndPartyStudySections() throws Exception {
		// A column with two sub-columns shows two titled sections and a two-page banner, and hides
		// the third and fourth sections.
		Activity cq = courseware("m_003", "", "重庆课件");
		assertEquals("巴渝讲堂 致富经验", text(cq, R.id.dyjy_tjxx_main_qgkj_tv) + " " + text(cq, R.id.dyjy_tjxx_main_qgkj_zcfg_tv));
		assertEquals(2, ((ViewPager) cq.findViewById(R.id.vp)).getAdapter().getCount());
		assertEquals(View.GONE, cq.findViewById(R.id.dyjy_tjxx_main_lm3_rl).getVisibility());
		assertEquals(View.GONE, cq.findViewById(R.id.dyjy_tjxx_main_lm4_gv).getVisibility());
		// This leaf column is started directly because courseware() would also wait for grid and
		// pager adapters. Here only the progress bar is checked.
		Activity leaf = start(dyjy_spdb_qgkj_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
				dyjy_spdb_qgkj_Activity.class).putExtra("fcode", "m_002001").putExtra("lm_type", "").putExtra("lm_title", "理论学习"));
		assertTrue(TestServer.waitFor(() -> leaf.findViewById(R.id.dyjy_progressbar).getVisibility() == View.GONE));
		leaf.findViewById(R.id.dyjy_tjxx_main_qgkj_gd).performClick();
		// With no sub-columns the "more" button starts nothing.
		assertNull(shadowOf(leaf).getNextStartedActivity());

		Activity dy = courseware("m_", "dyxx", "党员课件");
		assertEquals("党员学习", text(dy, R.id.dyjy_show_title_name));
		// In dyxx mode the dropdown label is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, dy.findViewById(R.id.dyjy_show_setting).getVisibility());
		assertTrue(TestServer.waitFor(() -> grid(dy, R.id.dyjy_tjxx_main_qgkj_zcfg_gv) != null));
		assertEquals("必学课程 公共课程", text(dy, R.id.dyjy_tjxx_main_qgkj_tv) + " " + text(dy, R.id.dyjy_tjxx_main_qgkj_zcfg_tv));
		assertEquals("v07 v04", ids(grid(dy, R.id.dyjy_tjxx_main_qgkj_gv)));
		assertEquals("v09 v08 v06", ids(grid(dy, R.id.dyjy_tjxx_main_qgkj_zcfg_gv)));
		assertEquals(View.GONE, dy.findViewById(R.id.dyjy_tjxx_main_lm3_rl).getVisibility());
		dy.findViewById(R.id.dyjy_tjxx_main_qgkj_gd).performClick();
		// The two "more" buttons pass the fixed codes m_bx/bx and m_gg/gg with the titles asserted
		// here.
		assertEquals("Showdyjy_tjxx_spgd_Activity|m_bx|bx|必选课程",
				extras(shadowOf(dy).getNextStartedActivity(), "fcode", "lm_type", "title"));
		dy.findViewById(R.id.dyjy_tjxx_main_qgkj_zcfg_gd).performClick();
		assertEquals("Showdyjy_tjxx_spgd_Activity|m_gg|gg|公共课程",
				extras(shadowOf(dy).getNextStartedActivity(), "fcode", "lm_type", "title"));
	}
}
