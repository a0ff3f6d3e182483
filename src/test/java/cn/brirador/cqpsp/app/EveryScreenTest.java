/*
 * Opens every activity in the manifest, in groups by login role, under one stand-alone test. Each
 * group is created together and waited on until the new worker threads end, then every page is
 * checked as not finishing and torn down. An uncaught-exception hook collects failures from any
 * thread. Finally the set of opened class names must equal the set the manifest declares.
 */
package cn.brirador.cqpsp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.ShowDyjyHomeMainActivity;
import cn.brirador.cqpsp.actions.ShowDyjyHomeSearchActivity;
import cn.brirador.cqpsp.actions.ShowPartMemberWelcomeActivity;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.actions.fwyy.BMFW_webview;
import cn.brirador.cqpsp.actions.fwyy.QzygInfoActivty;
import cn.brirador.cqpsp.actions.fwyy.ShowQzygMainActivity;
import cn.brirador.cqpsp.actions.fwyy.Show_dyjy_fwyy_zbyg_listActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyGrxxActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyLoginMainActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyPesonLearnRecordActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyScActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdAdviceManagerActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdManagerActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdNoticeActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdOldCourseListActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdRecordActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdSendMessageActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyPersonCourseActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyYjCourseZdCListActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdAdviceDetailsActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdBasicInforActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdCourseRecordActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdListActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdNoticeDetialsActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdSendMsgListActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetAboutActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetAdviceActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetRecodeActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetRemendActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySettingViewActivity;
import cn.brirador.cqpsp.actions.spdb.dyjy_spdb_qgkj_Activity;
import cn.brirador.cqpsp.actions.tjxx.Showdyjy_tjxx_spgd_Activity;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.ShowLoginHelpor;

