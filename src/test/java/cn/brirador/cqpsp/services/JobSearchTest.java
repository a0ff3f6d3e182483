/*
 * Drives the job list, search dialog and job detail screens against the local test server started
 * before each test, and checks what the views show. openList builds the list activity and blocks
 * until the first page of 20 jobs is in the adapter and the progress layout is gone, so every test
 * that touches the list calls it first. The helpers read state straight from the views. jobs
 * unwraps the header and footer adapter, openSearch clicks the settings button and takes the
 * newest dialog, pick chooses a dictionary entry by its shown name, and search submits wage bounds
 * and waits for either a loaded list or the retry text.
 */
package cn.brirador.cqpsp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.fwyy.QzygInfoActivty;
import cn.brirador.cqpsp.actions.fwyy.ShowQzygMainActivity;
import cn.brirador.cqpsp.entry.Job;
import cn.brirador.cqpsp.views.DragListView;

/** 找工作：岗位列表分页、搜索面板、岗位详情（数据见 stubs/webservice/data/qzyg.json） */
@RunWith(RobolectricTestRunner.class)
public class JobSearchTest {
	/**
	 * Set by openList and null until it runs, so every helper that reads it needs openList first.
	 */
	private ShowQzygMainActivity activity;
	private DragListView dl;

	@Before
	public void setUp() throws Exception {
		// The detail test does not call openList, so this is the only server setup it gets.
		TestServer.start();
	}

	private void openList() throws Exception {
		activity = Robolectric.buildActivity(ShowQzygMainActivity.class).setup().get();
		dl = (DragListView) activity.findViewById(R.id.qgpt_qzyg_list);
		// The wait needs both a first page of 20 and the hidden progress layout, so a test does
		// not start while the first request is still running.
		assertTrue(TestServer.waitFor(() -> jobs().size() == 20 && loaded()));
	}

	private boolean loaded() {
		// Loading counts as finished only when the layout is GONE; INVISIBLE would not count.
		return activity.findViewById(R.id.dyjy_progress_lay).getVisibility() == View.GONE;
	}

	private List<Job> jobs() {
		List<Job> list = new ArrayList<Job>();
		// The outer adapter also holds header and footer views, while the wrapped adapter holds
		// only Job rows, so index 0 here is the first job.
		HeaderViewListAdapter a = (HeaderViewListAdapter) dl.getAdapter();
		for (int i = 0; i < a.getWrappedAdapter().getCount(); i++)
			list.add((Job) a.getWrappedAdapter().getItem(i));
		return list;
	}

	private Dialog openSearch() {
		activity.findViewById(R.id.dyjy_show_setting).performClick();
		// The search panel is a dialog, so the newest shown dialog is taken as the panel.
		return ShadowDialog.getLatestDialog();
	}

