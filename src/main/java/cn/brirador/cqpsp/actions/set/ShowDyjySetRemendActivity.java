/*
 * Lets the user change their password: the confirm button checks the three inputs on the UI
 * thread, then a background thread calls ShowLoginHelpor's doUpdatePassword with this screen's
 * handler, and the handler turns the reply codes into dialogs. The fields oldPassword and
 * newPassword hold the submitted values, so the worker thread and the handler read the same ones.
 * The confirm button stays disabled from submission until a -1 or 0 reply arrives, so a second
 * request cannot start in the meantime.
 */
package cn.brirador.cqpsp.actions.set;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.utils.ShowLoginHelpor;
import cn.brirador.cqpsp.utils.StringUtils;

/**
 * @Describe:修改密码
 */
public class ShowDyjySetRemendActivity extends ShowModelPMStudyActivity {
	private Context context = this;
	private TextView djy_btn_sure;
	private EditText djy_login_old_pwd,djy_login_new_pwd,djy_login_re_new_pwd,djy_login_account;
	private int loginFlag = -1;
	private String oldPassword,newPassword,account;
	private ProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_setting_remend);
		initView();
		addEvent();
	}
	private void initView(){
		doSetTitleBar(true, getString(R.string.setting_remend),false);
		djy_login_account = (EditText) findViewById(R.id.djy_login_account);
		djy_login_old_pwd = (EditText) findViewById(R.id.djy_login_old_pwd);
		djy_login_new_pwd = (EditText) findViewById(R.id.djy_login_new_pwd);
		djy_login_re_new_pwd = (EditText) findViewById(R.id.djy_login_re_new_pwd);
		djy_btn_sure = (TextView) findViewById(R.id.djy_btn_sure);
		djy_login_account.setText(account);
	}
	private void addEvent(){
		djy_btn_sure.setOnClickListener(listener);
		findViewById(R.id.djy_btn_reset).setOnClickListener(listener);
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.djy_btn_reset:
				doResetEvent();
				break;
			case R.id.djy_btn_sure:
				doSubmitEvent();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The checks run in order and stop at the first failure: an empty old password, then an empty
	 * new password, then a confirmation that differs from the new one. Spaces are stripped before
	 * each test, so "a b" and "ab" count as a match.
	 */
	private void doSubmitEvent(){
		oldPassword = getEditTextStr(djy_login_old_pwd);
		if(StringUtils.empty(oldPassword)){
			doColsedDialog(context, "提示", "原密码正确，请输入您以前登录后设置的账号密码！", null);
		}else{
			newPassword = getEditTextStr(djy_login_new_pwd);
			if(StringUtils.empty(newPassword)){
				doColsedDialog(context, "提示", "新密码不能为空！", null);
			}else{
				String repassword = getEditTextStr(djy_login_re_new_pwd);
				if(!newPassword.equals(repassword)){
					doColsedDialog(context, "提示", "确定密码不正确！", null);
				}else{
					djy_btn_sure.setEnabled(false);
					dialog = ProgressDialog.show(context, "", "正在登录中，请稍等待...");
					new Thread() {
						@Override
						public void run() {
							// The result comes back through handler, which reads -1 as failure
							// with a reason in msg.obj and 0 as success.
							ShowLoginHelpor.getInstalls(shared).doUpdatePassword(handler, oldPassword, newPassword);
						}
					}.start();	
				}
			}
		}
		
	}
	private void doResetEvent(){
		djy_login_old_pwd.setText("");
		djy_login_new_pwd.setText("");
		djy_login_re_new_pwd.setText("");
	}
	private String getEditTextStr(EditText editText){
		// Removes every plain space wherever it occurs, so " ab c " becomes "abc"; other
		// whitespace, such as tabs, is kept.
		return editText.getText().toString().replace(" ", "");
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if (msg.what == -1){
				dialog.dismiss();
				// The failure text appends the string of msg.obj, so a -1 message must carry a
				// non-null obj.
				doColsedDialog(context, "提示", "修改密码失败！"+msg.obj.toString(), null);
				djy_btn_sure.setEnabled(true);
			}else if (msg.what == 0){
				dialog.dismiss();
				// The text repeats newPassword as it was stored at submission. Of the dialogs
				// here, only this one is given handler, and a -200 message finishes the activity.
				doColsedDialog(context, "提示", "修改密码成功！请记住您设置的密码，密码为: "+newPassword, handler);
				djy_btn_sure.setEnabled(true);
			}
			else if (msg.what == -200){
				finish();
		
			}
		}
	};

}