/** 清单中的每个 Activity 都能带着调用方给的附加数据打开，不缺资源 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenTest {
	/**
	 * Class names of every activity opened across all groups, compared with the manifest set at
	 * the end.
	 */
	private final TreeSet<String> opened = new TreeSet<String>();
	/**
	 * Synchronized because the uncaught-exception handler adds to it from background threads.
	 */
	private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());

	/** 清单中的每个 Activity 按未登录、党员、站点管理员、单位管理员分组，带调用方给的附加数据打开：主线程与后台线程均无异常，页面未关闭 */
	@Test
	public void everyManifestActivityOpens() throws Exception {
		SharedPreferences shared = TestServer.start();
		TestServer.initImageLoader();
		// The old handler is saved and restored in finally, so later tests get the default
		// behaviour back even if an assertion fails.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Catches exceptions that would otherwise only kill a worker thread without failing the
		// test.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// The first group runs without any login. The same video screen is opened three times,
			// with three different ZBType values.
			open(in(ShowPartMemberWelcomeActivity.class), in(ShowDyjyHomeMainActivity.class),
					in(ShowDyjyHomeSearchActivity.class), in(ShowDyjyLoginMainActivity.class),
					in(ShowQzygMainActivity.class), in(Show_dyjy_fwyy_zbyg_listActivity.class),
					in(ShowDyjySetAboutActivity.class), in(ShowDyjySetRecodeActivity.class),
					in(ShowDyjySetRemendActivity.class), in(ShowDyjySettingViewActivity.class),
					in(ZB_Video_small_Activity.class).putExtra("ZBType", "db").putExtra("vid", "v01"),
					in(ZB_Video_small_Activity.class).putExtra("ZBType", "qgyjzb").putExtra("vid", ""),
					in(ZB_Video_small_Activity.class).putExtra("ZBType", "dyjyzb").putExtra("vid", ""),
					in(Showdyjy_tjxx_spgd_Activity.class).putExtra("fcode", "").putExtra("lm_type", "tj")
							.putExtra("title", "推荐视频"),
					in(dyjy_spdb_qgkj_Activity.class).putExtra("fcode", "m_002").putExtra("lm_type", "")
							.putExtra("lm_title", "全国课件"),
					in(dyjy_spdb_qgkj_Activity.class).putExtra("fcode", "m_").putExtra("lm_type", "dyxx")
							.putExtra("lm_title", "党员课件"),
					in(QzygInfoActivty.class).putExtra("JOB_ID", "1"),
					in(BMFW_webview.class).putExtra("URL", "http://www.cqagri.gov.cn/marketSta/Default.aspx")
							.putExtra("title", "农产品市场行情"));

			// An 18-character account goes through the party-member login path in login.
			login(shared, "500113198503120111");
			// The site id that the login stored in preferences is passed to the pages that need
			// one, with an empty string if none was stored.
			String zd = shared.getString(ShowFlagHelper.FLAG_LOGIN_ZD_ID, "");
			open(in(ShowDyjyPersonCourseActivity.class).putExtra("FLAG_ZD_ID", zd), in(ShowDyjyGrxxActivity.class),
					in(ShowDyjyPesonLearnRecordActivity.class), in(ShowDyjyScActivity.class),
					in(ShowDyjySetAdviceActivity.class));

			// An 11-character account takes the manager login path.
			login(shared, "13800000002");
			zd = shared.getString(ShowFlagHelper.FLAG_LOGIN_ZD_ID, "");
			open(in(ShowDyjyZdBasicInforActivity.class).putExtra("FLAG_ZD_ID", zd), in(ShowDyjyZdNoticeActivity.class),
					in(ShowDyjyZdOldCourseListActivity.class).putExtra("FLAG_ZD_ID", zd),
					in(ShowDyjyZdCourseRecordActivity.class).putExtra("FLAG_ZD_COURSE_ID", "k01"),
					in(ShowDyjyZdNoticeDetialsActivity.class).putExtra("FLAG_ENTRY_ID", "1")
							.putExtra("FLAG_ENTRY_IS_READ", "1"));

			login(shared, "13800000001");
			List<Intent> list = new ArrayList<Intent>();
			// Builds five intents for positions 0 to 4. Position 1 opens
			// ShowDyjyYjCourseZdCListActivity and the other four open ShowDyjyZdListActivity, all
			// with the same org, month and count extras.
			for (int position = 0; position < 5; position++)
				list.add(in(position == 1 ? ShowDyjyYjCourseZdCListActivity.class : ShowDyjyZdListActivity.class)
						.putExtra("FLAG_CHOICE_POSITION", position).putExtra("FLAG_CHOICE_ORG_ID", "1861")
						.putExtra("FLAG_CHOICE_ORG_NAME", "李家沱街道").putExtra("FLAG_CHOICE_YEAR2MONTH", "2016-4")
						.putExtra("FLAG_CHOICE_DATA_COUNT", "10"));
			Collections.addAll(list, in(ShowDyjyZdSendMsgListActivity.class), in(ShowDyjyZdManagerActivity.class),
					in(ShowDyjyZdRecordActivity.class), in(ShowDyjyZdAdviceManagerActivity.class),
					in(ShowDyjyZdSendMessageActivity.class),
					in(ShowDyjyZdNoticeDetialsActivity.class).putExtra("FLAG_ENTRY_ID", "1")
							.putExtra("FLAG_ENTRY_IS_READ", "1").putExtra("FLAG_CAN_REMEND_TAG", true),
					in(ShowDyjyZdAdviceDetailsActivity.class).putExtra("FLAG_ADVICE_ID", "1"));
			open(list.toArray(new Intent[0]));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// Comparing with the string "[]" makes a failure print the collected exceptions.
		assertEquals("[]", crashes.toString());
		TreeSet<String> declared = new TreeSet<String>();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities)
			declared.add(info.name);
		// Equality fails both when a declared activity was never opened and when an opened class
		// is missing from the manifest.
		assertEquals(declared, opened);
	}

	/**
	 * Builds an explicit intent, so open can recover the class from its component.
	 */
	private static Intent in(Class<? extends Activity> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** 同时打开各 Activity，等后台加载结束，确认都未关闭，然后关闭它们 */
	@SuppressWarnings("unchecked")
	private void open(Intent... intents) throws Exception {
		// A snapshot of the live threads taken before the pages start, so only threads the pages
		// create are waited on.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		List<ActivityController<? extends Activity>> list = new ArrayList<ActivityController<? extends Activity>>();
		for (Intent in : intents)
			list.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(in.getComponent().getClassName()), in).setup());
		// Waits until no thread is alive that is new since the snapshot and has a default
		// "Thread-" name. It fails after about 10 seconds.
		assertTrue(TestServer.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Thread-") && !before.contains(t))));
		// Lets the results that the finished threads posted reach the pages before they are
		// checked.
		TestServer.settle();
		for (ActivityController<? extends Activity> c : list) {
			// The class name is the assertion message, so a failure names the page that closed
			// itself.
			assertFalse(c.get().getClass().getName(), c.get().isFinishing());
			opened.add(c.get().getClass().getName());
			// Tears each page down, so its work does not carry over into the next group.
			c.pause().stop().destroy();
		}
	}

	/**
	 * Routes an 11-character account to the manager login and any other length to the party-member
	 * login. It then waits until the account appears in preferences.
	 */
	private static void login(SharedPreferences shared, String account) throws Exception {
		Handler handler = new Handler(Looper.getMainLooper());
		if (account.length() == 11)
			ShowLoginHelpor.getInstalls(shared).doLoginByManager(handler, account, "123456");
		else
			ShowLoginHelpor.getInstalls(shared).doLoginPMByEnter(handler, account, "123456", false);
		assertTrue(TestServer.waitFor(() -> account.equals(shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ACCOUNT, ""))));
	}
}
