/*
 * Login fragment. On resume it fills the account field from SharedPreferences, masking accounts
 * longer than 11 characters, and locks the field once more than 50 account changes are recorded.
 * When the account field loses focus, 15- or 18-character input is checked with IDCardUtils and
 * any error is shown in a dialog. On login it strips spaces, requires a password, shows a progress
 * dialog, and calls ShowLoginHelpor on a background thread. An 11-character account takes the
 * manager route; any other account takes the enter route, first swapping a still-masked account
 * for the saved one. The caller must supply the handler and preferences, and can dismiss the
 * progress dialog through doClosedDialog.
 */
package cn.brirador.cqpsp.helpor;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.utils.IDCardUtils;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.ShowLoginHelpor;
import cn.brirador.cqpsp.utils.StringUtils;
import cn.brirador.cqpsp.views.ClearEditText;

import java.text.ParseException;

/**
 * 登录页面
 */
public class ShowDyjyLoginEnterFragment extends Fragment {
	private ClearEditText djy_login_account;
	private EditText djy_login_password;
	private SharedPreferences shared;
	/**
	 * Read from preferences in onResume; values above 50 disable account editing.
	 */
	private int changeAccountTimes;
	
	/**
	 * accountStr is written by onResume, the focus listener, doLoginEvent and the login thread, so
	 * it holds whichever value was written last.
	 */
	private String accountStr,passwordStr;
	/**
	 * Kept so doClosedDialog can dismiss it from outside the fragment.
	 */
	private ProgressDialog dialog = null;
	private IDCardUtils idCardUtils; //身份证验证  
	
	
	/**
	 * Receives the login results, the dialog callbacks and the forgot-password message; the click
	 * listener dereferences it without a null check.
	 */
	private Handler handler;
	
	/**
	 * 外部调用的对象
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * 设置配置存储对象
	 * @param shared
	 */
	public void setShared(SharedPreferences shared) {
		// Must be set before onResume for the account to be filled in; the login thread also reads
		// it.
		this.shared = shared;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.dyjy_show_login_enter, container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		djy_login_account = (ClearEditText)view.findViewById(R.id.djy_login_account);
		djy_login_password = (EditText)view.findViewById(R.id.djy_login_password);
		view.findViewById(R.id.djy_btn_login).setOnClickListener(listener);
		view.findViewById(R.id.djy_login_un_remember_pwd).setOnClickListener(listener);
		// Runs after the account field is looked up, since the focus listener is attached to that
		// field.
		doAddUserAccountEvent();
	}
	/**
	 * 点击事件
	 */
	 private View.OnClickListener listener = new View.OnClickListener() {
		 public void onClick(View v) {
				switch (v.getId()) {
				case R.id.djy_login_un_remember_pwd:      //忘记口令事件
                    // Sends only the message code; the handler decides what to do with it.
                    handler.sendEmptyMessage(-33);					
					break;
				case R.id.djy_btn_login: //登录事件
					doLoginEvent();					
					break;                                                     
				}                  
			}
		};
	
	@Override
	public void onResume() {
		super.onResume();
		if(shared != null){
			//初始化用户名
			changeAccountTimes = shared.getInt(ShowFlagHelper.FLAG_LOGIN_TIME, 0);
			accountStr = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ACCOUNT, "");	
			
			if(!StringUtils.empty(accountStr)){
				// An account of 18 characters shows as its first 6, then "***", then its last 4,
				// which is 13 characters.
				if(accountStr.length() > 11){
					int len = accountStr.length();
					djy_login_account.setText(accountStr.substring(0,6)+"***"+accountStr.substring(len-4,len));
				}else{
					djy_login_account.setText(accountStr);
				}				
			}
			//切换账号次数过多时锁定账号输入
			if(changeAccountTimes > 50){
				ShowFlagHelper.doColsedDialog(getActivity(), "提示", "该手机应用多次切换账号已经被锁，请卸载后重新安装！", null);
				djy_login_account.setEnabled(false);
			}
		}
	}
	
	/**
	 * 进行登录事件
	 */
	private void doLoginEvent(){
		//用户名或工号
		accountStr = djy_login_account.getText().toString().replace(" ", "");
		//用户密码
		passwordStr = djy_login_password.getText().toString().replace(" ", "");
		// Only the password is checked; an empty account still reaches the login thread.
		if(StringUtils.empty(passwordStr)){
			ShowFlagHelper.doColsedDialog(getActivity(), "提示", "请输入您的密码！", null);
			return ;
		}
		
		//进行登录事件
		dialog = ProgressDialog.show(getActivity(), "", "正在登录中...");
		new Thread(){
			public void run() {
				// The masked form is 13 characters long, so it never takes the 11-character
				// manager route.
				if(accountStr.length() == 11){
					//通过管理界面登录
					ShowLoginHelpor.getInstalls(shared).doLoginByManager(handler,accountStr, passwordStr);					
				}else{
					// The masking "***" is still present when the user left the prefilled text
					// untouched, so the full saved account is used instead.
					if(accountStr.contains("***")){
						accountStr = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ACCOUNT, "");
					}
					//通过登录界面登录
					ShowLoginHelpor.getInstalls(shared).doLoginPMByEnter(handler, accountStr, passwordStr, false);
				}
			};
		}.start();
		
	}
	
	public void doClosedDialog(){
		// Null until the first login attempt creates the dialog.
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	/**
	 * id card验证操作
	 */
	private void doAddUserAccountEvent(){
		idCardUtils = new IDCardUtils(); //身份证验证  
		
		djy_login_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 当该控件失去焦点时调用 false   已获取焦点时调用true	
				if(!hasFocus){
					 accountStr = djy_login_account.getText().toString().replace(" ", "");
			            if(StringUtils.notEmpty(accountStr)){
			            	if (accountStr.length() == 18){
								String  erro = ""; //记录错误信息
								 
								/* 判断输入的身份证号码是否合法 */
								try {
									erro = idCardUtils.IDCardValidate(accountStr);
									// An empty result means the number passed; any other text is
									// the error message shown.
									if(!"".equals(erro)){
										ShowFlagHelper.doColsedDialog(getActivity(), "提示", erro, handler);
									}
								
								} catch (ParseException e) {
									// A parse failure is replaced with a generic message, shown
									// through the same dialog helper with the handler.
									erro = "验证失败！请输入正确的身份证号码！";
									ShowFlagHelper.doColsedDialog(getActivity(), "提示",erro,handler);
								}
													
							}else if(accountStr.length() == 15){
								 //若长度为15，则为15位身份证
								String  erro = ""; //记录错误信息
								 
								/* 判断输入的身份证号码是否合法 */
								try {
									erro = idCardUtils.IDCardValidate(accountStr);
									if(!"".equals(erro)){
										ShowFlagHelper.doColsedDialog(getActivity(), "提示", erro, handler);
									} 
								} catch (ParseException e) {
									erro = "验证失败！请输入正确的身份证号码！";
									ShowFlagHelper.doColsedDialog(getActivity(), "提示", erro, handler);
									e.printStackTrace();
								}
							}
			            }					
				}
			}
		});
	}

}
