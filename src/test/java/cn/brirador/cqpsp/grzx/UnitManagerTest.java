/*
 * Robolectric tests cover the My tab as a unit manager, with dialog input routed through helpers.
 * choose picks a list item by its shown text or by position, drill long-presses a statistics row
 * and picks a drill-down entry, and pickMonth steps the date dialog to a given year and month. The
 * tests check site statistics for one month and their drill-downs, and they create, list, open and
 * edit sent notices while checking the server row after each step. Other tests switch the ranking
 * tabs and months and open one proposal's details. Dialog lookups use a shown() count taken before
 * the click, so only newer dialogs count.
 */
package cn.brirador.cqpsp.grzx;

import static cn.brirador.cqpsp.grzx.MyTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdAdviceManagerActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdManagerActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdRecordActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdSendMessageActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyYjCourseZdCListActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdAdviceDetailsActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdBasicInforActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdCourseRecordActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdListActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdNoticeDetialsActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdSendMsgListActivity;
import cn.brirador.cqpsp.entry.Dygl;
import cn.brirador.cqpsp.entry.ShowDyjyCourseObjectEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdManagerEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.entry.ShowKeyValueEntry;
import cn.brirador.cqpsp.entry.Xygl;

/** 单位管理员在我的页：站点管理（按月与反查）、已发通知、站点排行、意见反馈 */
@RunWith(RobolectricTestRunner.class)
public class UnitManagerTest {
	/**
	 * Account of the unit manager used by every test here.
	 */
	private static final String M01 = "13800000001";

	/** 点 v 弹出选择列表，选中其中显示为 value 的一项（value 为数字串时按位置选） */
	private static void choose(View v, String value) throws Exception {
		// Reads the dialog count before the click so that the list dialog found is the one this
		// click opened.
		int n = shown();
		v.performClick();
		choose(dialogAfter(n), value);
	}

	/**
	 * A single digit such as "2" is taken as a position. Any other value is searched for from
	 * position 0 by its values text, so "删除" selects the first row that shows it, and "10" is
	 * matched as text because "\\d" accepts one digit only.
	 */
	private static void choose(AlertDialog d, String value) {
		ListView lv = (ListView) shadowOf(d).getView();
		int p = value.matches("\\d") ? Integer.parseInt(value) : 0;
		while (!value.matches("\\d") && !value.equals(((ShowKeyValueEntry) lv.getAdapter().getItem(p)).getValues()))
			p++;
		lv.performItemClick(null, p, p);
		// Lets the main thread act on the selection before the caller continues.
		idle();
	}

	/** 长按站点管理第 row 行，在反查列表中选第 pos 项 */
	private static void drill(Activity m, int row, int pos) throws Exception {
		// row is the list position given to the long-click listener, so row 1 is the first unit;
		// pos is the entry picked in the drill-down dialog, for example drill(m, 1, 2) opens that
		// unit's list of sites without schedules.
		ListView lv = (ListView) m.findViewById(R.id.listView);
		int n = shown();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
		choose(dialogAfter(n), "" + pos);
	}

	/** 站点管理按所选月份统计；反查进入站点列表（翻页、搜索后列表重新显示，搜不到时显示空提示）、已建课表列表，空项只提示 */
	@Test
	public void siteManagementByMonthAndDrillDown() throws Exception {
		login(M01);
		Activity m = menu(R.id.setting_zd_manager);
		assertTrue(m instanceof ShowDyjyZdManagerActivity);
		// Picks the month by its shown text "2016-4".
		choose(m.findViewById(R.id.dyjy_zd_manager_choice_year), "2016-4");
		ViewSwitcher vs = (ViewSwitcher) m.findViewById(R.id.viewSwitcher);
		Adapter units = rows(m, R.id.listView);
		// The list is back on child 0 with three units, and the first unit's course value is 10,
		// which shows that the chosen month's data has arrived.
		assertTrue(TestServer.waitFor(() -> vs.getDisplayedChild() == 0 && units.getCount() == 3
				&& "10".equals(((ShowDyjyZdManagerEntry) units.getItem(0)).getZdCourse())));
		assertEquals("2016-4", text(m, R.id.dyjy_zd_manager_choice_year));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			ShowDyjyZdManagerEntry e = (ShowDyjyZdManagerEntry) units.getItem(i);
			// Each unit is written as its name followed by its count, course and levels values
			// separated by '/'.
			sb.append(e.getZdName() + e.getZdCount() + "/" + e.getZdCourse() + "/" + e.getZdLevels() + " ");
		}
		assertEquals("李家沱街道16/10/8 南泉街道2/1/1 界石镇2/1/0 ", sb.toString());

