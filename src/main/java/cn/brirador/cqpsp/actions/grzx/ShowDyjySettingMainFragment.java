/*
 * Runs a settings screen that switches between a logged-out layout and a logged-in layout, and
 * once logged in shows menu rows picked by the user's stored role. Login state, role, names and
 * site id are all read from the SharedPreferences passed in through setShared, and onResume
 * re-reads them through doReflushDataEvent. One shared click listener handles every row, mostly by
 * starting activities, and some rows first check the stored logged-out flag. Cache clearing and
 * update checks run on background threads that report back to the handler with message codes, and
 * the handler closes the progress dialog and shows the result on the thread that created it.
 */
package cn.brirador.cqpsp.actions.grzx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyPersonCourseActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdBasicInforActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdSendMsgListActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetAboutActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetAdviceActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetRecodeActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetRemendActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySettingViewActivity;
import cn.brirador.cqpsp.update.MyPackageManager;
import cn.brirador.cqpsp.update.UpdateAPP;
import cn.brirador.cqpsp.utils.ShowFlagHelper;

import java.io.File;

public class ShowDyjySettingMainFragment extends Fragment {
	private TextView qgpt_setting_reflush;
	private UpdateAPP updateAPP;
	private ProgressDialog dialog;
	private SharedPreferences shared;
	private View normalSetView,loginSetView;
	private Context context;
	private TextView setting_login_name;
	private TextView setting_zd_course;
	private View settring_grxx,setting_zd_notice,setting_zd_send_message,setting_zd_study_recode,setting_zd_manager,setting_zd_record,seting_yjfk_manager;
	private ImageView imageView;
	/**
	 * Role read from preferences in doReflushDataEvent; it stays -1 until the first refresh, and
	 * the site-manager row click compares it with 1.
	 */
	private int loginRoleFlag=-1;

