/*
 * Exercises the app update flow on three screens against the test server: the welcome screen's
 * start-up check, the settings check, and the version history. nextAlert waits for a new
 * non-progress dialog beyond a count taken before the action, so a test records the shown-dialog
 * count first and then clicks. Tests that change the server's version rows or the stored service
 * URL undo it in finally blocks, so later tests see the original data.
 */
package cn.brirador.cqpsp.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowPartMemberWelcomeActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetRecodeActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySettingViewActivity;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import hywws.WsData;

/** 应用更新：启动时检查更新、下载并安装（服务器版本不更新时停在欢迎页见 app.StartHomeTest），设置中检查版本更新，系统消息中的版本历史（安装版本为 1.0） */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	/**
	 * Preferences returned by TestServer.start; the server-down test rewrites its service URL.
	 */
	private SharedPreferences shared;

	@Before
	public void setUp() throws Exception {
		shared = TestServer.start();
	}

	/** 等待新弹出的提示框（非进度框） */
	private static AlertDialog nextAlert(int shownBefore) throws InterruptedException {
		// A progress dialog shown during the request would otherwise count as new, so only a later
		// non-progress dialog ends the wait.
		assertTrue(TestServer.waitFor(() -> {
			List<Dialog> l = ShadowDialog.getShownDialogs();
			return l.size() > shownBefore && !(l.get(l.size() - 1) instanceof ProgressDialog);
		}));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** 服务器上临时加一个非强制的最新版本（用后删除） */
	private static JSONObject addNewest(String version) {
		// The TimePK far ahead makes this row the newest. The settings test relies on it to give a
		// prompt that can be put off.
		JSONObject v = WsData.obj("version", version, "TimePK", "2099-01-01 10:00:00", "Rarmik", "测试$版本",
				"VerUrl", "/files/cqpsp.apk", "isHowPM", "0");
		TestServer.server.data.add("versions", v);
		return v;
	}

	/** 启动时服务器有新版本（强制）：提示更新且不能取消，确认后下载更新包并发出安装意图，平台让它离开应用 */
	@Test
	public void startOffersNewerVersionDownloadsAndInstalls() throws Exception {
		Activity a = Robolectric.buildActivity(ShowPartMemberWelcomeActivity.class).setup().get();
		// 0 because no dialog has been shown yet in this new activity.
		AlertDialog d = nextAlert(0);
		assertEquals("发现新版本 V1.2", String.valueOf(shadowOf(d).getTitle()));
		assertTrue(String.valueOf(shadowOf(d).getMessage()).startsWith("发布日期: 2016-03-20\n新增找工作\n"));
		// A forced update hides the negative button and cannot be cancelled, so confirming is the
		// only way on.
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(d).isCancelable());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda store the intent it found for the lines after the
		// wait.
		Intent[] next = new Intent[1];
		assertTrue(TestServer.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, next[0].getAction());
		assertEquals("application/vnd.android.package-archive", next[0].getType());
		File apk = new File(next[0].getData().getPath());
		// The downloaded file has the same length as the file the server serves, and the next line
		// rules out both being empty.
		assertEquals(new File(TestServer.server.data.dir, "files/cqpsp.apk").length(), apk.length());
		assertTrue(apk.length() > 0);
		assertTrue(a.isFinishing());
		// 平台对应用的目标版本的检查：目标 24 起，把 file: 地址交给别的应用会使应用退出
		if (a.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N)
			StrictMode.enableDeathOnFileUriExposure();
		// prepareToLeaveProcess runs the platform's file-URI check. StrictMode is turned off again
		// in finally so later tests are unaffected.
		try {
			next[0].prepareToLeaveProcess(a);
		} finally {
			StrictMode.disableDeathOnFileUriExposure();
		}
	}

	/** 启动时服务器不通：提示网络异常，关闭提示后退出 */
	@Test
	public void startWithServerDownSaysNetworkFailed() throws Exception {
		int port;
		// Binding port 0 gets a free port, and closing the socket frees it, so nothing is
		// listening there when the app connects.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		shared.edit().putString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, "http://127.0.0.1:" + port + "/hywWebService.asmx").commit();
		try {
			Activity a = Robolectric.buildActivity(ShowPartMemberWelcomeActivity.class).setup().get();
			AlertDialog d = nextAlert(0);
			assertEquals("检测更新时网络出现了异常，请检测网络！", String.valueOf(shadowOf(d).getMessage()));
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work queued by the click, including finishing the
			// activity.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(a.isFinishing());
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			// TestServer.start runs again as the restore step after the service URL preference was
			// changed.
			TestServer.start();
		}
	}

	/** 设置中检查版本更新：相同或更旧的版本为最新，多段的新版本（非强制）提示更新且可以稍后 */
	@Test
	public void settingsCheckComparesVersions() throws Exception {
		// Starts equal to the installed 1.0; the loop then also tries an older three-part version.
		JSONObject v = addNewest("1.0");
		try {
			Activity a = Robolectric.buildActivity(ShowDyjySettingViewActivity.class).setup().get();
			assertEquals("检查版本更新 (V1.0)", ((TextView) a.findViewById(R.id.setting_reflush)).getText().toString());
			// Each version is written into the same row object, so the next check reads it without
			// adding another row; same is passed as the message to name the failing case.
			for (String same : new String[] { "1.0", "0.9.9" }) {
				v.put("version", same);
				int n = ShadowDialog.getShownDialogs().size();
				a.findViewById(R.id.setting_reflush).performClick();
				assertEquals(same, "该版本已经为最新版本", String.valueOf(shadowOf(nextAlert(n)).getMessage()));
			}
			// 1.0.1 has more parts than 1.0 yet is newer, so the comparison must handle different
			// part counts.
			v.put("version", "1.0.1");
			int n = ShadowDialog.getShownDialogs().size();
			a.findViewById(R.id.setting_reflush).performClick();
			AlertDialog d = nextAlert(n);
			assertEquals("发现新版本 V1.0.1", String.valueOf(shadowOf(d).getTitle()));
			assertEquals("以后再说", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// settle runs pending work after the dismissal, and then no download has started.
			TestServer.settle();
			assertFalse(d.isShowing());
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally {
			// The added row is removed so other tests see only the original versions.
			TestServer.server.data.remove("versions", v);
		}
	}

	/** 系统消息：显示安装版本，按新到旧列出服务器上的版本 */
	@Test
	public void versionHistoryListsServerVersions() throws Exception {
		Activity a = Robolectric.buildActivity(ShowDyjySetRecodeActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listView);
		// More than one item means the header plus at least one version row.
		assertTrue(TestServer.waitFor(() -> lv.getAdapter().getCount() > 1));
		// WsData.newest gives the expected newest-first order by TimePK. The shown codes skip
		// outer position 0, which is the header.
		List<JSONObject> rows = WsData.newest(TestServer.server.data.rows("versions"), "TimePK");
		String[] expected = new String[rows.size()], shown = new String[lv.getAdapter().getCount() - 1];
		for (int i = 0; i < rows.size(); i++)
			expected[i] = rows.get(i).optString("version");
		for (int i = 0; i < shown.length; i++)
			shown[i] = ((Version) lv.getAdapter().getItem(i + 1)).getVersionCode();
		assertArrayEquals(expected, shown);
		assertEquals("当前版本: 1.0", ((TextView) a.findViewById(R.id.app_version_default)).getText().toString());
		// The wrapped adapter's position 0 is the newest version, which in the data is 1.2.
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		assertEquals("版本号：1.2", ((TextView) row.findViewById(R.id.djy_setting_record_version)).getText().toString());
		assertEquals("新增找工作\n优化学习记录\n修复已知问题", ((TextView) row.findViewById(R.id.djy_setting_record_content)).getText().toString());
		assertEquals("更新于 2016-03-20", ((TextView) row.findViewById(R.id.djy_setting_record_date)).getText().toString());
	}
}
