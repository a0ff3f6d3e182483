/*
 * Robolectric tests cover the My tab as a site manager. One test opens an unread received notice
 * and checks the detail page against TestServer's notice row and its reads record. It then passes
 * the detail's result back to the list by hand and waits for the list to reload and show the
 * notice as read. The other test goes from site info to the history course list, a course record
 * and a student's photo dialog. It then points the web service at an unreachable address and fires
 * the pull-to-refresh listener by reflection, to check that a failed refresh leaves no load-more
 * footer.
 */
package cn.brirador.cqpsp.grzx;

import static cn.brirador.cqpsp.grzx.MyTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;


import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdNoticeActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdOldCourseListActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdBasicInforActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdCourseRecordActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdNoticeDetialsActivity;
import cn.brirador.cqpsp.entry.ShowDyjyCourseEntry;
import cn.brirador.cqpsp.entry.ShowDyjyCourseObjectEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.WebServiceHelpor;
import cn.brirador.cqpsp.views.DragListView;

/** 站点管理员在我的页：收到的站点通知，站点信息、历史课程与课程表学习记录 */
@RunWith(RobolectricTestRunner.class)
public class SiteManagerTest {

	/**
	 * Returns the resource id that the row's read-state image was created from, so tests can
	 * compare it with R.drawable.weidu and R.drawable.yidu.
	 */
	private static int icon(Adapter rows, int i) {
		View v = rows.getView(i, null, null);
		return shadowOf(((ImageView) v.findViewById(R.id.dyjy_zd_notice_flag)).getDrawable()).getCreatedFromResId();
	}

