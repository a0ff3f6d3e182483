/*
 * Fragment for signing in an account with a code sent by text message to a phone, for when no
 * password is remembered. The code button checks the account length and the phone format and a
 * stored request count, then fetches the code on a background thread and posts the outcome to the
 * injected Handler as -10 (success) or -11 (message text in obj). The login button requires the
 * phone to match the one used for the last code request, then starts the login on another thread
 * with the same Handler. setHandler and setShared must be called before either button is used.
 * Each button stays disabled while its request runs until doResetAcceptYzmBtn or doResetLoginBtn
 * is called, and doClosedDialog dismisses the progress dialog.
 */
package cn.brirador.cqpsp.helpor;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.utils.DesLockHelper;
import cn.brirador.cqpsp.utils.IDCardUtils;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.ShowLoginHelpor;
import cn.brirador.cqpsp.utils.StringUtils;
import cn.brirador.cqpsp.views.ClearEditText;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ShowDyjyLoginUnRemPwdFragment extends Fragment {
	/**
	 * Holds the most recently shown progress dialog; each new request overwrites it, so
	 * doClosedDialog dismisses only the latest one.
	 */
	private ProgressDialog dialog = null;
	private TextView djy_btn_login, djy_login_yzm_btn;
	private EditText djy_login_password, djy_login_phone;
	private ClearEditText djy_login_account;
	private SharedPreferences shared;
	/**
	 * phoneStr keeps the phone number of the last code request, and doLoginEvent compares the
	 * typed phone against it.
	 */
	private String accountStr, passwordStr, phoneStr, yzmStr;
	private Handler handler;
	/**
	 * Holds the trimmed, decrypted code from the last successful request; it is cleared before
	 * each request and on reset, and login starts only when it is non-empty.
	 */
	private List<String> yzmList;
	/**
	 * isStartLoadFlag becomes true at the first onResume; isRestartLoad marks an account that was
	 * set before then and still has to be shown.
	 */
	private boolean isStartLoadFlag = false, isRestartLoad = false;
	private IDCardUtils idCardUtils;
	
	/**
	 * Code request count, read from SharedPreferences on every resume, or 0 when no
	 * SharedPreferences was given.
	 */
	private int getYzmTimes;

	public ShowDyjyLoginUnRemPwdFragment() {
		super();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setShared(SharedPreferences shared) {
		this.shared = shared;
	}
	
	/**
	 * Before the first onResume the views may not exist yet, so the text is stored and written to
	 * the account field in onResume instead.
	 */
	public void setAccountStr(String accountStr){
		this.accountStr = accountStr;		
		if(isStartLoadFlag){
			isRestartLoad = false;
			doSetAccountShow();
		}else{
			isRestartLoad = true;
		}
	}
	

	private void doSetAccountShow(){
		djy_login_account.setText(this.accountStr);		
		isRestartLoad = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dyjy_show_login_un_remember, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		djy_login_account = (ClearEditText) view
				.findViewById(R.id.djy_login_account);
		djy_login_password = (EditText) view
				.findViewById(R.id.djy_login_password);
		djy_login_phone = (EditText) view.findViewById(R.id.djy_login_phone);
		djy_login_yzm_btn = (TextView) view.findViewById(R.id.djy_login_yzm_btn);
		djy_login_yzm_btn.setEnabled(true);
		djy_login_yzm_btn.setOnClickListener(listener);

		djy_btn_login = (TextView) view.findViewById(R.id.djy_btn_login);
		djy_btn_login.setEnabled(true);
		djy_btn_login.setOnClickListener(listener);

		// yzmList is only created here, so doReseatEvent and both button handlers need the view to
		// have been created first.
		yzmList = new ArrayList<String>();
		
		doAddUserAccountEvent();
	}
	@Override
	public void onResume() {
		super.onResume();
		isStartLoadFlag = true;
		if(isRestartLoad){
			doSetAccountShow();
		}
		if(shared!=null){
			getYzmTimes = this.shared.getInt(ShowFlagHelper.FLAG_LOGIN_GET_PASSWORD_TIME, 0);
		}else{
			getYzmTimes = 0 ;
		}
	}

	private void doAcceptYzmEvent() {
		// Disabled at once to block repeat taps; every rejection path below re-enables it, while a
		// started request leaves it disabled.
		djy_login_yzm_btn.setEnabled(false);
		phoneStr = getEditTextStr(djy_login_phone);
		accountStr = getEditTextStr(djy_login_account);
		// Accounts shorter than 14 characters are turned away with a dialog saying only member
		// accounts can recover a password here.
		if(accountStr.length()<14){
			ShowFlagHelper.doColsedDialog(getActivity(), "提示",
					"目前支持党员用户忘记密码通过此方法找回，管理用请登录PC端查看您绑定账号的密码！", null);
			djy_login_yzm_btn.setEnabled(true);
		}else{
			if (StringUtils.empty(phoneStr) || phoneStr.length() != 11) {
				ShowFlagHelper.doColsedDialog(getActivity(), "提示",
						"您输入的手机号不正确，请输入正确的手机号码！", null);
				djy_login_yzm_btn.setEnabled(true);
			}else{
				// Accepts 11 digits starting with 1 and a second digit 3–9, e.g. "13812345678"
				// matches but "12812345678" does not.
				Pattern p = Pattern
						.compile("1[3-9][0-9]{9}");
				boolean isPhoneNo = p.matcher(phoneStr).matches();
				if(!isPhoneNo){
					ShowFlagHelper.doColsedDialog(getActivity(), "提示",
							"您输入的手机号码格式不正确，请输入的正确的手机号码", null);
					djy_login_yzm_btn.setEnabled(true);
				}else{
					// Blocks the request once the stored count exceeds 5, e.g. at 6.
					if(getYzmTimes>5){
						ShowFlagHelper.doColsedDialog(getActivity(), "提示",
								"您的手机免费获取验证码的次数多于5次，不能再次免费获取验证码！请联系管理员获取！", null);
						djy_login_yzm_btn.setEnabled(true);
					}else{
						yzmList.clear();
						dialog = ProgressDialog.show(getActivity(), "",
								"获取短信验证码中，请等待...");
						new Thread() {
							public void run() {
								// Runs off the UI thread, so the result goes back only through
								// handler messages.
								String result = ShowLoginHelpor.getInstalls(shared)
										.getLoginRandomStr(accountStr, phoneStr);	
								yzmStr = DesLockHelper.decryptString(result);
								// An empty decrypted result is reported as a network problem.
								if (StringUtils.empty(yzmStr)) {
									Message msg = new Message();
									msg.what= -11;
									msg.obj="网络不顺畅，请稍后重试！";									
									handler.sendMessage(msg);
								} else if(yzmStr.contains("-1:")){
									Message msg = new Message();
									msg.what= -11;
									// The server message follows the "-1:" marker, e.g. "-1:abc"
									// yields "abc".
									msg.obj=yzmStr.substring(yzmStr.indexOf("-1:") + 3);									
									handler.sendMessage(msg);
								}else {
									yzmList.add(yzmStr.trim());
									handler.sendEmptyMessage(-10);
								}
							};
						}.start();
					}
				}
			}
		}
	}
	
	private void doLoginEvent() {
		// Disabled while validating; each failure re-enables it, and a started login leaves it
		// disabled.
		djy_btn_login.setEnabled(false);
		accountStr = getEditTextStr(djy_login_account);
		if (StringUtils.empty(accountStr)) {
			ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请输入您的账号！",
					null);
			djy_btn_login.setEnabled(true);
		}else if(accountStr.length()<=11){
			ShowFlagHelper.doColsedDialog(getActivity(), "提示",
					"目前支持党员用户忘记密码通过此方法找回，管理员请登录PC端查看您绑定账号的密码！", null);
			djy_btn_login.setEnabled(true);
		}else {

			String phone = getEditTextStr(djy_login_phone);
			String inputYzmStr = djy_login_password.getText().toString().replace(" ","");

			if (StringUtils.empty(phone)) {
				djy_btn_login.setEnabled(true);
				ShowFlagHelper.doColsedDialog(getActivity(), "提示",
						"您输入的手机号不正确，请输入正确的手机号码！", null);
				return;
			}else if(!phone.equals(phoneStr)){
				djy_btn_login.setEnabled(true);
				ShowFlagHelper.doColsedDialog(getActivity(), "提示",
						"您输入的手机号与获取验证码的手机号不一致，请输入正确的手机号码！", null);
				return;
			}

			// The typed code is sent to the server as entered; the only local condition is that
			// some code has been received.
			if (StringUtils.notEmpty(inputYzmStr) && !yzmList.isEmpty()) {
				dialog = ProgressDialog.show(getActivity(), "", "登录中...");
				new Thread() {
					public void run() {
						// The final true argument and the handler are passed unchanged; the
						// outcome comes back through the handler.
						ShowLoginHelpor.getInstalls(shared).doLoginPMByEnter(
								handler, accountStr, inputYzmStr, true);
					};
				}.start();
			} else if (StringUtils.empty(yzmStr)) {
				ShowFlagHelper.doColsedDialog(getActivity(), "提示",
						"请先通过免费获取该账号密码的短信，再试！", null);
				djy_btn_login.setEnabled(true);
			} else {
				ShowFlagHelper.doColsedDialog(getActivity(), "提示",
						"输入的短信获取的账号密码不正确，请输入手机收到的短信中该账号密码！", null);
				djy_btn_login.setEnabled(true);
			}
		}
	}

	/**
	 * Clears the account, phone and code fields and forgets any received code, so a later login
	 * must request a new code.
	 */
	public void doReseatEvent() {
		accountStr = "";
		phoneStr = "";
		passwordStr = "";
		yzmStr = "";
		yzmList.clear();
		djy_login_account.setText(accountStr);
		djy_login_password.setText(passwordStr);
		djy_login_phone.setText(phoneStr);
	}

	/**
	 * 返回输入框中去掉空格后的内容
	 * @param editText
	 * @return
	 */
	private String getEditTextStr(EditText editText) {
		// Removes every space, e.g. " 138 1234 5678 " becomes "13812345678".
		String results = editText.getText().toString().replace(" ","");
		if(!StringUtils.empty(results)){
			results = results.replace(" ", "");
		}
		return results;
	}

	/**
	 * Shared by both buttons and dispatched on view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.djy_btn_login:
				doLoginEvent();
				break;
			case R.id.djy_login_yzm_btn:
				doAcceptYzmEvent();
				break;
			}
		}

	};

	/**
	 * When the account field loses focus, a 15- or 18-character entry is checked as an ID card
	 * number; other lengths are not checked.
	 */
	private void doAddUserAccountEvent() {
		idCardUtils = new IDCardUtils();
		djy_login_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {
					accountStr = getEditTextStr(djy_login_account);
					if (StringUtils.notEmpty(accountStr)) {
						if(accountStr.length() == 18){
							String erro;
							try {
								erro = idCardUtils.IDCardValidate(accountStr);
								// IDCardValidate returns an error message; a non-empty one is
								// shown in a dialog that also receives the handler.
								if (!"".equals(erro)) {
									ShowFlagHelper.doColsedDialog(
											getActivity(), "提示", erro, handler);
								}
							} catch (ParseException e) {
								erro = "验证失败！请输入正确的身份证号码！";
								ShowFlagHelper.doColsedDialog(getActivity(),
										"提示", erro, handler);
							}
						}else if(accountStr.length() == 15){
							String erro;
							try {
								erro = idCardUtils.IDCardValidate(accountStr);
								if (!"".equals(erro)) {
									ShowFlagHelper.doColsedDialog(
											getActivity(), "提示", erro, handler);
								}
							} catch (ParseException e) {
								erro = "验证失败！请输入正确的身份证号码！";
								ShowFlagHelper.doColsedDialog(getActivity(),
										"提示", erro, handler);
								e.printStackTrace();
							}
						}
					}
				}
			}

		});
	}

	public void doClosedDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * invalidate forces a redraw so the enabled state appears at once.
	 */
	public void doResetAcceptYzmBtn() {
		djy_login_yzm_btn.setEnabled(true);
		djy_login_yzm_btn.invalidate();
	}
	public void doResetLoginBtn(){
		djy_btn_login.setEnabled(true);
		djy_btn_login.invalidate();
	}
}
