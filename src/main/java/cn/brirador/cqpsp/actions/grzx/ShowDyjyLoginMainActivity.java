/*
 * Hosts the login screen by placing a sign-in fragment in the content container, then swapping in
 * a forgot-password fragment when message -33 arrives. Both fragments get the shared preferences
 * and this Handler, and report back through message codes. The Handler turns each code into dialog
 * closes, button resets, prompts or finish(). A count of password requests is loaded from
 * preferences at start, then incremented and saved on each successful request.
 */
package cn.brirador.cqpsp.actions.grzx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.helpor.ShowDyjyLoginEnterFragment;
import cn.brirador.cqpsp.helpor.ShowDyjyLoginUnRemPwdFragment;
import cn.brirador.cqpsp.utils.ShowFlagHelper;

/**
 * 功能： 登陆
 */
public class ShowDyjyLoginMainActivity extends ShowModelPMStudyActivity {

	private Context context = this;
	private ShowDyjyLoginEnterFragment enterFragment;
	private ShowDyjyLoginUnRemPwdFragment unRePwdFragment;
	private FragmentManager manager;
	/**
	 * Number of password requests made so far. It is loaded in addEvent and saved again on every
	 * -10 message.
	 */
	private int getYzmTimes;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {

				// arg1 picks whose progress dialog to close: -1 for the forgot-password fragment,
				// -3 for the sign-in fragment.
				if (msg.arg1 == -1) {
					unRePwdFragment.doClosedDialog();
					unRePwdFragment.doResetLoginBtn();
				} else if (msg.arg1 == -3) {
					enterFragment.doClosedDialog();
				}

				doColsedDialog(context, "提示", msg.obj.toString(), null);
			} else if (msg.what == -10) {

				unRePwdFragment.doClosedDialog();

				SharedPreferences.Editor editor = shared.edit();
				// Pre-increment makes the saved value include this request, e.g. stored 2 becomes
				// 3, and the prompt then shows 5 - 3 = 2 remaining.
				editor.putInt(ShowFlagHelper.FLAG_LOGIN_GET_PASSWORD_TIME, ++getYzmTimes);
				editor.commit();
				doColsedDialog(context, "提示", "该账号的密码稍后会以短信形式发送到您的手机上，请注意查收！该手机还能免费获取密码 " + (5 - getYzmTimes) + " 次,请注意！",
						null);
				// After five seconds, -14 re-enables the get-code button, so requests cannot be
				// repeated at once.
				handler.sendEmptyMessageDelayed(-14, 5000);

			} else if (msg.what == -14) {
				unRePwdFragment.doResetAcceptYzmBtn();
			} else if (msg.what == -11) {
				unRePwdFragment.doClosedDialog();
				doColsedDialog(context, "提示", "获取验证码失败！" + msg.obj.toString(), null);
				// On failure the button is re-enabled at once instead of after the delay.
				handler.sendEmptyMessage(-14);
			} else if (msg.what == -20) {
				unRePwdFragment.doClosedDialog();
				unRePwdFragment.doResetLoginBtn();

				finish();
			} else if (msg.what == -30) {
				enterFragment.doClosedDialog();
				finish();
			}
			// 跳转到忘记密码界面
			else if (msg.what == -33) {
				doChangeEnter2UnRemember();
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_login);

		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, "登录", false);
		manager = getSupportFragmentManager();
	}

	private void addEvent() {
		// Read before any fragment exists, so the count is set before a -10 message can increment
		// it.
		getYzmTimes = shared.getInt(ShowFlagHelper.FLAG_LOGIN_GET_PASSWORD_TIME, 0);

		doSetTitleBarName("登录");
		enterFragment = new ShowDyjyLoginEnterFragment();
		enterFragment.setShared(shared);
		enterFragment.setHandler(handler);
		FragmentTransaction ft = manager.beginTransaction();
		// The first fragment is added without a back stack entry, so Back from it leaves the
		// activity.
		ft.add(R.id.show_dyjy_login_content, enterFragment);
		ft.commit();
	}

	/**
	 * 跳转到忘记密码的界面
	 */
	private void doChangeEnter2UnRemember() {
		// Prefills the forgot-password form with the last stored account.
		String accountStr = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ACCOUNT, "");

		doSetTitleBarName("忘记密码");
		unRePwdFragment = new ShowDyjyLoginUnRemPwdFragment();
		unRePwdFragment.setAccountStr(accountStr);
		unRePwdFragment.setShared(shared);
		unRePwdFragment.setHandler(handler);
		FragmentTransaction ft = manager.beginTransaction();
		// The back stack entry lets Back return to the sign-in fragment.
		ft.replace(R.id.show_dyjy_login_content, unRePwdFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

}
