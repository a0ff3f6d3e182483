/*
 * Builds a form for publishing a station notice, or for editing one when the launching intent sets
 * FLAG_ENTRY_REMEND, and sends it to the server on a background thread. Scope and state are kept
 * twice: as display labels in two TextViews and as codes in the scope and state fields. The entry
 * loader, the choice dialog and both reset paths keep the labels and codes in step. Sending
 * advances the ViewSwitcher, checks the title and content, then calls ShowDataApplyHelpor with
 * either the entry id or the area id. Results arrive as message codes on the handler, which then
 * switches back, shows a dialog or toast, resets the form or closes the screen.
 */
package cn.brirador.cqpsp.actions.grzx;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.entry.ShowKeyValueEntry;
import cn.brirador.cqpsp.helpor.ShowKeyValueAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowDyjyZdSendMessageActivity extends ShowModelPMStudyActivity {

	private Context context = this;

	private EditText dyjy_zd_send_msg_title, dyjy_zd_send_msg_content;
	private TextView dyjy_zd_send_msg_scope, dyjy_zd_send_msg_state;

	/**
	 * scope and state hold the codes sent to the server. For scope, 1 is 下级 and 2 is 下级所有. For
	 * state, 1 is 正式发布, 0 is 未生效 and -1 is 删除, matching getList.
	 */
	private String areaid, title, content, scope, state;

	private ViewSwitcher viewSwitcher;
	/**
	 * When true, the form edits an existing notice: entry_id is sent and the update call is used
	 * instead of the send call.
	 */
	private boolean isReMending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_send_msg);
		initView();
		addEvent();
	}

	private String entry_id;

	private void initView() {
		doSetTitleBar(true, getString(R.string.setting_zd_send_message), false);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		dyjy_zd_send_msg_title = (EditText) findViewById(R.id.dyjy_zd_send_msg_title);
		dyjy_zd_send_msg_content = (EditText) findViewById(R.id.dyjy_zd_send_msg_content);
		dyjy_zd_send_msg_scope = (TextView) findViewById(R.id.dyjy_zd_send_msg_scope);
		dyjy_zd_send_msg_state = (TextView) findViewById(R.id.dyjy_zd_send_msg_state);
		areaid = shared.getString(ShowFlagHelper.FLAG_LOGIN_ORG_ID, "");
		scope = "1";
		state = "1";
		isReMending = getIntent()
				.getBooleanExtra("FLAG_ENTRY_REMEND", false);
		if (isReMending) {
			doSetTitleBarName("修改站点通知");
			ShowDyjyZdNoticeEntry entry = (ShowDyjyZdNoticeEntry) getIntent()
					.getSerializableExtra("FLAG_ENTRY");
			entry_id = entry.getId();

			// In edit mode the entry's labels are shown exactly as stored, then mapped back to
			// codes below.
			dyjy_zd_send_msg_state.setText(entry.getStates());
			dyjy_zd_send_msg_scope.setText(entry.getScope());
			// Any state label other than 正式发布 or 未生效 maps to -1, and any scope label other than 下级
			// maps to 2.
			if ("正式发布".equals(entry.getStates())) {
				state = "1";
			} else if ("未生效".equals(entry.getStates())) {
				state = "0";
			} else {
				state = "-1";
			}
			if ("下级".equals(entry.getScope())) {
				scope = "1";
			} else {
				scope = "2";
			}

			dyjy_zd_send_msg_title.setText(entry.getTitle());
			dyjy_zd_send_msg_content.setText(entry.getContent());

		} else {
			dyjy_zd_send_msg_state.setText("正式发布");
			dyjy_zd_send_msg_scope.setText("下级");
		}
	}

	private void addEvent() {

		dyjy_zd_send_msg_scope.setOnClickListener(listener);
		dyjy_zd_send_msg_state.setOnClickListener(listener);
		findViewById(R.id.dyjy_btn_send).setOnClickListener(listener);
		findViewById(R.id.dyjy_btn_reset).setOnClickListener(listener);
	}

	/**
	 * One listener serves all four views and dispatches on the id of the clicked view.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dyjy_zd_send_msg_scope:
				doShowChoiceListDialog("选择发送范围", dyjy_zd_send_msg_scope,
						getList(false));
				break;
			case R.id.dyjy_zd_send_msg_state:
				doShowChoiceListDialog("选择消息状态", dyjy_zd_send_msg_state,
						getList(true));
				break;
			case R.id.dyjy_btn_send:
				doSendMessageEvent();
				break;
			// Reset restores the label texts from resources and the scope and state codes to
			// their defaults (下级, 正式发布).
			case R.id.dyjy_btn_reset:
				dyjy_zd_send_msg_title.setText("");
				dyjy_zd_send_msg_content.setText("");
				scope = "1";
				state = "1";
				dyjy_zd_send_msg_scope
						.setText(R.string.dyjy_zd_send_msg_default_scope);
				dyjy_zd_send_msg_state
						.setText(R.string.dyjy_zd_send_msg_default_state);
				break;
			default:
				break;
			}
		}
	};

	private void doSendMessageEvent() {
		// The switcher moves to its next child before the checks run, so each later path that ends
		// this attempt relies on showPrevious. The handler calls it for every result code except
		// -100 and -101.
		viewSwitcher.showNext();
		// replace removes every space, including spaces inside the text. A title made only of
		// spaces therefore counts as empty, and "a b" is sent as "ab".
		title = dyjy_zd_send_msg_title.getText().toString().replace(" ", "");
		content = dyjy_zd_send_msg_content.getText().toString()
				.replace(" ", "");
		if (StringUtils.empty(title)) {
			doColsedDialog(context, "提示",
					"发布通知的标题不能为空！请输入需要发布通知的标题！", handler);
			return;
		}
		if (StringUtils.empty(content)) {
			doColsedDialog(context, "提示",
					"发布通知的内容不能为空！请输入需要发布通知的详细内容！", handler);
			return;
		}
		// The server call runs off the main thread. Its result comes back as a message to handler,
		// which was created on the main thread and so may update the views.
		new Thread() {
			public void run() {
				if (isReMending) {
					ShowDataApplyHelpor.getInstall(shared).doZdUpdateSendMessage(
							handler, entry_id, title, content, scope, state);
				} else {
					ShowDataApplyHelpor.getInstall(shared).doZdSendMessage(handler,
							areaid, title, content, scope, state);
				}
			};
		}.start();
	}

	/**
	 * -1 and 0 are the send results, and -2 and -3 the update results. -3 also shows a toast and
	 * closes the screen. -100 clears the form to its defaults in the same way as the reset button,
	 * and -101 closes the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				viewSwitcher.showPrevious();
				doColsedDialog(context, "提示", "发布通知失败！", null);
			} else if (msg.what == 0) {
				viewSwitcher.showPrevious();
				doSureDialog(context, "提示", "发布通知成功！是否需要发布其它通知？", handler);
			} else if (msg.what == -2) {
				viewSwitcher.showPrevious();
				doColsedDialog(context, "提示", "修改通知失败！", null);
			} else if (msg.what == -3) {
				viewSwitcher.showPrevious();
				Toast.makeText(context, "修改通知成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == -200) {
				viewSwitcher.showPrevious();
			} else if (msg.what == -100) {
				dyjy_zd_send_msg_title.setText("");
				dyjy_zd_send_msg_content.setText("");
				scope = "1";
				state = "1";
				dyjy_zd_send_msg_scope
						.setText(R.string.dyjy_zd_send_msg_default_scope);
				dyjy_zd_send_msg_state
						.setText(R.string.dyjy_zd_send_msg_default_state);
			} else if (msg.what == -101) {
				finish();
			}
		};
	};

	/**
	 * The dialog is created and shown before the list gets its adapter. A click cancels the
	 * dialog, stores the chosen key in state or scope depending on which TextView was passed, and
	 * sets the matching label.
	 */
	private void doShowChoiceListDialog(String title, final TextView textView,
			final List<ShowKeyValueEntry> list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		ListView listView = new ListView(context);
		builder.setView(listView);
		final AlertDialog dialog = builder.create();
		dialog.show();
		ShowKeyValueAdapter adapter = new ShowKeyValueAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dialog.cancel();
				if (textView.getId() == R.id.dyjy_zd_send_msg_state) {
					state = list.get(position).getKey();
					if ("1".equals(state)) {
						dyjy_zd_send_msg_state.setText("正式发布");
					} else if ("0".equals(state)) {
						dyjy_zd_send_msg_state.setText("未生效");
					} else {
						// Any key other than 1 or 0 is shown as 删除, which covers -1 from getList.
						dyjy_zd_send_msg_state.setText("删除");
					}
				} else {
					scope = list.get(position).getKey();
					if ("1".equals(scope)) {
						dyjy_zd_send_msg_scope.setText("下级");
					} else {
						dyjy_zd_send_msg_scope.setText("下级所有");
					}
				}
			}
		});
	}

	/**
	 * The keys here are the codes stored in state and scope. They must match the label mapping in
	 * doShowChoiceListDialog and initView.
	 */
	private List<ShowKeyValueEntry> getList(boolean isState) {
		List<ShowKeyValueEntry> list = new ArrayList<ShowKeyValueEntry>();
		if (isState) {
			list.add(new ShowKeyValueEntry("-1", "删除"));
			list.add(new ShowKeyValueEntry("0", "未生效"));
			list.add(new ShowKeyValueEntry("1", "正式发布"));
		} else {
			list.add(new ShowKeyValueEntry("1", "下级"));
			list.add(new ShowKeyValueEntry("2", "下级所有"));
		}
		return list;
	}
}
