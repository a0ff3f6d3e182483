/*
 * Settings menu: four entries open other screens or start tasks, and a label shows the installed
 * version. Cache clearing and the update check each show a progress dialog, do their work on a
 * background thread and post a code to handler. The handler closes the dialog and shows the
 * result. The dialog field is shared, so handler always acts on the most recently created progress
 * dialog.
 */
package cn.brirador.cqpsp.actions.set;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.update.MyPackageManager;
import cn.brirador.cqpsp.update.UpdateAPP;
import cn.brirador.cqpsp.utils.ShowFlagHelper;

import java.io.File;

/**
 * @Describe:界面设置
 */
public class ShowDyjySettingViewActivity extends ShowModelPMStudyActivity {
	private Context context = this;
	private ProgressDialog dialog;
	private UpdateAPP updateAPP;
	private TextView qgpt_setting_reflush;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_setting_main_view);
		initView();
		addEvent();
	}
	private void initView(){
		doSetTitleBar(true, getString(R.string.setting_title),false);
		qgpt_setting_reflush = (TextView) findViewById(R.id.setting_reflush);
		String version = MyPackageManager.getLocalVerCode(context);
		// If the version string is "2.1", the label reads "检查版本更新 (V2.1)".
		qgpt_setting_reflush.setText("检查版本更新 (V" + version +")");
	}
	private void addEvent(){
		findViewById(R.id.setting_xtxx).setOnClickListener(listener);
		findViewById(R.id.setting_clearn).setOnClickListener(listener);
		findViewById(R.id.settting_yjfk).setOnClickListener(listener);
		findViewById(R.id.setting_gy).setOnClickListener(listener);
		qgpt_setting_reflush.setOnClickListener(listener);
		
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_xtxx://系统消息
				startActivity(new Intent(context,ShowDyjySetRecodeActivity.class));
				break;
			case R.id.setting_clearn://清除缓存
				doClearCache();
				break;
			case R.id.setting_reflush://检测APP更新
				doReflushApply();
				break;
			case R.id.settting_yjfk://意见反馈
				startActivity(new Intent(context,ShowDyjySetAdviceActivity.class));
				break;
			case R.id.setting_gy://关于
				startActivity(new Intent(context,ShowDyjySetAboutActivity.class));
				break;
			}
		}
	};
	
	
	/**
	 * 检查是否有新版本的APP
	 */
	private void doReflushApply(){
		dialog = ProgressDialog.show(context, "", "检测更新中，请等待...");
		// updateAPP is kept in a field because handler later calls updateOldApp on this same
		// instance once the check succeeds.
		updateAPP = new UpdateAPP(context);
		new Thread() {
			public void run() {
				
				try {
					// A true result posts -200, so handler starts the update. A false result posts
					// -201, meaning the app is already the latest version. Any exception, network
					// failures included, posts -12.
					if (updateAPP.isUpdateApp("-1")) {
						handler.sendEmptyMessage(-200);
					} else {
						handler.sendEmptyMessage(-201);
					}
				} catch (Exception e1) {
					handler.sendEmptyMessage(-12);
				} 
			}
		}.start();
	}
	
	/**
	 * 清除缓存
	 */
	private void doClearCache(){
		dialog = ProgressDialog.show(context, "", "清理缓存中，请等待...");
		new Thread() {
			public void run() {
				// The cutoff is the current time, so almost every entry under this
				// external-storage folder qualifies for deletion.
				String cacheFile = Environment.getExternalStorageDirectory() + "/cqdjy/dyjyceach/";
				clearCacheFolder(new File(cacheFile), System.currentTimeMillis());
				// Code 1 is posted 1500 ms after the walk ends, so the progress dialog stays up at
				// least that long after deletion. The deleted count is not shown to the user.
				handler.sendEmptyMessageDelayed(1,1500);
			}
		}.start();
	}
	/**
	 * Recursive delete of entries last modified before cutoffTime, in milliseconds. Returns the
	 * number of entries deleted, counting nested ones. A missing or non-directory dir returns 0.
	 */
	private int clearCacheFolder(File dir,long cutoffTime){
		
		int deletedFiles = 0;
		try {
			if (dir != null && dir.isDirectory()) {
				for (File child : dir.listFiles()) {
					// The children of a subdirectory are handled first, so by the time the
					// subdirectory itself is tested it may be empty. File.delete removes a
					// directory only when it is empty, so a directory that still holds newer files
					// is kept and not counted.
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child,cutoffTime);
					}
					if (child.lastModified() < cutoffTime) {
						if (child.delete())
						{
							deletedFiles++;
							
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deletedFiles;
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Code 0 is accepted and ignored, and any code not listed here is dropped silently.
			if (msg.what == 0) {
				
			}else if (msg.what == 1) {
				dialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", "系统缓存文件已经清理完成！", null);
			}
			else if (msg.what == -201) {
				dialog.cancel();
				ShowFlagHelper.doColsedDialog(context, "更新提示", "该版本已经为最新版本", null);
			}else if (msg.what == -200) {
				dialog.cancel();
				updateAPP.updateOldApp();
			}else if (msg.what == -12) {
				dialog.cancel();
				ShowFlagHelper.doColsedDialog(context, "更新提示", "检测更新时网络出现了异常，请检测网络！", null);
			}

		}
	};
}
