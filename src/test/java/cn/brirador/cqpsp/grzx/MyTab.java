/*
 * Helpers shared by the "my" page tests. login stores the preferences in a static field, and menu
 * hosts the page fragment with those preferences, clicks an item and opens the started activity.
 * Later screens are opened with next or open, and each is waited on until its loading view is
 * swapped out. The list and dialog helpers read rows, load more rows and capture newly shown alert
 * dialogs.
 */
package cn.brirador.cqpsp.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.grzx.ShowDyjySettingMainFragment;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowLoginHelpor;
import cn.brirador.cqpsp.utils.WebServiceHelpor;

/** 我的页各测试共用：按角色登录，点我的页菜单，打开页面并等它加载完，读列表与提示框 */
final class MyTab {
	/**
	 * Set by login and read by menu, so login must run first in each test.
	 */
	static SharedPreferences shared;

	/** 用种子账号（密码 123456）经 ShowLoginHelpor 登录 */
	static void login(String account) throws Exception {
		shared = TestServer.start();
		// Gives the singleton data helper a WebServiceHelpor built from the preferences that now
		// hold the test server address.
		ShowDataApplyHelpor.getInstall(shared).webServiceHelpor = new WebServiceHelpor(shared);
		// A one-element array lets the anonymous handler write a value that the wait lambda can
		// read.
		final int[] what = { 0 };
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				what[0] = m.what;
			}
		};
		// 11-character accounts take the manager login and all others the party-member login, as
		// in the other login helper.
		if (account.length() == 11)
			ShowLoginHelpor.getInstalls(shared).doLoginByManager(h, account, "123456");
		else
			ShowLoginHelpor.getInstalls(shared).doLoginPMByEnter(h, account, "123456", false);
		// Succeeds only while the last message received has what -30. A later message overwrites
		// the value.
		assertTrue(TestServer.waitFor(() -> what[0] == -30));
	}

	/** 在我的页点菜单 id（须对当前角色可见），打开它启动的页面 */
	static Activity menu(int id) throws Exception {
		// A bare FragmentActivity is enough to host the page fragment.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ShowDyjySettingMainFragment f = new ShowDyjySettingMainFragment();
		// The preferences are handed over before the fragment is added, because its views are
		// built during the transaction.
		f.setShared(shared);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the commit now, so the menu views exist before findViewById.
		host.getSupportFragmentManager().executePendingTransactions();
		View item = host.findViewById(id);
		// A menu item hidden for the current role fails here instead of receiving a click that
		// does nothing.
		assertEquals(View.VISIBLE, item.getVisibility());
		item.performClick();
		return next(host, null);
	}

	/** 打开 from 启动的下一个页面（cls 不为空时核对页面类），等它加载完 */
	static Activity next(Activity from, Class<?> cls) throws Exception {
		// Reading the next started intent removes it from the shadow's queue, so each start can be
		// taken only once.
		Intent in = shadowOf(from).getNextStartedActivity();
		if (cls != null)
			assertEquals(cls.getName(), in.getComponent().getClassName());
		return open(in);
	}

	@SuppressWarnings("unchecked")
	static Activity open(Intent in) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(in.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, in).setup().get();
		loaded(a);
		return a;
	}

	/** 等页面的加载视图换回内容 */
	static void loaded(Activity a) throws Exception {
		// Pages without this view have nothing to wait for and return at once.
		ViewSwitcher vs = (ViewSwitcher) a.findViewById(R.id.viewSwitcher);
		if (vs != null)
			assertTrue(TestServer.waitFor(() -> vs.getDisplayedChild() == 0));
	}

	/** 列表背后页面自己的适配器（去掉头尾行） */
	static Adapter rows(Activity a, int listId) {
		Adapter ad = ((ListView) a.findViewById(listId)).getAdapter();
		// Header and footer rows make ListView wrap the page's adapter, so the wrapped one is
		// returned to count only real rows.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** 点列表的“加载更多”尾行，等行数超过 n */
	static void more(Activity a, int listId, int n) throws Exception {
		ListView lv = (ListView) a.findViewById(listId);
		// The last position is the "load more" footer. Its view is built fresh and clicked to fire
		// its listener.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		// Passes once the page's own adapter holds more than n rows, for example an 11th row after
		// a page of 10.
		assertTrue(TestServer.waitFor(() -> rows(a, listId).getCount() > n));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 等一个新的提示框（不是进度框）出现，返回它 */
	static AlertDialog dialogAfter(int shown) throws Exception {
		assertTrue(TestServer.waitFor(() -> {
			List<Dialog> l = ShadowDialog.getShownDialogs();
			return l.size() > shown && !(l.get(l.size() - 1) instanceof ProgressDialog);
		}));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static int shown() {
		return ShadowDialog.getShownDialogs().size();
	}

	static String message(AlertDialog d) {
		// String.valueOf turns a missing message into the text "null" instead of throwing.
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** 点视图后等新的提示框，返回其内容 */
	static String clickForMsg(View v) throws Exception {
		// The count is taken before the click, so only a dialog opened by the click is returned.
		int n = shown();
		v.performClick();
		return message(dialogAfter(n));
	}
}
