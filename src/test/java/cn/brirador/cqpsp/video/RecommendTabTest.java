/*
 * Checks the home screen's recommend tab: section titles, grid contents and the banner loaded from
 * TestServer, and which activity tiles, banner pages and "more" buttons start. setUp starts
 * TestServer, replaces the helper, and only then builds and sets up one home activity, which
 * tearDown destroys. assertPlayer and assertMore compare a captured intent's target class and
 * extras in a single joined string.
 */
package cn.brirador.cqpsp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowDyjyHomeMainActivity;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.actions.tjxx.Showdyjy_tjxx_spgd_Activity;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.SthDataHelpor;
import cn.brirador.cqpsp.utils.WebServiceHelpor;

/** 主页“推荐”页（dyjy_tjxx_main_fragment，由 ShowDyjyHomeMainActivity 承载） */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabTest {
	/**
	 * One home activity per test, created after TestServer starts so its first requests reach that
	 * server.
	 */
	private ActivityController<ShowDyjyHomeMainActivity> ctl;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		SharedPreferences shared = TestServer.start();
		SthDataHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared);
		TestServer.initImageLoader();
		ctl = Robolectric.buildActivity(ShowDyjyHomeMainActivity.class).setup();
		home = ctl.get();
	}

	@After
	public void tearDown() {
		ctl.pause().stop().destroy();
	}

	/**
	 * Returns null until the grid has an adapter, so it serves as the loaded check inside waitFor.
	 */
	private Adapter grid(int id) {
		return ((GridView) home.findViewById(id)).getAdapter();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/**
	 * Joins dyjy_entry video ids with spaces in adapter order; an empty adapter gives "".
	 */
	private static String ids(Adapter a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			sb.append(((dyjy_entry) a.getItem(i)).getVideoId()).append(' ');
		return sb.toString().trim();
	}

	private Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Tiles and banner pages must target the player, with vid and ZBType db compared as "vid db".
	 */
	private void assertPlayer(String vid, Intent in) {
		assertEquals(ZB_Video_small_Activity.class.getName(), in.getComponent().getClassName());
		assertEquals(vid + " db", in.getStringExtra("vid") + " " + in.getStringExtra("ZBType"));
	}

	/**
	 * "More" buttons must target the paged list, with fcode, lm_type and title compared as
	 * "fcode|type|title".
	 */
	private void assertMore(String fcode, String type, String title, Intent in) {
		assertEquals(Showdyjy_tjxx_spgd_Activity.class.getName(), in.getComponent().getClassName());
		assertEquals(fcode + "|" + type + "|" + title,
				in.getStringExtra("fcode") + "|" + in.getStringExtra("lm_type") + "|" + in.getStringExtra("title"));
	}

	/** 轮播与四个栏目取自服务器，图块和轮播图打开该视频的播放页 */
	@Test
	public void showsServerSectionsAndTileOpensPlayer() throws Exception {
		ViewPager vp = (ViewPager) home.findViewById(R.id.vp);
		// Waits for three grids and at least one banner child; the second grid is read later
		// without its own wait.
		assertTrue(TestServer.waitFor(() -> grid(R.id.dyjy_tjxx_main_lm4_gv) != null && grid(R.id.dyjy_tjxx_main_qgkj_gv) != null
				&& grid(R.id.dyjy_tjxx_main_lm3_gv) != null && vp.getChildCount() > 0));
		assertEquals("最新推荐 全国课件 重庆课件 党员学习", text(R.id.dyjy_tjxx_main_qgkj_tv) + " "
				+ text(R.id.dyjy_tjxx_main_qgkj_zcfg_tv) + " " + text(R.id.dyjy_tjxx_main_lm3_tv) + " "
				+ text(R.id.dyjy_tjxx_main_lm4_tv));
		// The first section holds four videos and the third and fourth hold six each.
		assertEquals("v09 v08 v07 v06", ids(grid(R.id.dyjy_tjxx_main_qgkj_gv)));
		assertEquals("v18 v17 v16 v20 v19 v24", ids(grid(R.id.dyjy_tjxx_main_lm3_gv)));
		assertEquals("v07 v04 v01 v10 v16 v13", ids(grid(R.id.dyjy_tjxx_main_lm4_gv)));
		assertEquals(5, vp.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.dyjy_progressbar).getVisibility());
		GridView lm3 = (GridView) home.findViewById(R.id.dyjy_tjxx_main_lm3_gv);
		// Position 1 of the third section ("v18 v17 ...") is v17.
		lm3.performItemClick(null, 1, 1);
		assertPlayer("v17", next());
		// Clicking the first banner child opens the player for v05.
		vp.getChildAt(0).performClick();
		assertPlayer("v05", next());
	}

	/** 更多：最新推荐打开推荐视频分页（tj），其他栏目按栏目编码打开 */
	@Test
	public void moreOpensPagedList() throws Exception {
		// Waits until the fourth section's more button has a tag, as the sign that section data
		// has arrived.
		assertTrue(TestServer.waitFor(() -> home.findViewById(R.id.dyjy_tjxx_main_lm4_gd).getTag() != null));
		home.findViewById(R.id.dyjy_tjxx_main_qgkj_gd).performClick();
		// The first section uses type tj with an empty fcode; the third uses its column code m_003
		// and title.
		assertMore("", "tj", "推荐视频", next());
		home.findViewById(R.id.dyjy_tjxx_main_lm3_gd).performClick();
		assertMore("m_003", "", "重庆课件", next());
	}
}