		// Drill entry 0 lists every site of the first unit.
		drill(m, 1, 0);
		Activity z = next(m, ShowDyjyZdListActivity.class);
		assertEquals("李家沱街道 2016-4 站点总数：16", text(z, R.id.dyjy_zd_course_title));
		Adapter sites = rows(z, R.id.dragListView);
		assertEquals(15, sites.getCount());
		// 16 sites: 15 on the first page and 1 more after loading.
		more(z, R.id.dragListView, 15);
		assertEquals(16, sites.getCount());
		int n = shown();
		z.findViewById(R.id.dyjy_show_setting_layout).performClick();
		AlertDialog search = dialogAfter(n);
		((EditText) shadowOf(search).getView()).setText("马王 坪");
		// The search text has an inner space and still finds the single site, so spaces are
		// dropped from the query.
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ViewSwitcher zs = (ViewSwitcher) z.findViewById(R.id.viewSwitcher);
		assertTrue(TestServer.waitFor(() -> sites.getCount() == 1 && zs.getDisplayedChild() == 0));
		assertEquals("马王坪社区站点", ((ShowKeyValueEntry) sites.getItem(0)).getValues());
		((ListView) z.findViewById(R.id.dragListView)).performItemClick(null, 1, 1);
		// Opening the found site passes its id s01 to the basic-info page.
		Intent basic = shadowOf(z).getNextStartedActivity();
		assertEquals(ShowDyjyZdBasicInforActivity.class.getName() + "s01",
				basic.getComponent().getClassName() + basic.getStringExtra("FLAG_ZD_ID"));
		n = shown();
		z.findViewById(R.id.dyjy_show_setting_layout).performClick();
		search = dialogAfter(n);
		((EditText) shadowOf(search).getView()).setText("无此站点");
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestServer.waitFor(() -> sites.getCount() == 0 && zs.getDisplayedChild() == 0));
		// An empty search result still switches back to the list and shows the empty placeholder.
		assertEquals(View.VISIBLE, z.findViewById(R.id.default_empty).getVisibility());

		drill(m, 1, 2);
		Activity u = next(m, ShowDyjyZdListActivity.class);
		// 16 sites minus the 10 with schedules leaves 6 without a schedule.
		assertEquals("李家沱街道 2016-4 未建课表站点：6", text(u, R.id.dyjy_zd_course_title));
		assertEquals(6, rows(u, R.id.dragListView).getCount());

		drill(m, 1, 1);
		Activity y = next(m, ShowDyjyYjCourseZdCListActivity.class);
		assertEquals("李家沱街道 2016-4 已建立课表", text(y, R.id.dyjy_zd_course_title));
		Adapter courses = rows(y, R.id.listView);
		// 10 schedules match the first unit's course value.
		assertEquals(10, courses.getCount());
		((ListView) y.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		// List position 1 is adapter index 1 here, and that row's course id is passed on.
		Intent rec = shadowOf(y).getNextStartedActivity();
		assertEquals(ShowDyjyZdCourseRecordActivity.class.getName(), rec.getComponent().getClassName());
		assertEquals(((ShowDyjyCourseObjectEntry) courses.getItem(1)).getCourseId(), rec.getStringExtra("FLAG_ZD_COURSE_ID"));

		n = shown();
		// Drill entry 3 on the third unit has no data, so only a prompt appears and no activity
		// starts.
		drill(m, 3, 3);
		assertEquals("该栏目反查数据为空，请重新选择！", message(dialogAfter(n)));
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	/** 新增通知（标题为空先被拦下，重置后状态回到默认，继续发布时范围回到默认），在已发列表中打开其详情（不标记已读），修改后服务端内容随之改变 */
	@Test
	public void sentNoticesNewListDetailEdit() throws Exception {
		login(M01);
		Activity l = menu(R.id.setting_zd_send_message);
		assertTrue(l instanceof ShowDyjyZdSendMsgListActivity);
		assertEquals(15, rows(l, R.id.dragListView).getCount());
		l.findViewById(R.id.dyjy_show_setting_layout).performClick();
		// The setting button finishes the sent list and opens the send form in its place.
		assertTrue(l.isFinishing());
		Activity s = next(l, ShowDyjyZdSendMessageActivity.class);
		int before = TestServer.server.data.rows("notices").size();
		((EditText) s.findViewById(R.id.dyjy_zd_send_msg_content)).setText("内容 甲");
		// Only the content is filled, so sending must stop at the empty-title check without adding
		// a notice.
		int n = shown();
		s.findViewById(R.id.dyjy_btn_send).performClick();
		AlertDialog d = dialogAfter(n);
		assertEquals("发布通知的标题不能为空！请输入需要发布通知的标题！", message(d));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ViewSwitcher vs = (ViewSwitcher) s.findViewById(R.id.viewSwitcher);
		assertTrue(TestServer.waitFor(() -> vs.getDisplayedChild() == 0));
		assertEquals(before, TestServer.server.data.rows("notices").size());

		// The state is set before reset so that reset can be seen bringing back the placeholder
		// text.
		choose(s.findViewById(R.id.dyjy_zd_send_msg_state), "删除");
		s.findViewById(R.id.dyjy_btn_reset).performClick();
		assertEquals("请选择消息状态", text(s, R.id.dyjy_zd_send_msg_state));
		String title = "单位通知" + System.nanoTime();
		((EditText) s.findViewById(R.id.dyjy_zd_send_msg_title)).setText(title);
		((EditText) s.findViewById(R.id.dyjy_zd_send_msg_content)).setText("内容 甲");
		// This scope is stored as jstype 2; the second notice, sent after continuing, gets 1, so
		// continuing puts the scope back to its default.
		choose(s.findViewById(R.id.dyjy_zd_send_msg_scope), "下级所有");
		assertEquals("下级所有", text(s, R.id.dyjy_zd_send_msg_scope));
		n = shown();
		s.findViewById(R.id.dyjy_btn_send).performClick();
		d = dialogAfter(n);
		assertEquals("发布通知成功！是否需要发布其它通知？", message(d));
		// The positive button continues with another notice; the negative button on the next
		// success dialog closes the form.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		((EditText) s.findViewById(R.id.dyjy_zd_send_msg_title)).setText(title + "乙");
		((EditText) s.findViewById(R.id.dyjy_zd_send_msg_content)).setText("内容乙");
		n = shown();
		s.findViewById(R.id.dyjy_btn_send).performClick();
		dialogAfter(n).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(TestServer.waitFor(s::isFinishing));
		// The server field is named "tutle"; the content is saved without its inner space, with
		// area 1860 and flag 1.
		JSONObject sent = TestServer.server.data.find("notices", "tutle", title);
		assertEquals("1860 内容甲 2 1", sent.optString("area") + " " + sent.optString("content") + " "
				+ sent.optString("jstype") + " " + sent.optString("flag"));
		JSONObject other = TestServer.server.data.find("notices", "tutle", title + "乙");
		assertEquals("1 1", other.optString("jstype") + " " + other.optString("flag"));

		l = menu(R.id.setting_zd_send_message);
		Adapter rows = rows(l, R.id.dragListView);
		int i = 0;
		// Scans the reloaded list for the new notice by its unique title.
		while (!title.equals(((ShowDyjyZdNoticeEntry) rows.getItem(i)).getTitle()))
			i++;
		((ListView) l.findViewById(R.id.dragListView)).performItemClick(null, i + 1, i + 1);
		Activity dt = next(l, ShowDyjyZdNoticeDetialsActivity.class);
		assertEquals(title + "|接收范围: 下级所有|消息状态: 正式发布|内容甲|修改", text(dt, R.id.dyjy_zd_send_msg_title) + "|"
				+ text(dt, R.id.dyjy_zd_send_msg_scope) + "|" + text(dt, R.id.dyjy_zd_send_msg_state) + "|"
				+ text(dt, R.id.dyjy_zd_send_msg_content) + "|" + text(dt, R.id.dyjy_show_setting));
		// Opening the notice from the sent list leaves its reads array empty.
		assertEquals(0, sent.getJSONArray("reads").length());

		dt.findViewById(R.id.dyjy_show_setting_layout).performClick();
		Activity e = next(dt, ShowDyjyZdSendMessageActivity.class);
		// The edit form comes filled with the notice's title and scope.
		assertEquals(title + "|下级所有", text(e, R.id.dyjy_zd_send_msg_title) + "|" + text(e, R.id.dyjy_zd_send_msg_scope));
		((EditText) e.findViewById(R.id.dyjy_zd_send_msg_content)).setText("内容乙");
		e.findViewById(R.id.dyjy_btn_send).performClick();
		assertTrue(TestServer.waitFor(e::isFinishing));
		assertEquals("修改通知成功！", ShadowToast.getTextOfLatestToast());
		// sent is the same server row object, so it now shows the new content, and the scope is
		// still 2.
		assertEquals("内容乙 2", sent.optString("content") + " " + sent.optString("jstype"));
	}

	/** 在日期框中一步步调到 y 年 m 月并确定 */
	private static void pickMonth(Activity a, int y, int m) throws Exception {
		// Opens the date dialog from the setting button; the year buttons step toward y from
		// either side, and the month moves only through month_add until it reads m.
		int n = shown();
		a.findViewById(R.id.dyjy_show_setting_layout).performClick();
		AlertDialog d = dialogAfter(n);
		EditText ye = (EditText) d.findViewById(R.id.year_et), me = (EditText) d.findViewById(R.id.month_et);
		while (Integer.parseInt(ye.getText().toString()) != y)
			d.findViewById(Integer.parseInt(ye.getText().toString()) < y ? R.id.year_add : R.id.year_dec).performClick();
		while (Integer.parseInt(me.getText().toString()) != m)
			d.findViewById(R.id.month_add).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** 站点排行：学员管理按两月一期，日期框选月后重载，宽带互动列显示互动数；党员管理从本月起、按所选月的党费缴纳，下级载入中点的是所见的行；第三页照写法无数据 */
	@Test
	public void siteRankingTabsWithDatePicker() throws Exception {
		login(M01);
		Activity a = menu(R.id.setting_zd_record);
		assertTrue(a instanceof ShowDyjyZdRecordActivity);
		ViewGroup content = (ViewGroup) a.findViewById(R.id.zdph_content_layout);
		ListView xygl = (ListView) content.getChildAt(0).findViewById(R.id.zdph_xygl_list);
		// The student tab first loads three units.
		assertTrue(TestServer.waitFor(() -> xygl.getAdapter().getCount() == 3));
		pickMonth(a, 2016, 4);
		assertEquals("2016-4", text(a, R.id.zdph_tjsj_tv));
		// The reload after the month pick is noticed when the first row's interactive count is no
		// longer "0".
		assertTrue(TestServer.waitFor(() -> !"0".equals(((Xygl) xygl.getAdapter().getItem(0)).getKdhdzs())));
		Xygl x = (Xygl) xygl.getAdapter().getItem(0);
		View row = xygl.getAdapter().getView(0, null, xygl);
		assertEquals("李家沱街道 5 1", text(row, R.id.zdph_xygl_item_dw) + " " + text(row, R.id.zdph_xygl_item_kdhd) + " "
				+ text(row, R.id.zdph_xygl_item_kddb));
		// The two row columns come straight from the Xygl entry's fields.
		assertEquals(x.getKdhdzs() + x.getKddb(), text(row, R.id.zdph_xygl_item_kdhd) + text(row, R.id.zdph_xygl_item_kddb));

		a.findViewById(R.id.zdph_dygl_tv).performClick();
		LocalDate today = LocalDate.now();
		// The member tab starts at the current month, written without a leading zero, as in
		// "2016-4".
		assertEquals(today.getYear() + "-" + today.getMonthValue(), text(a, R.id.zdph_tjsj_tv));
		ListView dygl = (ListView) content.getChildAt(1).findViewById(R.id.zdph_dygl_list);
		assertTrue(TestServer.waitFor(() -> dygl.getAdapter().getCount() == 3));
		pickMonth(a, 2016, 4);
		assertTrue(TestServer.waitFor(() -> !"0".equals(text(dygl.getAdapter().getView(0, null, dygl), R.id.zdph_dygl_item_tyx))));
		View d = dygl.getAdapter().getView(0, null, dygl);
		StringBuilder fees = new StringBuilder(text(d, R.id.zdph_dygl_item_dw));
		for (int id : new int[] { R.id.zdph_dygl_item_dyzs, R.id.zdph_dygl_item_tyx, R.id.zdph_dygl_item_ttot,
				R.id.zdph_dygl_item_ttof, R.id.zdph_dygl_item_ftof, R.id.zdph_dygl_item_fys, R.id.zdph_dygl_item_cxl })
			fees.append(' ').append(text(d, id));
		// Unit name followed by the seven fee columns for the first unit in 2016-4.
		assertEquals("李家沱街道 4 3 2 2 1 2 48.50", fees.toString());
		// Name of the row at position 2, which the path must end with.
		String third = ((Dygl) dygl.getAdapter().getItem(2)).getDw();
		// Tapping row 0 starts loading the lower level.
		dygl.performItemClick(null, 0, 0);
		Thread.sleep(1000);// 下级的数据已取回、尚未显示时再点原列表的第三行
		dygl.performItemClick(null, 2, 2);
		ViewGroup path = (ViewGroup) content.getChildAt(1).findViewById(R.id.zdph_dygl_dw_layout);
		// Three path entries, the last for the row tapped second, so the later tap decides what is
		// loaded.
		assertEquals(3, path.getChildCount());
		assertEquals(third, text(path.getChildAt(2), R.id.zdph_dw_item_name));

		a.findViewById(R.id.zdph_lmph_tv).performClick();
		View scsz = content.getChildAt(2);
		// The third tab shows its empty-result text, and the screen stays open.
		assertTrue(TestServer.waitFor(() -> "查询数据为空,请点击重试！".equals(text(scsz, R.id.result_tv))));
		assertFalse(a.isFinishing());
	}

	/** 意见反馈列表（多于一页）与所点一条的详情 */
	@Test
	public void feedbackListAndDetail() throws Exception {
		login(M01);
		Activity a = menu(R.id.seting_yjfk_manager);
		assertTrue(a instanceof ShowDyjyZdAdviceManagerActivity);
		Adapter rows = rows(a, R.id.dragListView);
		// One full page of 15 proposals.
		assertEquals(15, rows.getCount());
		// List position 3 is adapter index 2, the entry kept here.
		ShowDyjyZdNoticeEntry e = (ShowDyjyZdNoticeEntry) rows.getItem(2);
		((ListView) a.findViewById(R.id.dragListView)).performItemClick(null, 3, 3);
		Activity d = next(a, ShowDyjyZdAdviceDetailsActivity.class);
		// The details are matched against the proposal row whose pId is the entry's id.
		JSONObject p = TestServer.server.data.find("proposals", "pId", e.getId());
		assertEquals(e.getTitle() + "|" + e.getOrgName() + "|" + e.getDate() + "|" + p.optString("content"),
				text(d, R.id.dyjy_zd_advice_details_title) + "|" + text(d, R.id.dyjy_zd_advice_details_optername) + "|"
						+ text(d, R.id.dyjy_zd_advice_details_date) + "|" + text(d, R.id.dyjy_zd_advice_details_content));
		// The list's organisation column shows the proposer's name from pmName.
		assertEquals(p.optString("pmName"), e.getOrgName());
	}
}
