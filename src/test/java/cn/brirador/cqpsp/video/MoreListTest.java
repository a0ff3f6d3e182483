/*
 * Tests the paged video grid by building Showdyjy_tjxx_spgd_Activity with fcode and lm_type extras
 * and simulating a pull-up on its XScrollLayout. open keeps the ActivityController in ctl, so
 * tearDown, or a test that opens a second grid, can pause, stop and destroy it. pullUp scrolls to
 * the bottom, drags upward, waits for the adapter to reach an expected count and returns the video
 * ids in adapter order. A set is used so a repeated id would shrink the size the tests compare.
 */
package cn.brirador.cqpsp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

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
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.actions.tjxx.Showdyjy_tjxx_spgd_Activity;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.SthDataHelpor;
import cn.brirador.cqpsp.utils.WebServiceHelpor;
import cn.brirador.cqpsp.views.XScrollLayout;

/** 更多视频列表（Showdyjy_tjxx_spgd_Activity）：分页上拉加载 */
@RunWith(RobolectricTestRunner.class)
public class MoreListTest {
	private ActivityController<Showdyjy_tjxx_spgd_Activity> ctl;

	@Before
	public void setUp() throws Exception {
		SharedPreferences shared = TestServer.start();
		// SthDataHelpor's shared instance gets a WebServiceHelpor built from the test preferences
		// before any activity asks it for data.
		SthDataHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared);
		TestServer.initImageLoader();
	}

	@After
	public void tearDown() {
		// Null when a test never opened the grid, as in shortContentPullUpLoadsMore.
		if (ctl != null)
			ctl.pause().stop().destroy();
	}

	private Adapter open(String fcode, String lmType) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Showdyjy_tjxx_spgd_Activity.class)
				.putExtra("fcode", fcode).putExtra("lm_type", lmType).putExtra("title", "标题");
		ctl = Robolectric.buildActivity(Showdyjy_tjxx_spgd_Activity.class, in).setup();
		// The adapter is read right after setup, before data arrives, and the tests then wait on
		// its count.
		return grid().getAdapter();
	}

	private GridView grid() {
		return (GridView) ctl.get().findViewById(R.id.dyjy_tjxx_main_tjsp_gv);
	}

	/** 滚到底部后向上拖动并松开，返回列表中的视频编号（不重复） */
	private Set<String> pullUp(Adapter a, int expect) throws Exception {
		drag((XScrollLayout) ctl.get().findViewById(R.id.djydy_jlhd_post_scroll));
		assertTrue(TestServer.waitFor(() -> a.getCount() >= expect));
		return ids(a);
	}

	private static void drag(XScrollLayout s) {
		// Scrolls far past any content so the view sits at its bottom before the drag starts.
		s.scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		// Down at y 400 then move to y 100 is a 300-pixel upward drag, the pull-up that asks for
		// more.
		s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
		// 100 ms of looper time between move and up lets time-based work posted during the move
		// run before release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	private static Set<String> ids(Adapter a) {
		Set<String> ids = new LinkedHashSet<String>();
		for (int i = 0; i < a.getCount(); i++)
			ids.add(((dyjy_entry) a.getItem(i)).getVideoId());
		return ids;
	}

	/** 推荐视频（tj）逐页加载：不重复，末页不足一页后不再加载；点开一个进入播放 */
	@Test
	public void recommendedPagesOnWithoutRepeats() throws Exception {
		Adapter a = open("", "tj");
		assertTrue(TestServer.waitFor(() -> a.getCount() > 0));
		// The first page holds 10 distinct videos; later pages add 10, then a short page of 4 that
		// ends loading.
		assertEquals(10, ids(a).size());
		assertEquals(View.GONE, ctl.get().findViewById(R.id.dyjy_progressbar).getVisibility());
		assertEquals(20, pullUp(a, 20).size());
		Set<String> all = pullUp(a, 24);
		assertEquals(24, all.size());
		// An expected count of 0 makes the wait pass at once. settle then gives any load time to
		// finish, so the unchanged count of 24 shows no further page was fetched.
		pullUp(a, 0);
		TestServer.settle();
		assertEquals(24, a.getCount());
		// Set index 12 matches grid position 12 because the set keeps adapter order and has no
		// repeats.
		grid().performItemClick(null, 12, 12);
		Intent next = shadowOf(ctl.get()).getNextStartedActivity();
		assertEquals(ZB_Video_small_Activity.class.getName(), next.getComponent().getClassName());
		// vid and ZBType are joined so a single assertion checks both extras.
		assertEquals(all.toArray()[12] + "db", next.getStringExtra("vid") + next.getStringExtra("ZBType"));
	}

	/** 栏目视频逐页加载（含下级栏目）：不重复、不越出栏目；空栏目提示查询数据为空 */
	@Test
	public void columnPagesOnAndEmptyColumnTold() throws Exception {
		Adapter a = open("m_002", "");
		assertTrue(TestServer.waitFor(() -> a.getCount() > 0));
		assertEquals(10, a.getCount());
		Set<String> all = pullUp(a, 15);
		assertEquals(15, all.size());
		// Every id from v01 to v15 must appear, and with a size of 15 this means no video from
		// outside the column came in.
		for (int i = 1; i <= 15; i++)
			assertTrue(all.contains(String.format("v%02d", i)));
		pullUp(a, 0);
		TestServer.settle();
		assertEquals(15, a.getCount());
		// The first controller is destroyed before open replaces ctl, because tearDown destroys
		// only the last one.
		ctl.pause().stop().destroy();
		Adapter empty = open("m_009", "");
		// An empty column ends with a toast rather than rows, so the wait is on the toast.
		assertTrue(TestServer.waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("查询数据为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, empty.getCount());
		assertEquals(View.GONE, ctl.get().findViewById(R.id.dyjy_progressbar).getVisibility());
	}

	/** 内容不满一屏（未滚动）时上拉松开也加载更多；未拖动时提示“查看更多” */
	@Test
	public void shortContentPullUpLoadsMore() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Built directly on a plain activity so the layout holds no content and has nothing to
		// scroll.
		XScrollLayout s = new XScrollLayout(host, null);
		host.setContentView(s);
		int[] loads = { 0 };
		s.setIXScrollViewListener(new XScrollLayout.IXScrollViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				loads[0]++;
			}
		});
		s.setPullLoadEnable(true);
		// Idling lets the footer show its first hint before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("查看更多", ((TextView) s.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
		// One drag must call onLoadMore exactly once, even though scrolling to the bottom moves
		// nothing here.
		drag(s);
		assertEquals(1, loads[0]);
	}
}
