/*
 * Tests the video search screen against TestServer by typing a keyword and triggering the search
 * with either the search button or the keyboard's search action. It installs the helper on
 * ShowDataApplyHelpor and reads results as the keys of the list rows. search waits for the
 * ViewSwitcher to show child 0 and returns those keys joined by spaces. tearDown restores a helper
 * built from the original preferences, because one test points it at a URL where nothing answers.
 */
package cn.brirador.cqpsp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowDyjyHomeSearchActivity;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.entry.ShowKeyValueEntry;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.WebServiceHelpor;

/** 视频搜索（ShowDyjyHomeSearchActivity） */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private ActivityController<ShowDyjyHomeSearchActivity> ctl;
	private ShowDyjyHomeSearchActivity a;
	private ListView list;
	private ViewSwitcher switcher;
	/**
	 * Kept so tearDown can rebuild the helper from the original preferences after a test has
	 * swapped them.
	 */
	private SharedPreferences shared;

	@Before
	public void setUp() throws Exception {
		shared = TestServer.start();
		ShowDataApplyHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared);
		ctl = Robolectric.buildActivity(ShowDyjyHomeSearchActivity.class).setup();
		a = ctl.get();
		list = (ListView) a.findViewById(R.id.listView);
		switcher = (ViewSwitcher) a.findViewById(R.id.viewSwitcher);
	}

	@After
	public void tearDown() {
		ctl.pause().stop().destroy();
		ShowDataApplyHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared);
	}

	/** 输入关键字并点搜索（或软键盘搜索键），等结果显示后返回各行的视频编号 */
	private String search(String key, boolean ime) throws Exception {
		EditText et = (EditText) a.findViewById(R.id.dyjy_home_search_edittext);
		et.setText(key);
		// Both trigger paths are used so the keyboard's search action is checked to behave like
		// the button.
		if (ime)
			et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		else
			a.findViewById(R.id.dyjy_home_search).performClick();
		// Child 0 is the result list; the test fails if waitFor never sees it shown.
		assertTrue(TestServer.waitFor(() -> switcher.getDisplayedChild() == 0));
		ListAdapter ad = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++)
			sb.append(((ShowKeyValueEntry) ad.getItem(i)).getKey()).append(' ');
		return sb.toString().trim();
	}

	/** 按关键字找到视频，点开一行进入其播放页；再搜索失败（服务不可达）后仍显示的行照样打开其视频 */
	@Test
	public void findsByKeywordAndOpensOne() throws Exception {
		assertEquals("v15 v13 v12", search("党员实用技术", false));
		// Row 1 of the result is v13, and its player intent uses ZBType db.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ZB_Video_small_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("v13 db", next.getStringExtra("vid") + " " + next.getStringExtra("ZBType"));
		// Separate preferences point the web service at port 1 on loopback, where no server is
		// expected, so the next search fails.
		SharedPreferences dead = RuntimeEnvironment.getApplication().getSharedPreferences("dead", Context.MODE_PRIVATE);
		dead.edit().putString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, "http://127.0.0.1:1/hywWebService.asmx").commit();
		ShowDataApplyHelpor.getInstall(dead).webServiceHelpor = new WebServiceHelpor(dead);
		// After the failed search the earlier three rows are still shown, and row 2 still opens
		// v12.
		assertEquals("v15 v13 v12", search("党史", false));
		list.performItemClick(null, 2, 2);
		assertEquals("v12", shadowOf(a).getNextStartedActivity().getStringExtra("vid"));
	}

	/** 关键字中的空格被去掉，软键盘搜索键同样搜索；无匹配时列表为空；空关键字清空结果 */
	@Test
	public void spacesRemovedNoMatchAndEmptyKeywordClears() throws Exception {
		// Spaces inside and around the keyword are removed, so " 党史 故事 " is searched as one word
		// and matches v06 and v05.
		assertEquals("v06 v05", search(" 党史 故事 ", true));
		// The nanoTime suffix keeps the keyword from matching any title, so the list must come
		// back empty.
		assertEquals("", search("不存在的视频" + System.nanoTime(), false));
		assertEquals("v06", search("长征", false));
		// A keyword of only spaces clears the result list and leaves the list child displayed.
		assertEquals("", search("  ", false));
		assertEquals(0, switcher.getDisplayedChild());
	}
}