	/** 收到的通知：未读的打开后显示详情并标记已读，返回时列表重新载入、重新显示并改为已读 */
	@Test
	public void receivedNoticeIsReadAndListShowsAgain() throws Exception {
		login("13800000018");
		Activity a = menu(R.id.setting_zd_notice);
		assertTrue(a instanceof ShowDyjyZdNoticeActivity);
		Adapter rows = rows(a, R.id.dragListView);
		// At least one full page of 15 notices.
		assertTrue(rows.getCount() >= 15);
		int i = 0;
		// Finds the first entry whose read flag is "0", meaning unread; the loop expects one among
		// the loaded rows.
		while (!"0".equals(((ShowDyjyZdNoticeEntry) rows.getItem(i)).getIsReadFlag()))
			i++;
		ShowDyjyZdNoticeEntry e = (ShowDyjyZdNoticeEntry) rows.getItem(i);
		assertEquals(R.drawable.weidu, icon(rows, i));
		((ListView) a.findViewById(R.id.dragListView)).performItemClick(null, i + 1, i + 1);
		// The detail is started for a result, which the list receives later through receiveResult.
		Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
		// The id and the read flag "0" are checked together by joining them.
		assertEquals(e.getId() + "0", in.getStringExtra("FLAG_ENTRY_ID") + in.getStringExtra("FLAG_ENTRY_IS_READ"));
		Activity d = open(in);
		assertTrue(d instanceof ShowDyjyZdNoticeDetialsActivity);
		assertEquals(e.getTitle() + "|" + e.getOrgName() + "|消息状态: 正式发布", text(d, R.id.dyjy_zd_send_msg_title) + "|"
				+ text(d, R.id.dyjy_zd_send_msg_org) + "|" + text(d, R.id.dyjy_zd_send_msg_state));
		JSONObject sn = TestServer.server.data.find("notices", "mid", e.getId());
		assertEquals(sn.optString("content"), text(d, R.id.dyjy_zd_send_msg_content));
		// Opening the detail records the read in the notice's reads array on the server.
		assertTrue(sn.getJSONArray("reads").toString().contains("\"z17\""));
		d.findViewById(R.id.dyjy_show_return_layout).performClick();
		assertTrue(d.isFinishing());
		// Robolectric does not deliver results between these activities by itself, so the detail's
		// result code and intent are handed to the list here.
		shadowOf(a).receiveResult(in, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		ViewSwitcher vs = (ViewSwitcher) a.findViewById(R.id.viewSwitcher);
		final int k = i;
		// The list must switch back to child 0, hold row k again and flag it read; k copies i
		// because the lambda needs an effectively final variable.
		assertTrue(TestServer.waitFor(() -> vs.getDisplayedChild() == 0 && rows.getCount() > k
				&& "1".equals(((ShowDyjyZdNoticeEntry) rows.getItem(k)).getIsReadFlag())));
		// The same position still holds the same notice, so the reload keeps the order.
		assertEquals(e.getId(), ((ShowDyjyZdNoticeEntry) rows.getItem(k)).getId());
		assertEquals(R.drawable.yidu, icon(rows, k));
	}

	/** 站点信息、历史课程（翻页；下拉刷新失败后不留加载更多）、课程表学习记录的得分、计划、学习情况与学员照片 */
	@Test
	public void siteInfoHistoryCourseRecord() throws Exception {
		login("13800000002");
		Activity b = menu(R.id.setting_zd_manager);
		assertTrue(b instanceof ShowDyjyZdBasicInforActivity);
		assertEquals("马王坪社区站点|党员20名|冯涛|刘敏 13800000002", text(b, R.id.dyjy_zd_course_title) + "|"
				+ text(b, R.id.dyjy_zd_course_dyxx) + "|" + text(b, R.id.dyjy_zd_course_zbsj) + "|"
				+ text(b, R.id.dyjy_zd_course_zdgly));
		b.findViewById(R.id.dyjy_zd_basicinfor_lskc).performClick();
		Activity h = next(b, ShowDyjyZdOldCourseListActivity.class);
		Adapter courses = rows(h, R.id.dragListView);
		// 16 courses in all: 15 on the first page and 1 more after loading, running from k01 to
		// k16.
		assertEquals(15, courses.getCount());
		more(h, R.id.dragListView, 15);
		assertEquals(16, courses.getCount());
		assertEquals("k01", ((ShowDyjyCourseObjectEntry) courses.getItem(0)).getCourseId());
		assertEquals("k16", ((ShowDyjyCourseObjectEntry) courses.getItem(15)).getCourseId());
		((ListView) h.findViewById(R.id.dragListView)).performItemClick(null, 1, 1);
		Activity r = next(h, ShowDyjyZdCourseRecordActivity.class);
		// The parts 44 + 18 + 20 + 5 add up to the 87 shown as the total.
		assertEquals("必学: 44 分|互动教学: 18 分|选学: 20 分|个性化学习: 5 分|得分合计: 87分|到会16人。",
				text(r, R.id.dyjy_zd_course_bx) + "|" + text(r, R.id.dyjy_zd_course_hdjx) + "|"
						+ text(r, R.id.dyjy_zd_course_xx) + "|" + text(r, R.id.dyjy_zd_course_gxhxx) + "|"
						+ text(r, R.id.dyjy_zd_course_hjdf) + "|" + text(r, R.id.dyjy_zd_course_byxj));
		assertEquals(4, rows(r, R.id.jxjhListView).getCount());
		Adapter study = rows(r, R.id.scrollListView);
		assertEquals(4, study.getCount());
		// Row 1 of the study list has an uploaded photo.
		View row = study.getView(1, null, null);
		assertEquals("已上传", text(row, R.id.dyjy_zd_course_photo));

		// Sets up the image loader before the photo dialog opens.
		TestServer.initImageLoader();
		int shown = shown();
		row.findViewById(R.id.dyjy_zd_course_photo).performClick();
		AlertDialog photo = dialogAfter(shown);
		assertEquals("图片展示", String.valueOf(shadowOf(photo).getTitle()));
		// The dialog's image view carries the entry's URL as its tag, which shows which photo it
		// loads.
		assertEquals(((ShowDyjyCourseEntry) study.getItem(1)).getUrlStr(), photo.findViewById(R.id.imageView).getTag());
		assertTrue(((ShowDyjyCourseEntry) study.getItem(1)).getUrlStr().endsWith("/files/img/kc.png"));

		// Port 1 on the local host makes requests fail; a new WebServiceHelpor is built from the
		// edited preferences so that it uses that address.
		shared.edit().putString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, "http://127.0.0.1:1/hywWebService.asmx").commit();
		ShowDataApplyHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared);
		DragListView lv = (DragListView) h.findViewById(R.id.dragListView);
		// refreshListener is private in DragListView, so reflection reads it and calls onRefresh
		// as a pull-down would.
		Field pull = DragListView.class.getDeclaredField("refreshListener");
		pull.setAccessible(true);
		((DragListView.OnRefreshLoadingMoreListener) pull.get(lv)).onRefresh();
		// The failed refresh empties the course list.
		assertTrue(TestServer.waitFor(() -> courses.getCount() == 0));
		login("13800000002");
		// After the failure the list has no footer view, so no load-more row is left.
		assertEquals(0, lv.getFooterViewsCount());
	}
}
