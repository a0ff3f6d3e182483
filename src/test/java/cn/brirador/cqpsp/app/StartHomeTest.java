/*
 * Covers the entry flow from the startup screen, the home screen's four tabs and search button,
 * and the refusal of an outside caller with a bad key. The tests share the single local server. A
 * version record is added to the server data and removed afterwards, so the other tests see the
 * server without it.
 */
package cn.brirador.cqpsp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowDyjyHomeMainActivity;
import cn.brirador.cqpsp.actions.ShowDyjyHomeSearchActivity;
import cn.brirador.cqpsp.actions.ShowPartMemberWelcomeActivity;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import hywws.WsData;

/** 启动、欢迎页、进入主页；主页的四个标签与搜索；其他应用带错误密钥进入被拒绝 */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

	/** 服务器最新版本不比安装版本（1.0）新时：欢迎页三页（首页只有“跳过”，末页只有“立即体验”），立即体验进入主页 */
	@Test
	public void startShowsWelcomePagesAndEnterGoesHome() throws Exception {
		TestServer.start();
		// The record is kept in a variable so the same object can be removed in finally.
		JSONObject older = WsData.obj("version", "0.9", "TimePK", "2099-01-01 10:00:00", "Rarmik", "旧版",
				"VerUrl", "/files/cqpsp.apk", "isHowPM", "1");
		TestServer.server.data.add("versions", older);
		try {
			Activity a = Robolectric.buildActivity(ShowPartMemberWelcomeActivity.class).setup().get();
			// Captured right after setup, because the startup screen shows a progress dialog while
			// it checks for updates.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(TestServer.waitFor(() -> !progress.isShowing()));
			// The latest dialog is still the progress dialog, so no update prompt followed it.
			assertEquals(progress, ShadowDialog.getLatestDialog());
			ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
			FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
			assertEquals(3, pages.getCount());
			String shown = "";
			for (int i = 0; i < 3; i++) {
				pager.setCurrentItem(i);
				// Settling lets the fragment for the new page create its view before it is read.
				TestServer.settle();
				View page = pages.getItem(i).getView();
				// Each page adds two digits, skip then enter, plus a space. "10 00 01 " means the
				// first page shows only skip, the middle page shows neither and the last page
				// shows only enter.
				shown += visible(page, R.id.dyjy_show_welcome_jump) + visible(page, R.id.dyjy_show_welcome_enter) + " ";
			}
			assertEquals("10 00 01 ", shown);
			Button enter = (Button) pages.getItem(2).getView().findViewById(R.id.dyjy_show_welcome_enter);
			assertEquals("立即体验", enter.getText().toString());
			// Nothing is started before the click, so the start that follows comes from the
			// button.
			assertNull(shadowOf(a).getNextStartedActivity());
			enter.performClick();
			TestServer.settle();
			assertEquals(ShowDyjyHomeMainActivity.class.getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		} finally {
			TestServer.server.data.remove("versions", older);
		}
	}

	/**
	 * Returns "1" only for VISIBLE; INVISIBLE and GONE both give "0".
	 */
	private static String visible(View page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
	}

	/** 主页：点标签或左右滑动切换四页，高亮随之移动；搜索按钮打开搜索页 */
	@Test
	public void homeTabsByTapAndSwipeAndSearch() throws Exception {
		TestServer.start();
		TestServer.initImageLoader();
		ShowDyjyHomeMainActivity home = Robolectric.buildActivity(ShowDyjyHomeMainActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The tab order matches pager indexes 0 to 3, which the selection strings below rely on.
		int[] tabs = { R.id.dyjy_home_recomend, R.id.dyjy_home_db, R.id.dyjy_home_fw, R.id.dyjy_home_wd };
		assertEquals("1000", selected(home, tabs));
		home.findViewById(R.id.dyjy_home_wd).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertEquals("0001", selected(home, tabs));
		home.findViewById(R.id.dyjy_home_db).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("0100", selected(home, tabs));
		TestServer.settle();

		// A leftward drag over 60% of the width moves from page 1 to page 2.
		swipe(pager, -0.6f);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("0010", selected(home, tabs));
		// Two rightward drags step back from page 2 through 1 to 0.
		swipe(pager, 0.6f);
		swipe(pager, 0.6f);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1000", selected(home, tabs));

		// This id is the one that starts the search page, as the assertion below checks.
		home.findViewById(R.id.dyjy_show_setting_layout).performClick();
		assertEquals(ShowDyjyHomeSearchActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		TestServer.settle();
	}

	/** 手指横向拖过页宽的给定比例（负为向左，到下一页） */
	private static void swipe(ViewPager pager, float part) throws Exception {
		// With width 480 and part -0.6, the drag starts at x 384 and moves in ten steps of -28.8
		// to end at x 96, halfway down the pager.
		float w = pager.getWidth(), from = part < 0 ? w * 0.8f : w * 0.2f, y = pager.getHeight() / 2f;
		// All events share one down time, so the pager treats them as one gesture.
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Event times are read after each pause, which gives the pager's velocity tracking a
			// real duration.
			SystemClock.sleep(20);
			// The tenth event is ACTION_UP at the end point from + part * w, and the nine before
			// it are moves.
			pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), i < 10
					? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, from + part * w * i / 10, y, 0));
		}
		TestServer.settle();
	}

	/**
	 * Builds one digit per id in array order, "1" for a selected view.
	 */
	private static String selected(Activity a, int[] ids) {
		String s = "";
		for (int id : ids)
			s += a.findViewById(id).isSelected() ? "1" : "0";
		return s;
	}

	/** 其他应用带错误的或不带访问密钥进入：提示权限不够，关闭提示后退出，不检查更新也不进入主页 */
	@Test
	public void wrongAccessKeyIsRefused() throws Exception {
		SharedPreferences shared = TestServer.start();
		// The loop covers both a wrong key and a missing key, and the same refusal is expected for
		// each.
		for (String key : new String[] { "WRONG-KEY", null }) {
			Intent in = new Intent().putExtra("FLAG_IS_FROM_OTHER", true).putExtra("FLAG_IS_OTHER_KEY", key)
					.putExtra("FLAG_FROM_ROLE_IS_NORMAL", true).putExtra("FLAG_FROM_LOGIN_STATE", true)
					.putExtra("FLAG_FROM_DY_LOGIN_PMID", "p01");
			Activity a = Robolectric.buildActivity(ShowPartMemberWelcomeActivity.class, in).setup().get();
			TestServer.settle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您进入系统的权限不够，为非法进入应用系统！请检测...", shadowOf(d).getMessage().toString());
			// The screen stays open until the dialog is dismissed.
			assertFalse(a.isFinishing());
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestServer.settle();
			assertTrue(a.isFinishing());
			assertNull(shadowOf(a).getNextStartedActivity());
			// Only the refusal dialog was shown, so no progress dialog for an update check
			// appeared.
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			// getBoolean defaults to true, so this passes when the flag is true or was never
			// written.
			assertTrue(shared.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true));
			// Clears the recorded dialogs, so the next round reads its own refusal dialog.
			ShadowDialog.reset();
		}
	}
}