	/**
	 * 管理Handler
	 */
	private Handler handler = new Handler() {
		// Code 1 ends cache clearing, and -200, -201 and -12 end an update check (update found,
		// already latest, check failed); each of these closes the dialog that the matching worker
		// start created. No code in this class posts -100 or -300; the handler is passed to
		// ShowFlagHelper.doSureDialog from the login and exit-account clicks.
		public void handleMessage(Message msg) {
			switch (msg.what) { // 显示对应页面的数据 以及报送对应的异常
			case 0:
				break;
			case 1:
				dialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", "系统缓存文件已经清理完成！", null);
				break;
			case -201:
				dialog.cancel();
				ShowFlagHelper.doColsedDialog(context, "更新提示",
						"该版本已经为最新版本", null);
				break;
			case -200:
				dialog.cancel();
				updateAPP.updateOldApp();
				break;
			case -1:
				break;
			case -12:
				dialog.cancel();
				ShowFlagHelper.doColsedDialog(context, "更新提示",
						"检测更新时网络出现了异常，请检测网络！", null);
				break;
			case -100:
				// Marks the account as logged out, shows the not-logged-in notice and swaps back
				// to the logged-out layout; the preference write is skipped if shared was never
				// set.
				if(shared!=null){
					Editor editor=shared.edit();
					editor.putBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true);
					editor.commit();
				}
				setting_login_name.setText(R.string.setting_un_login_notice);
				doShowContentView(false);
				break;
			case -101:
				break;
			case -300:
				// Marks the account as logged out and opens the login screen so another account
				// can sign in; this case needs shared to be set.
				shared.edit().putBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true).commit();
				startActivity(new Intent(context, ShowDyjyLoginMainActivity.class));
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is kept as the context for the dialogs, intents and update manager that the
		// handler and listener use later.
		context = getActivity();
		return inflater.inflate(
				R.layout.dyjy_show_setting_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 获取业务管理相关视图
		normalSetView=view.findViewById(R.id.show_setting_normal_layout);
		loginSetView=view.findViewById(R.id.show_setting_login_layout);
		settring_grxx=view.findViewById(R.id.settring_grxx);
		setting_zd_notice=view.findViewById(R.id.setting_zd_notice);
		setting_zd_send_message=view.findViewById(R.id.setting_zd_send_message);
		
		setting_zd_course=(TextView) view.findViewById(R.id.setting_zd_course);
		
		setting_zd_study_recode=view.findViewById(R.id.setting_zd_study_recode);
		setting_zd_manager=view.findViewById(R.id.setting_zd_manager);
		setting_zd_record=view.findViewById(R.id.setting_zd_record);
		seting_yjfk_manager=view.findViewById(R.id.seting_yjfk_manager);
		setting_login_name=(TextView) view.findViewById(R.id.setting_login_name);
		imageView=(ImageView) view.findViewById(R.id.setting_login);
		imageView.setOnClickListener(listener);
		view.findViewById(R.id.setting_login_layout).setOnClickListener(listener);
		// 获取基本业务视图
		qgpt_setting_reflush = (TextView) view.findViewById(R.id.setting_reflush);
		view.findViewById(R.id.setting_xtxx).setOnClickListener(listener);
		view.findViewById(R.id.setting_clearn).setOnClickListener(listener);
		view.findViewById(R.id.settting_yjfk).setOnClickListener(listener);
		view.findViewById(R.id.setting_gy).setOnClickListener(listener);
		qgpt_setting_reflush.setOnClickListener(listener);
		// 更新底部显示信息
		String version = MyPackageManager.getLocalVerCode(context);
		qgpt_setting_reflush.setText("检查版本更新" + " (V" + version + ")");
		settring_grxx.setOnClickListener(listener);
		setting_zd_notice.setOnClickListener(listener);
		setting_zd_send_message.setOnClickListener(listener);
		setting_zd_course.setOnClickListener(listener);
		setting_zd_study_recode.setOnClickListener(listener);
		setting_zd_manager.setOnClickListener(listener);
		setting_zd_record.setOnClickListener(listener);
		seting_yjfk_manager.setOnClickListener(listener);
		view.findViewById(R.id.setting_sc).setOnClickListener(listener);
		view.findViewById(R.id.setting_remend).setOnClickListener(listener);
		view.findViewById(R.id.setting_exit_account).setOnClickListener(listener);
		view.findViewById(R.id.setting_title).setOnClickListener(listener);
		// Starts in the logged-out layout; onResume runs after this and switches to the logged-in
		// layout if the preferences say so.
		doShowContentView(false);
	}
	/**
	 * 监听器
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every row registered in onViewCreated shares this listener and is told apart by view
			// id.
			switch (v.getId()) {
			case R.id.setting_login_layout:
			case R.id.setting_login:
			case R.id.setting_login_name:
				//判断是否登录，如未登录，跳转到登录页，如果已经登录，询问是切换账户还是注销登录
				boolean isLoginOuts=shared.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true);
				if(isLoginOuts){
					startActivity(new Intent(context, ShowDyjyLoginMainActivity.class));
				}else{
					//已经登录，询问切换账户还是注销退出
					ShowFlagHelper.doSureDialog(context, "提示", "您已经登录了，是否确需切换账户？若要退出登录进选择'退出当前账号'出口！", "切换账户", getString(R.string.dyjy_btn_resit), handler);
				}
				break;
			case R.id.setting_xtxx:
				startActivity(new Intent(context, ShowDyjySetRecodeActivity.class));
				break;
			case R.id.setting_clearn:
				doClearCache();
				break;
			case R.id.setting_reflush:
				// 检测系统版本更新，进行版本更新
				doReflushApply();
				break;
			case R.id.settting_yjfk:
				//判断是否登录，如果未登录，提示用户不给与提交意见内容
				boolean isLoginOutss=shared.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true);
				if(isLoginOutss){
					ShowFlagHelper.doColsedDialog(getActivity(), "提示", "您目前没有登录，您提交的反馈意见我们无法确定是否有意义，请登录！", null);
				}else{
					startActivity(new Intent(context, ShowDyjySetAdviceActivity.class));
				}
				break;
			case R.id.setting_gy:
				startActivity(new Intent(context, ShowDyjySetAboutActivity.class));
				break;
			case R.id.settring_grxx:
				startActivity(new Intent(context, ShowDyjyGrxxActivity.class));
				break;
			case R.id.setting_sc:
				//判断是否登录，如果未登录，不可查看我的收藏，如果登录了，则进入我的收藏
				boolean isLoginOut=shared.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true);
				if(isLoginOut){
					ShowFlagHelper.doColsedDialog(getActivity(), "提示", "您目前没有登录，无法查看您的收藏内容！", null);
				}else{
					startActivity(new Intent(context, ShowDyjyScActivity.class));
				}
				break;
			case R.id.setting_zd_send_message:
				startActivity(new Intent(context, ShowDyjyZdSendMsgListActivity.class));
				break;
			case R.id.setting_zd_notice:
				startActivity(new Intent(context, ShowDyjyZdNoticeActivity.class));
				break;
			case R.id.setting_remend:
				startActivity(new Intent(context, ShowDyjySetRemendActivity.class));
				break;
			case R.id.setting_zd_course:
				Intent zdcListIntent=new Intent(context,ShowDyjyPersonCourseActivity.class);
				// Passes the stored site id as FLAG_ZD_ID, or an empty string when none is stored.
				zdcListIntent.putExtra("FLAG_ZD_ID", shared.getString(ShowFlagHelper.FLAG_LOGIN_ZD_ID, ""));
				startActivity(zdcListIntent);
				break;
			case R.id.setting_zd_study_recode:
				startActivity(new Intent(context, ShowDyjyPesonLearnRecordActivity.class));
				break;
			case R.id.setting_zd_manager:
			// Uses the role cached at the last onResume rather than a fresh read; role 1 opens the
			// site's basic info for the stored site id, and every other role opens the site
			// manager screen.
			if(loginRoleFlag==1){
				// 查看站点基本信息
				Intent zdbIntent=new Intent(context,ShowDyjyZdBasicInforActivity.class);
				zdbIntent.putExtra("FLAG_ZD_ID", shared.getString(ShowFlagHelper.FLAG_LOGIN_ZD_ID, ""));
				startActivity(zdbIntent);
			}else{
				startActivity(new Intent(context, ShowDyjyZdManagerActivity.class));
			}
				break;
			case R.id.setting_zd_record:
				startActivity(new Intent(context, ShowDyjyZdRecordActivity.class));
				break;
			case R.id.seting_yjfk_manager:
				startActivity(new Intent(context, ShowDyjyZdAdviceManagerActivity.class));
				break;
			case R.id.setting_title:
				startActivity(new Intent(context, ShowDyjySettingViewActivity.class));
				break;
			case R.id.setting_exit_account:
				//询问是否退出当前账号
				ShowFlagHelper.doSureDialog(context,"提示", "确定退出当前用户账号？", handler);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads preferences each time the fragment resumes, so a login made in another activity
		// shows here without recreating the view.
		doReflushDataEvent();
	}
	
	/**
	 * 刷新数据事件
	 */
	private void doReflushDataEvent() {
		// Does nothing until setShared has been called, which leaves the layout set in
		// onViewCreated.
		if (shared != null) {
			// 判断已经登录
			loginRoleFlag = shared.getInt(ShowFlagHelper.FLAG_LOGIN_USER_ROLE_TAG, ShowFlagHelper.FLAG_LOGIN_ROLE_UN);
			boolean isLoginOut = shared.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true);
			// Logged in means the flag is false and the stored role is non-negative; for example,
			// flag false with role 2 falls to the last branch and shows the org name with 管理员.
			if (!isLoginOut && loginRoleFlag >= 0) {
				// 已经登录 显示用户登录界面内容
				doShowContentView(true);
				String userName = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_NAME, "");
				if (loginRoleFlag == 0) {
					// 获取用户中信息，显示内容
					String orgName = shared.getString(ShowFlagHelper.FLAG_LOGIN_ORG_NAME, "");
					// For org "A" and user "B", this shows A on the first line and 党员 followed by
					// B on the second.
					setting_login_name.setText(orgName + "\n党员    " + userName);
					
				} else if (loginRoleFlag == 1) {
					String zdName = shared.getString(ShowFlagHelper.FLAG_LOGIN_ZD_NAME, "");
					setting_login_name.setText(zdName + "站点\n管理员    " + userName);
				} else {
					String orgName = shared.getString(ShowFlagHelper.FLAG_LOGIN_ORG_NAME, "");
					setting_login_name.setText(orgName + "\n管理员   " + userName);
				}
			} else {
				doShowContentView(false);
			}
			// Runs in both branches, so row visibility follows the stored role; a role that
			// matches none of the three constants leaves the rows as they were.
			doShowingLoginFlag(loginRoleFlag);
		}
	}
	
	/**
	 * 显示登录还是未登录视图
	 * @param isLoginSetShowing 是否显示登录后的视图
	 */
	private void doShowContentView(boolean isLoginSetShowing){
		// Exactly one of the two layouts is visible after each call.
		if(isLoginSetShowing){
			normalSetView.setVisibility(View.GONE);
			loginSetView.setVisibility(View.VISIBLE);
		}else{
			//未登录
			normalSetView.setVisibility(View.VISIBLE);
			loginSetView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据加载的角色显示不同布局
	 */
	private void doShowingLoginFlag(int roleFlag){
		// Each branch sets all eight role rows, so rows from a previous role never stay visible;
		// only this first branch changes the course row's text.
		if(roleFlag==ShowFlagHelper.FLAG_LOGIN_ROLE_PM){
			//显示个人信息、学习课程与学习记录
			settring_grxx.setVisibility(View.VISIBLE);
			setting_zd_notice.setVisibility(View.GONE);
			setting_zd_send_message.setVisibility(View.GONE);
			setting_zd_course.setText("学习课程");
			setting_zd_course.setVisibility(View.VISIBLE);
			setting_zd_study_recode.setVisibility(View.VISIBLE);
			setting_zd_manager.setVisibility(View.GONE);
			setting_zd_record.setVisibility(View.GONE);
			seting_yjfk_manager.setVisibility(View.GONE);
		}else if(roleFlag==ShowFlagHelper.FLAG_LOGIN_ROLE_NORMAL){
			//显示站点通知与站点管理
			settring_grxx.setVisibility(View.GONE);
			setting_zd_notice.setVisibility(View.VISIBLE);
			setting_zd_send_message.setVisibility(View.GONE);
			setting_zd_course.setVisibility(View.GONE);
			setting_zd_study_recode.setVisibility(View.GONE);
			setting_zd_manager.setVisibility(View.VISIBLE);
			setting_zd_record.setVisibility(View.GONE);
			seting_yjfk_manager.setVisibility(View.GONE);
		}else if(roleFlag==ShowFlagHelper.FLAG_LOGIN_ROLE_MANAGER){
			//显示发送消息、站点管理、站点记录与意见反馈管理
			settring_grxx.setVisibility(View.GONE);
			setting_zd_notice.setVisibility(View.GONE);
			setting_zd_send_message.setVisibility(View.VISIBLE);
			setting_zd_course.setVisibility(View.GONE);
			setting_zd_study_recode.setVisibility(View.GONE);
			setting_zd_manager.setVisibility(View.VISIBLE);
			setting_zd_record.setVisibility(View.VISIBLE);
			seting_yjfk_manager.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 检测系统更新
	 */
	private void doReflushApply() {
		// 弹出等待框
		dialog = ProgressDialog.show(context, "", "检测更新中，请等待...");
		// 构造更新管理
		updateAPP = new UpdateAPP(context);

		// 用线程检测检测更新
		new Thread() {
			// Runs off the main thread and reports only through handler codes, because views and
			// dialogs must be touched on the handler's thread.
			public void run() {
				try {
					// 检测版本更新
					if (updateAPP.isUpdateApp("-1")) {
						handler.sendEmptyMessage(-200);
					} else {
						handler.sendEmptyMessage(-201);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(-12);
				}
			};
		}.start();
	}

	/**
	 * 清理缓存内容
	 */
	private void doClearCache() {
		// 弹出等待框
		dialog = ProgressDialog.show(context, "", "清理缓存中，请等待...");
		new Thread() {
			// After cleaning, message 1 is posted 1500 ms later, so the progress dialog stays up
			// at least that long before the done notice appears.
			public void run() {
				// The cutoff is taken when cleaning starts, so only entries last modified before
				// that moment are removed.
				clearCacheFolder(new File(Environment
						.getExternalStorageDirectory() + "/cqdjy/dyjyceach/"),
						System.currentTimeMillis());
				// 发送消息
				handler.sendEmptyMessageDelayed(1,1500);
			};
		}.start();
	}

	/**
	 * 递归清除缓存文件
	 * 
	 * @param dir 要清理的目录
	 * @param cutoffTime 时间戳，修改时间早于它的文件被删除
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(File dir, long cutoffTime) {
		// Counts each successful delete; for example, a folder holding two old files returns 2. A
		// subfolder is emptied first by recursion and is then deleted only if its own lastModified
		// is still before the cutoff.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// If listFiles returns null, the loop throws, the catch logs the exception, and
				// this call returns 0.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Recursing before the delete lets a directory be emptied first, since
						// File.delete removes only empty directories.
						deletedFiles += clearCacheFolder(child, cutoffTime);
					}
					if (child.lastModified() < cutoffTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	
	/**
	 * Must be called before any click that reads login preferences is handled; the listener reads
	 * shared without a null check, while doReflushDataEvent skips its work when shared is null.
	 */
	public void setShared(SharedPreferences shared) {
		this.shared = shared;
	}
}
