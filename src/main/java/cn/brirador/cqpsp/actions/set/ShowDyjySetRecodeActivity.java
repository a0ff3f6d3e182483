/*
 * Lists the version records for the user's organization under a header that shows the local
 * version code. addEvent switches the ViewSwitcher forward and fetches the list on a background
 * thread. Message 0 on the handler then loads the list into the adapter and switches back.
 */
package cn.brirador.cqpsp.actions.set;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.helpor.ShowDyjySettingRecordAdapter;
import cn.brirador.cqpsp.update.MyPackageManager;
import cn.brirador.cqpsp.update.Version;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;

import java.util.List;

/** 
 * 系统消息
 */
public class ShowDyjySetRecodeActivity extends ShowModelPMStudyActivity {

	private Context context = this;
	private ViewSwitcher viewSwitcher;
	private ListView listView;
	private ShowDyjySettingRecordAdapter adapter;
	private List<Version> list; // 版本列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_setting_recode);
		initView();
		addEvent();
	}

	/**
	 * 此方法是初始化 <br>
	 */
	private void initView() {
		doSetTitleBar(true, getString(R.string.setting_xtxx), false);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		listView = (ListView) findViewById(R.id.listView);
		View head = LayoutInflater.from(context).inflate(R.layout.dyjy_show_setting_recode_head, null);
		// The header is added before setAdapter, as older ListView implementations require, and it
		// occupies row position 0.
		listView.addHeaderView(head);
		TextView appVersion = (TextView) head.findViewById(R.id.app_version_default);
		appVersion.setText("当前版本: " + MyPackageManager.getLocalVerCode(context));
		adapter = new ShowDyjySettingRecordAdapter(context);
		listView.setAdapter(adapter);
	}

	/**
	 * 此方法是事件处理的集合 <br>
	 */
	private void addEvent() {
		// Falls back to "-1" when no organization id is stored; it is final so the background
		// thread can read it.
		final String orgid = shared.getString(ShowFlagHelper.FLAG_LOGIN_ORG_ID, "-1");
		viewSwitcher.showNext();
		new Thread() {
			public void run() {
				list = ShowDataApplyHelpor.getInstall(shared).getUpdateList(orgid);
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// Runs on the UI thread with whatever list the background fetch stored, handed to
				// the adapter as is.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				viewSwitcher.showPrevious();
			}
		};
	};
}
