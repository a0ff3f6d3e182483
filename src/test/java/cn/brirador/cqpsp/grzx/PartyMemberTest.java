/*
 * Robolectric tests drive the My tab as a party member. Each test logs in through the MyTab
 * helpers, opens one menu entry, and compares the screen with the rows in TestServer's in-memory
 * data. Personal info is compared field by field through grxx. The paged learning-record and
 * favourite lists are checked against server row counts from count. The favourites test removes a
 * server row through the app and adds it back at the end, and the course test checks that each
 * plan row starts the player with that row's own video.
 */
package cn.brirador.cqpsp.grzx;

import static cn.brirador.cqpsp.grzx.MyTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyGrxxActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyPesonLearnRecordActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyScActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyPersonCourseActivity;
import cn.brirador.cqpsp.entry.ShowDyjyRecordEntry;

/** 党员在我的页：个人信息、学习记录、我的收藏、学习课程 */
@RunWith(RobolectricTestRunner.class)
public class PartyMemberTest {
	/**
	 * Identity-card numbers used as login accounts: P01 is shown as a full member and P04 as a
	 * probationary member.
	 */
	private static final String P01 = "500113198503120111", P04 = "50011319950418017X";
	/**
	 * Ids of the eight personal-info text views, in the order grxx joins them and the expected
	 * strings list the fields.
	 */
	private static final int[] GRXX = { R.id.dyjy_grxx_xm, R.id.dyjy_grxx_phone, R.id.dyjy_grxx_xb, R.id.dyjy_grxx_csrq,
			R.id.dyjy_grxx_dylb, R.id.dyjy_grxx_czdz, R.id.dyjy_grxx_szzb, R.id.dyjy_grxx_sszd };

	/**
	 * Appends '|' after every field, so eight views give one string with eight separators that a
	 * single assertEquals can compare.
	 */
	private static String grxx(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (int id : GRXX)
			sb.append(text(a, id)).append('|');
		return sb.toString();
	}

	/**
	 * Counts rows of a server table owned by member pm, skipping rows whose type is "4"; callers
	 * cap this at 30 because they load only two pages of 15.
	 */
	private static int count(String table, String pm) {
		int n = 0;
		for (JSONObject r : TestServer.server.data.rows(table))
			n += pm.equals(r.optString("pm")) && !"4".equals(r.optString("type")) ? 1 : 0;
		return n;
	}

	/** 个人信息：正式党员与预备党员各显示其资料与所属站点 */
	@Test
	public void personalInfo() throws Exception {
		login(P01);
		Activity a = menu(R.id.settring_grxx);
		assertTrue(a instanceof ShowDyjyGrxxActivity);
		assertEquals("张华|13900000011|男|1985-03-12|正式党员|重庆市巴南区马王坪社区10号|马王坪社区第一党支部|马王坪社区|", grxx(a));
		login(P04);
		assertEquals("赵敏|13900000014|女|1995-04-18|预备党员|重庆市巴南区土桥社区13号|土桥社区党支部|土桥社区|",
				grxx(menu(R.id.settring_grxx)));
	}

	/** 学习记录：首页 15 条，加载更多取完其余 */
	@Test
	public void learningRecords() throws Exception {
		login(P01);
		Activity a = menu(R.id.setting_zd_study_recode);
		assertTrue(a instanceof ShowDyjyPesonLearnRecordActivity);
		Adapter rows = rows(a, R.id.dragListView);
		// The first page holds 15 rows.
		assertEquals(15, rows.getCount());
		ShowDyjyRecordEntry e = (ShowDyjyRecordEntry) rows.getItem(0);
		// Builds row 0's view with no parent to check that the adapter binds entry 0's title into
		// it.
		assertEquals(e.getTitle(), text(rows.getView(0, null, null), R.id.dyjy_record_title));
		more(a, R.id.dragListView, 15);
		// Worked number: 22 qualifying records for p01 give 22 rows after loading more, while 40
		// stop at 30.
		assertEquals(Math.min(30, count("records", "p01")), rows.getCount());
	}