	/** 点类型输入框，等字典列表弹出，选中名称为 name 的一项 */
	private void pick(Dialog search, int field, String name) throws Exception {
		search.findViewById(field).performClick();
		// The dictionary list appears in a newer dialog after a server round trip, so the wait
		// polls until the latest dialog holds the type list.
		assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.type_lv) != null));
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.type_lv);
		// Each row view is built only to read its name, and every row whose name matches is
		// clicked. If no row matches, the field stays unchanged and the caller's own assertion
		// reports it.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.name_tv)).getText().equals(name))
				lv.performItemClick(null, i, i);
	}

	private void search(Dialog search, String low, String up) throws Exception {
		((EditText) search.findViewById(R.id.qzyg_search_moneylow)).setText(low);
		((EditText) search.findViewById(R.id.qzyg_search_moneyup)).setText(up);
		search.findViewById(R.id.qzyg_search_bt).performClick();
		// Either outcome ends the wait: matching rows hide the progress layout, while an empty
		// result shows the retry text instead.
		assertTrue(TestServer.waitFor(() -> loaded()
				|| activity.findViewById(R.id.result_tv).getVisibility() == View.VISIBLE));
	}

	private String names() {
		StringBuilder b = new StringBuilder();
		for (Job j : jobs())
			b.append(j.getName()).append(' ');
		// Names are joined by single spaces in adapter order, so the expected string also checks
		// order; trim drops the trailing space.
		return b.toString().trim();
	}

	/** 列表按 20 条一页，点“加载更多”接着取下一页，取完后去掉“加载更多”；点一行打开其详情 */
	@Test
	public void listPagesOnAndOpensJob() throws Exception {
		openList();
		// Position 1 because the header view takes outer position 0, and it must match the first
		// job.
		View row = dl.getAdapter().getView(1, null, dl);
		assertEquals(jobs().get(0).getName(), ((TextView) row.findViewById(R.id.qzyg_list_item_name)).getText());
		// Each pass clicks the footer, the last outer position, and waits for the next page: 20 to
		// 40, then 40 to 52, a short page of 12 after which the footer is removed.
		for (int total : new int[] { 40, 52 }) {
			assertEquals(1, dl.getFooterViewsCount());
			dl.getAdapter().getView(dl.getAdapter().getCount() - 1, null, dl).performClick();
			assertTrue(TestServer.waitFor(() -> jobs().size() == total));
		}
		assertEquals(0, dl.getFooterViewsCount());
		// Fifty-two distinct ids across three pages means no page repeated a job.
		assertEquals(52, jobs().stream().map(Job::getId).distinct().count());
		// Outer position 3 is the third job (index 2) because of the header, which is why the
		// extra is compared with jobs().get(2).
		dl.performItemClick(null, 3, 3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(QzygInfoActivty.class.getName(), next.getComponent().getClassName());
		assertEquals(jobs().get(2).getId(), next.getStringExtra("JOB_ID"));
	}

	/** 搜索面板：从字典选学历、填薪资上下限后只列出相符的岗位，再打开时学历已清空、不再按它查；无相符时显示重试提示 */
	@Test
	public void searchFiltersByDictionaryAndWage() throws Exception {
		openList();
		Dialog search = openSearch();
		pick(search, R.id.qzyg_search_edu, "本科");
		assertEquals("本科", ((EditText) search.findViewById(R.id.qzyg_search_edu)).getText().toString());
		search(search, "3000", "4000");
		assertEquals("配菜员 食品包装工 安全员", names());

		// Reopening shows the wage kept but education cleared. The same wage search then returns a
		// full page of 20 instead of three rows, so education is no longer applied.
		search = openSearch();
		assertEquals("3000", ((EditText) search.findViewById(R.id.qzyg_search_moneylow)).getText().toString());
		assertEquals("", ((EditText) search.findViewById(R.id.qzyg_search_edu)).getText().toString());
		search(search, "3000", "4000");
		assertEquals(20, jobs().size());
		search = openSearch();
		// A high lower bound with an empty upper bound matches nothing, so the search ends on the
		// retry text.
		search(search, "9000", "");
		TextView retry = (TextView) activity.findViewById(R.id.result_tv);
		assertEquals("查询数据为空，请点击重试！", retry.getText().toString());
	}

	/** 字典取不到时关闭等待框并提示加载失败 */
	@Test
	public void failedDictionaryIsTold() throws Exception {
		openList();
		// Dictionary rows in the server data are changed in place: each row whose dic is
		// DicAccommodation gets another key, so the field clicked below finds no dictionary.
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : TestServer.server.data.rows("qzygDics"))
			if (t.optString("dic").equals("DicAccommodation"))
				rows.add(t.put("dic", "-"));
		// The finally block puts the key back on the same objects, because later tests read the
		// same server data.
		try {
			openSearch().findViewById(R.id.qzyg_search_zx).performClick();
			assertTrue(TestServer.waitFor(() -> "数据加载失败,请重试!".equals(ShadowToast.getTextOfLatestToast())));
			// The latest dialog, the waiting dialog, must be closed rather than left showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			for (JSONObject t : rows)
				t.put("dic", "DicAccommodation");
		}
	}

	/** 岗位详情：岗位各项、学历名称（由字典换算）和单位联系方式；无此岗位时显示重试提示 */
	@Test
	public void jobDetailShowsContactAndEducation() throws Exception {
		// Built directly with a JOB_ID extra, without going through the list; id 1 must exist in
		// the server data.
		QzygInfoActivty info = Robolectric.buildActivity(QzygInfoActivty.class,
				new Intent().putExtra("JOB_ID", "1")).setup().get();
		// Both education and contact person must be non-empty before any text is read, since each
		// is filled only after its data arrives.
		assertTrue(TestServer.waitFor(() -> text(info, R.id.qzyg_gwinfo_edu).length() > 0
				&& text(info, R.id.qzyg_gwinfo_person).length() > 0));
		// Fields are joined with | so a single assertion shows every mismatch at once.
		assertEquals("蔬菜种植员|3000-4500|重庆巴南生态农业有限公司|1年|6人(其中男3人女3人)|高中",
				String.join("|", text(info, R.id.qzyg_gwinfo_name), text(info, R.id.qzyg_gwinfo_money),
						text(info, R.id.qzyg_gwinfo_gs), text(info, R.id.qzyg_gwinfo_jy),
						text(info, R.id.qzyg_gwinfo_rs), text(info, R.id.qzyg_gwinfo_edu)));
		assertEquals("陈伟|023-66220001|023-66220101|hr@bnny.example.cn|重庆市巴南区界石镇农业园区1号",
				String.join("|", text(info, R.id.qzyg_gwinfo_person), text(info, R.id.qzyg_gwinfo_phone),
						text(info, R.id.qzyg_gwinfo_fax), text(info, R.id.qzyg_gwinfo_email),
						text(info, R.id.qzyg_gwinfo_address)));

		QzygInfoActivty none = Robolectric.buildActivity(QzygInfoActivty.class,
				new Intent().putExtra("JOB_ID", "999")).setup().get();
		// An id with no job ends on the retry text instead of the detail fields.
		assertTrue(TestServer.waitFor(() -> none.findViewById(R.id.result_tv).getVisibility() == View.VISIBLE));
		assertEquals("查询数据为空，请点击重试！", text(none, R.id.result_tv));
	}

	/**
	 * Reads a view's text as a String, and throws ClassCastException if the id is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
