/*
 * Loads one notice by the id passed in and fills the detail text views with it. A worker thread
 * fetches the entry. If the caller marked it unread ("0") and it loaded, the thread passes the
 * handler to the mark-as-read call; otherwise it posts message 0 itself. On return, the caller
 * gets FLAG_READ_START unless the screen was opened in editable mode, where the title button jumps
 * to the edit form.
 */
package cn.brirador.cqpsp.actions.grzx.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdSendMessageActivity;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;

/**
 * 党员教育-站点 通知详情
 */
public class ShowDyjyZdNoticeDetialsActivity extends ShowModelPMStudyActivity {
	private Context context = this;
	private ViewSwitcher viewSwitcher;
	private Intent intent;
	private ShowDyjyZdNoticeEntry entry = null;
	/**
	 * isStartReadOk records whether the read step reported success (message 1 or -1). isNeedRemend
	 * puts the screen into editable mode, with a 修改 title button and no result returned.
	 */
	private boolean isStartReadOk = false, isNeedRemend = false;
	private String entryId, isReadTag, opterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_notice_details);
		initView();
		addEvent();
	}

	private void initView() {
		intent = getIntent();
		// 是否传递未判断是否可以修改显示
		isNeedRemend = intent.getBooleanExtra("FLAG_CAN_REMEND_TAG", false);
		doSetTitleBar(true, getString(R.string.setting_zd_notice) + " ● 详情", isNeedRemend);
		if (isNeedRemend)
			doSetTitleBarSettingImage(-1, "修改");
		entryId = intent.getStringExtra("FLAG_ENTRY_ID");
		// isReadTag "0" means unread. Any other value, including null, skips marking as read.
		isReadTag = intent.getStringExtra("FLAG_ENTRY_IS_READ");
		// 动态获取用户ID
		opterId = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "");
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
	}

	private void addEvent() {
		viewSwitcher.showNext();
		new Thread() {
			public void run() {
				entry = ShowDataApplyHelpor.getInstall(shared)
						.doGetZdNoticeById(entryId);
				// 未读("0")时执行改成已读操作
				if ("0".equals(isReadTag) && entry != null) {
					ShowDataApplyHelpor.getInstall(shared).doReadZdNotice(
							handler, entryId, opterId);
				} else {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	private void doSetContentShow() {
		if (entry == null) {
			// A null entry shows a closing dialog instead of content. The dialog is given the
			// handler, whose -200 case finishes the screen.
			doColsedDialog(context, "提示", "数据加载出错！请检测其网络稍后再试！", handler);
		} else {
			doSetTextShow(R.id.dyjy_zd_send_msg_title, entry.getTitle());
			doSetTextShow(R.id.dyjy_zd_send_msg_date, entry.getDate());
			doSetTextShow(R.id.dyjy_zd_send_msg_org, entry.getOrgName());
			doSetTextShow(R.id.dyjy_zd_send_msg_scope, "接收范围: "
					+ entry.getScope());
			doSetTextShow(R.id.dyjy_zd_send_msg_state, "消息状态: "
					+ entry.getStates());
			doSetTextShow(R.id.dyjy_zd_send_msg_content, entry.getContent());
		}
	}

	private void doSetTextShow(int id, String param) {
		TextView textView = (TextView) findViewById(id);
		textView.setText(param);
	}

	@Override
	public void goReturn() {
		// In editable mode the caller gets no result. Otherwise the starting intent is reused as
		// the result and carries FLAG_READ_START, so the caller can tell whether the notice was
		// marked read.
		if (isNeedRemend) {
			finish();
		} else {
			intent.putExtra("FLAG_READ_START", isStartReadOk);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 comes from the worker when no read step runs. Messages 1 and -1 show the
			// same content and also set isStartReadOk.
			if (msg.what == 0) {
				doSetContentShow();
				viewSwitcher.showPrevious();
			} else if (msg.what == 1) {
				doSetContentShow();
				viewSwitcher.showPrevious();
				isStartReadOk = true;
			} else if (msg.what == -1) {
				doSetContentShow();
				viewSwitcher.showPrevious();
				isStartReadOk = false;
			} else if (msg.what == -200) {
				finish();
			}
		};
	};

	@Override
	public void goSetting(View view) {
		// Opens the send-message screen in edit mode with the loaded entry, and closes this screen
		// so returning does not land back here.
		Intent intent = new Intent(context, ShowDyjyZdSendMessageActivity.class);
		intent.putExtra("FLAG_ENTRY_REMEND", true);
		intent.putExtra("FLAG_ENTRY", entry);
		startActivity(intent);
		finish();
	}

}
