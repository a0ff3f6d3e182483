/*
 * Robolectric tests cover login and account handling against TestServer, whose start() in setUp
 * returns the SharedPreferences holding the app's login state. Each test builds the login or
 * password activity directly, types into its fields, clicks, and waits through TestServer.waitFor
 * for a result dialog or for the activity to finish. clickForMsg skips progress dialogs so that
 * only the answer is read. The home activity is opened on its My tab to compare the visible menu
 * for each role. Server rows in users and smsCodes are read to get SMS codes and to put back a
 * changed password.
 */
package cn.brirador.cqpsp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowDyjyHomeMainActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyLoginMainActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetRemendActivity;
import cn.brirador.cqpsp.utils.DesLockHelper;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.ShowLoginHelpor;

/** 登录与账号：登录页、忘记密码（短信密码）、我的页菜单、修改密码、切换账户与退出 */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {
	/**
	 * Member identity numbers used as accounts.
	 */
	private static final String P01 = "500113198503120111", P02 = "500113199007250130", P03 = "500113197811020150",
			P06 = "500113198202150210";
	/**
	 * Every role-dependent My-tab entry; menu lists the visible ones by resource entry name.
	 */
	private static final int[] MENU = { R.id.settring_grxx, R.id.setting_zd_notice, R.id.setting_zd_send_message,
			R.id.setting_zd_course, R.id.setting_zd_study_recode, R.id.setting_zd_manager, R.id.setting_zd_record,
			R.id.seting_yjfk_manager };
	/**
	 * Preferences from TestServer.start, read for the stored ids, the counters and the login-out
	 * flag.
	 */
	private SharedPreferences shared;

	@Before
	public void setUp() throws Exception {
		shared = TestServer.start();
	}

	/**
	 * Puts text into the EditText with the given id.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Runs all main-looper work that is due now.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点击后等待新弹出的提示框（非进度框），返回其内容 */
	private static String clickForMsg(Activity a, int id) throws InterruptedException {
		// The wait passes only when a newer dialog appears that is not a ProgressDialog, so a
		// loading spinner shown first is skipped before the latest dialog is read as an
		// AlertDialog.
		int n = ShadowDialog.getShownDialogs().size();
		a.findViewById(id).performClick();
		assertTrue(TestServer.waitFor(() -> {
			List<Dialog> l = ShadowDialog.getShownDialogs();
			return l.size() > n && !(l.get(l.size() - 1) instanceof ProgressDialog);
		}));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return String.valueOf(shadowOf(d).getMessage());
	}

	/** 在登录页输入账号密码登录，等待登录页关闭 */
	private static void login(String account, String pwd) throws InterruptedException {
		// Each call builds a new login page, and the wait fails the test if the login is refused.
		ShowDyjyLoginMainActivity a = Robolectric.buildActivity(ShowDyjyLoginMainActivity.class).setup().get();
		type(a, R.id.djy_login_account, account);
		type(a, R.id.djy_login_password, pwd);
		a.findViewById(R.id.djy_btn_login).performClick();
		assertTrue(TestServer.waitFor(a::isFinishing));
	}

	/**
	 * Gives the login name text followed by the visible entry names, for a member "<name>
	 * [settring_grxx, setting_zd_course, setting_zd_study_recode]".
	 */
	private static String menu(Activity home) {
		List<String> shown = new ArrayList<String>();
		for (int id : MENU)
			if (home.findViewById(id).getVisibility() == View.VISIBLE)
				shown.add(home.getResources().getResourceEntryName(id));
		return ((TextView) home.findViewById(R.id.setting_login_name)).getText() + " " + shown;
	}

	/**
	 * Sets up the image loader, builds the home activity, taps the My tab and settles the main
	 * looper.
	 */
	private static ActivityController<ShowDyjyHomeMainActivity> homeOnMyTab() {
		TestServer.initImageLoader();
		ActivityController<ShowDyjyHomeMainActivity> home = Robolectric.buildActivity(ShowDyjyHomeMainActivity.class).setup();
		home.get().findViewById(R.id.dyjy_home_wd).performClick();
		idle();
		return home;
	}

	/** 单位管理员、站点管理员、党员各自登录后，我的页显示该角色的名称与菜单；换账号时切换次数加一 */
	@Test
	public void eachRoleLogsInAndSeesItsMenu() throws Exception {
		ActivityController<ShowDyjyHomeMainActivity> home = homeOnMyTab();
		Activity h = home.get();
		// Nobody is logged in yet, so the logged-in layout is hidden.
		assertEquals(View.GONE, h.findViewById(R.id.show_setting_login_layout).getVisibility());
		String[][] cases = {
				{ "13800000001", "巴南区\n管理员   陈立 [setting_zd_send_message, setting_zd_manager, setting_zd_record, seting_yjfk_manager]" },
				{ "13800000002", "马王坪社区站点\n管理员    刘敏 [setting_zd_notice, setting_zd_manager]" },
				{ P01, "马王坪社区第一党支部\n党员    张华 [settring_grxx, setting_zd_course, setting_zd_study_recode]" } };
		for (String[] c : cases) {
			login(c[0], "123456");
			// Cycling pause and resume lets the open home screen show the new login, which the
			// next checks need.
			home.pause().resume();
			assertEquals(View.VISIBLE, h.findViewById(R.id.show_setting_login_layout).getVisibility());
			assertEquals(c[1], menu(h));
		}
		// The last login was P01, so user p01 and site s01 are stored.
		assertEquals("p01s01", shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "") + shared.getString(ShowFlagHelper.FLAG_LOGIN_ZD_ID, ""));
		// Three logins make two account changes: the first login does not count, and each later
		// change adds one.
		assertEquals(2, shared.getInt(ShowFlagHelper.FLAG_LOGIN_TIME, 0));
	}

	/** 错误密码（掩码显示的已存账号）与不存在的账号显示服务端原因且不登录；切换账号过多时账号栏被锁 */
	@Test
	public void refusalsShowServerReasonAndLockHolds() throws Exception {
		shared.edit().putString(ShowFlagHelper.FLAG_LOGIN_USER_ACCOUNT, P02).commit();
		ShowDyjyLoginMainActivity a = Robolectric.buildActivity(ShowDyjyLoginMainActivity.class).setup().get();
		// The stored account shows its first six and last four of 18 characters, with *** between
		// them.
		assertEquals("500113***0130", ((EditText) a.findViewById(R.id.djy_login_account)).getText().toString());
		type(a, R.id.djy_login_password, "wrong");
		// A wrong password, an unknown manager phone and an unknown identity number each show the
		// server's own reason.
		assertEquals("密码不正确，请重新输入！", clickForMsg(a, R.id.djy_btn_login));
		type(a, R.id.djy_login_account, "13899999999");
		assertEquals("该管理员账号不存在！", clickForMsg(a, R.id.djy_btn_login));
		type(a, R.id.djy_login_account, "500113198001010000");
		assertEquals("该身份证号对应的党员不存在！", clickForMsg(a, R.id.djy_btn_login));
		assertFalse(a.isFinishing());
		// The user is still logged out after the refusals.
		assertTrue(shared.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true));

		// With the switch count at 51, the login page opens locked, with a dialog and a disabled
		// account field.
		shared.edit().putInt(ShowFlagHelper.FLAG_LOGIN_TIME, 51).commit();
		ShowDyjyLoginMainActivity b = Robolectric.buildActivity(ShowDyjyLoginMainActivity.class).setup().get();
		assertEquals("该手机应用多次切换账号已经被锁，请卸载后重新安装！", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
		assertFalse(b.findViewById(R.id.djy_login_account).isEnabled());
	}

	/**
	 * Opens the login page and switches it to forgot-password mode.
	 */
	private static ShowDyjyLoginMainActivity forgotPassword() {
		ShowDyjyLoginMainActivity a = Robolectric.buildActivity(ShowDyjyLoginMainActivity.class).setup().get();
		a.findViewById(R.id.djy_login_un_remember_pwd).performClick();
		idle();
		return a;
	}

	/** 服务端发给该账号的最后一条短信密码 */
	private static String smsCode(String account) {
		// Keeps overwriting code so that the last matching row wins; the result is null when the
		// account has no row.
		String code = null;
		for (JSONObject s : TestServer.server.data.rows("smsCodes"))
			if (s.optString("account").equals(account))
				code = s.optString("code");
		return code;
	}

	/** 忘记密码：党员获取短信密码（计次），用收到的密码登录 */
	@Test
	public void smsCodeLogin() throws Exception {
		shared.edit().putString(ShowFlagHelper.FLAG_LOGIN_USER_ACCOUNT, P03).commit();
		ShowDyjyLoginMainActivity a = forgotPassword();
		// Forgot-password mode shows the stored account unmasked.
		assertEquals(P03, ((EditText) a.findViewById(R.id.djy_login_account)).getText().toString());
		type(a, R.id.djy_login_phone, "13900000013");
		// The first request leaves four free ones, and the local counter becomes 1.
		assertTrue(clickForMsg(a, R.id.djy_login_yzm_btn).contains("还能免费获取密码 4 次"));
		assertEquals(1, shared.getInt(ShowFlagHelper.FLAG_LOGIN_GET_PASSWORD_TIME, 0));
		type(a, R.id.djy_login_password, smsCode(P03));
		a.findViewById(R.id.djy_btn_login).performClick();
		assertTrue(TestServer.waitFor(a::isFinishing));
		assertEquals("p03", shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, ""));
		assertFalse(shared.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true));
	}

	/** 短信密码：19 号段的非绑定手机显示服务端原因，应答不含密码，输错密码由服务端拒绝，获取次数超过上限后不再请求 */
	@Test
	public void smsRefusalsAndRequestCap() throws Exception {
		shared.edit().putString(ShowFlagHelper.FLAG_LOGIN_USER_ACCOUNT, P02).commit();
		ShowDyjyLoginMainActivity a = forgotPassword();
		type(a, R.id.djy_login_phone, "19900000019");
		assertEquals("获取验证码失败！该手机号不是该党员绑定的手机号！", clickForMsg(a, R.id.djy_login_yzm_btn));
		type(a, R.id.djy_login_phone, "13900000012");
		clickForMsg(a, R.id.djy_login_yzm_btn);
		// Asks the login helper again and decrypts its reply with DesLockHelper; the reply must
		// not contain the code stored on the server.
		String reply = DesLockHelper.decryptString(ShowLoginHelpor.getInstalls(shared).getLoginRandomStr(P02, "13900000012"));
		assertFalse(reply.contains(smsCode(P02)));
		// A code with an extra leading x is refused by the server, and the page stays open.
		type(a, R.id.djy_login_password, "x" + smsCode(P02));
		assertTrue(clickForMsg(a, R.id.djy_btn_login).startsWith("输入的短信获取的账号密码不正确"));
		assertFalse(a.isFinishing());
		// After a request the code button stays disabled until 5 seconds of main-looper time have
		// passed.
		assertFalse(a.findViewById(R.id.djy_login_yzm_btn).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(a.findViewById(R.id.djy_login_yzm_btn).isEnabled());

		// With the counter at 6 the page shows the "more than 5" message, and the smsCodes row
		// count does not change.
		shared.edit().putInt(ShowFlagHelper.FLAG_LOGIN_GET_PASSWORD_TIME, 6).commit();
		ShowDyjyLoginMainActivity b = forgotPassword();
		type(b, R.id.djy_login_phone, "13900000012");
		int sent = TestServer.server.data.rows("smsCodes").size();
		b.findViewById(R.id.djy_login_yzm_btn).performClick();
		// Lets pending work finish before the latest dialog is read.
		TestServer.settle();
		assertTrue(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("多于5次"));
		assertEquals(sent, TestServer.server.data.rows("smsCodes").size());
	}

	/** 修改密码后旧密码失效、新密码可登录（最后恢复原密码） */
	@Test
	public void passwordChangeThenLoginWithNew() throws Exception {
		// Keeps the server row so that the finally block can restore the password.
		JSONObject user = TestServer.server.data.find("users", "id", "p06");
		// A short new password that differs between runs.
		String pwd = "n" + System.nanoTime() % 100000;
		try {
			login(P06, "123456");
			ShowDyjySetRemendActivity r = Robolectric.buildActivity(ShowDyjySetRemendActivity.class).setup().get();
			type(r, R.id.djy_login_old_pwd, "123456");
			type(r, R.id.djy_login_new_pwd, pwd);
			type(r, R.id.djy_login_re_new_pwd, pwd);
			assertEquals("修改密码成功！请记住您设置的密码，密码为: " + pwd, clickForMsg(r, R.id.djy_btn_sure));
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(r.isFinishing());

			// A new login page with only the old password typed is refused.
			ShowDyjyLoginMainActivity a = Robolectric.buildActivity(ShowDyjyLoginMainActivity.class).setup().get();
			type(a, R.id.djy_login_password, "123456");
			assertEquals("密码不正确，请重新输入！", clickForMsg(a, R.id.djy_btn_login));
			// Clearing the stored user id makes the p06 check below depend on the new login alone.
			shared.edit().putString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "").commit();
			login(P06, pwd);
			assertEquals("p06", shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, ""));
		} finally {
			// Restores the server password whatever happens, so other tests can still log in with
			// 123456.
			user.put("pwd", "123456");
		}
	}

	/** 修改密码：原密码错误显示服务端原因，两次新密码不一致不提交 */
	@Test
	public void passwordChangeRefusals() throws Exception {
		login(P06, "123456");
		ShowDyjySetRemendActivity r = Robolectric.buildActivity(ShowDyjySetRemendActivity.class).setup().get();
		type(r, R.id.djy_login_old_pwd, "bad");
		type(r, R.id.djy_login_new_pwd, "abc");
		type(r, R.id.djy_login_re_new_pwd, "abd");
		// Different new passwords give the confirm-password message; once they match, the server
		// refuses the wrong old password.
		assertEquals("确定密码不正确！", clickForMsg(r, R.id.djy_btn_sure));
		type(r, R.id.djy_login_re_new_pwd, "abc");
		assertEquals("修改密码失败！原密码不正确！", clickForMsg(r, R.id.djy_btn_sure));
		// The server password is unchanged and the button can be pressed again.
		assertEquals("123456", TestServer.server.data.find("users", "id", "p06").optString("pwd"));
		assertTrue(r.findViewById(R.id.djy_btn_sure).isEnabled());
	}

	/** 我的页：已登录时切换账户（退出并打开登录页，登录另一账号后显示其菜单），退出当前账号 */
	@Test
	public void switchAccountAndLogout() throws Exception {
		login("13800000018", "123456");
		ActivityController<ShowDyjyHomeMainActivity> home = homeOnMyTab();
		ShowDyjyHomeMainActivity h = home.get();
		// While logged in, this layout asks to switch account; confirming sets the login-out flag
		// and starts the login page.
		h.findViewById(R.id.setting_login_layout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shared.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, false));
		Intent next = shadowOf(h).getNextStartedActivity();
		assertEquals(ShowDyjyLoginMainActivity.class.getName(), next.getComponent().getClassName());
		ShowDyjyLoginMainActivity a = Robolectric.buildActivity(ShowDyjyLoginMainActivity.class, next).setup().get();
		// The login page opens with the previous account filled in.
		assertEquals("13800000018", ((EditText) a.findViewById(R.id.djy_login_account)).getText().toString());
		type(a, R.id.djy_login_account, "13800000001");
		type(a, R.id.djy_login_password, "123456");
		a.findViewById(R.id.djy_btn_login).performClick();
		assertTrue(TestServer.waitFor(a::isFinishing));
		home.pause().resume();
		assertTrue(menu(h).startsWith("巴南区\n管理员   陈立"));

		h.findViewById(R.id.setting_exit_account).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Exit also sets the login-out flag, after which the logged-out layout shows and the same
		// layout opens the login page directly.
		idle();
		assertTrue(shared.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, false));
		assertEquals(View.GONE, h.findViewById(R.id.show_setting_login_layout).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.show_setting_normal_layout).getVisibility());
		h.findViewById(R.id.setting_login_layout).performClick();
		assertEquals(ShowDyjyLoginMainActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}
}