	/** 我的收藏：分页列出，视频打开播放页，图文与直播只提示，长按确认后取消收藏 */
	@Test
	public void favouritesListOpenCancel() throws Exception {
		login(P01);
		Activity a = menu(R.id.setting_sc);
		assertTrue(a instanceof ShowDyjyScActivity);
		Adapter rows = rows(a, R.id.dragListView);
		assertEquals(15, rows.getCount());
		more(a, R.id.dragListView, 15);
		// Each of video, tw and zb stays -1 until a row of its type is found.
		int n = rows.getCount(), video = -1, tw = -1, zb = -1;
		assertEquals(Math.min(30, count("favourites", "p01")), n);
		for (int i = 0; i < n; i++) {
			String type = ((ShowDyjyRecordEntry) rows.getItem(i)).getType();
			// video keeps the first type "1" row, while tw and zb are overwritten on every match
			// and so keep the last type "2" and "3" rows.
			video = video < 0 && "1".equals(type) ? i : video;
			tw = "2".equals(type) ? i : tw;
			zb = "3".equals(type) ? i : zb;
		}
		ListView lv = (ListView) a.findViewById(R.id.dragListView);
		// List positions run one past the adapter index, which the check against
		// rows.getItem(video) relies on.
		lv.performItemClick(null, video + 1, video + 1);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(ZB_Video_small_Activity.class.getName(), play.getComponent().getClassName());
		// The player must get the entry's id as "vid" and "db" as "ZBType"; joining the two checks
		// both in one comparison.
		assertEquals(((ShowDyjyRecordEntry) rows.getItem(video)).getId() + "db",
				play.getStringExtra("vid") + play.getStringExtra("ZBType"));
		// The dialog count is read before each click so that dialogAfter looks only at dialogs
		// opened by that click.
		int shown = shown();
		lv.performItemClick(null, tw + 1, tw + 1);
		assertEquals("该应用不提供图文信息的打开，请在pc端进行查看！", message(dialogAfter(shown)));
		shown = shown();
		lv.performItemClick(null, zb + 1, zb + 1);
		assertEquals("目前暂不支持从收藏的地址直接进入直播界面！", message(dialogAfter(shown)));
		// Neither the article row nor the live row may start an activity.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Holds the server's favourite row for p01 with newId "l01" so that it can be added back
		// after the cancel removes it.
		JSONObject fav = null;
		for (JSONObject f : TestServer.server.data.rows("favourites"))
			fav = "p01".equals(f.optString("pm")) && "l01".equals(f.optString("newId")) ? f : fav;
		shown = shown();
		// Calls the long-click listener directly on the live row; its confirmation dialog names
		// the item.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, zb + 1, zb + 1);
		AlertDialog sure = dialogAfter(shown);
		assertEquals("确定取消收藏《直播：党员教育专题讲座》？", message(sure));
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the adapter to drop exactly one row after the confirmation.
		assertTrue(TestServer.waitFor(() -> rows.getCount() == n - 1));
		for (int i = 0; i < n - 1; i++)
			assertTrue(!"l01".equals(((ShowDyjyRecordEntry) rows.getItem(i)).getId()));
		// The server side has lost the same row, so its count matches the shrunken list.
		assertEquals(n - 1, count("favourites", "p01"));
		// Puts the removed row back so the favourites data is the same for later tests.
		TestServer.server.data.add("favourites", fav);
	}

	/** 学习课程：最近一期课程的站点信息与教学计划；必学、选学行打开播放页且是所点的那一行，互动行（类型 2）只提示 */
	@Test
	public void courseStudyPlaysTheTappedRow() throws Exception {
		login(P01);
		Activity a = menu(R.id.setting_zd_course);
		assertTrue(a instanceof ShowDyjyPersonCourseActivity);
		// Joins the title, member count, secretary and site-manager texts with '|' so they compare
		// in one assertion.
		assertEquals("2016年4月集中学习|党员20名|冯涛|刘敏 13800000002", text(a, R.id.dyjy_zd_course_title) + "|"
				+ text(a, R.id.dyjy_zd_course_dyxx) + "|" + text(a, R.id.dyjy_zd_course_zbsj) + "|"
				+ text(a, R.id.dyjy_zd_course_zdgly));
		assertTrue(text(a, R.id.dyjy_zd_course_zdjs).startsWith("马王坪社区党员远程教育站点"));
		ListView plan = (ListView) a.findViewById(R.id.jxjhListView);
		// The plan has four rows: positions 1 to 3 play v05 to v07, and position 4 is an
		// interactive item.
		assertEquals(4, rows(a, R.id.jxjhListView).getCount());
		String[] vids = { "v05", "v06", "v07" };
		for (int p = 1; p <= 3; p++) {
			plan.performItemClick(null, p, p);
			Intent play = shadowOf(a).getNextStartedActivity();
			assertEquals(ZB_Video_small_Activity.class.getName(), play.getComponent().getClassName());
			assertEquals(vids[p - 1] + "db", play.getStringExtra("vid") + play.getStringExtra("ZBType"));
		}
		assertEquals("互动教学类型资源暂不支持点播进入播放！", message(clickRow(plan, 4)));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Clicks list position p and returns the first dialog shown after that click.
	 */
	private static AlertDialog clickRow(ListView lv, int p) throws Exception {
		int shown = shown();
		lv.performItemClick(null, p, p);
		return dialogAfter(shown);
	}
}
