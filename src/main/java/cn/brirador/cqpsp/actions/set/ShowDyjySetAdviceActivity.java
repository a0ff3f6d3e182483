/*
 * Collects a feedback title and body, checks that both are non-empty, and submits them on a
 * background thread with the stored user id and name. The submit button is disabled on click. It
 * is re-enabled on a validation failure or when the handler gets the outcome: 0 shows a thank-you
 * dialog, -1 shows a network error, and -200 closes the screen.
 */
package cn.brirador.cqpsp.actions.set;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.StringUtils;

/** 
 * 意见反馈
 */
public class ShowDyjySetAdviceActivity extends ShowModelPMStudyActivity {

	private Context context = this;
	private EditText djy_show_set_advice_title;
	private EditText djy_show_set_advice;
	private Button submitButton;
	// 操作人的ID和名字
	private String opterId;
	private String opterName;
	/**
	 * Created only when a submit passes validation; handler messages 0 and -1 dismiss it.
	 */
	private ProgressDialog dialog = null;
	// 标题内容
	private String contentStr;
	private String titleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dyjy_show_setting_advice);
		initView();
		addEvent();
	}

	/**
	 * 此方法是初始化 <br>
	 */
	private void initView() {
		doSetTitleBar(true, getString(R.string.setting_yjfk), false);
		djy_show_set_advice_title = (EditText) findViewById(R.id.djy_show_set_advice_title);
		djy_show_set_advice = (EditText) findViewById(R.id.djy_show_set_advice);
		submitButton = (Button) findViewById(R.id.djy_btn_submit);
		opterId = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "");
		opterName = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_NAME, "");
	}

	/**
	 * 此方法是事件处理的集合 <br>
	 */
	private void addEvent() {
		submitButton.setOnClickListener(listener);
		findViewById(R.id.djy_btn_reset).setOnClickListener(listener);
	}

	/**
	 * 此方法是处理点击提交按钮的事件 <br>
	 */
	private void doSubmitEvent() {
		// Spaces are removed first, so a field holding only spaces reaches the empty checks as an
		// empty string.
		titleStr = getTextViewStr(djy_show_set_advice_title);
		contentStr = getTextViewStr(djy_show_set_advice);
		if (StringUtils.empty(titleStr)) {
			doColsedDialog(context, "提示", "请输入您对《党员教育》app应用的意见主题。主题主要是意见的类别，如：设计风格、设计样式、功能等！", null);
			submitButton.setEnabled(true);
		} else if (StringUtils.empty(contentStr)) {
			doColsedDialog(context, "提示", "请输入您对《党员教育》app应用的意见详细内容。通过您的描述我们将进一步了解哪些不足与错误！", null);
			submitButton.setEnabled(true);
		} else {
			dialog = ProgressDialog.show(context, "", "数据正在提交中，请稍等...");
			new Thread() {
				public void run() {
					// The helper is given handler, whose 0 and -1 cases deal with the outcome.
					ShowDataApplyHelpor.getInstall(shared).addAdviceInfor(handler, titleStr, contentStr, opterId,
							opterName, "12018");
				}
			}.start();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				dialog.dismiss();
				submitButton.setEnabled(true);
				// The success dialog is given handler, so a -200 message on it ends the activity;
				// the error dialog gets null.
				doColsedDialog(context, "提示", "非常感谢您对《党员教育》应用的关注，您的意见我们会尽快进行处理。", handler);
			} else if (msg.what == -1) {
				dialog.dismiss();
				submitButton.setEnabled(true);
				doColsedDialog(context, "提示", "提交您的建议时，网络出现异常！请检测其网络是否通畅！", null);
			} else if (msg.what == -200) {
				finish();
			}
		};
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.djy_btn_submit:
				submitButton.setEnabled(false);
				doSubmitEvent();
				break;
			case R.id.djy_btn_reset:
				// Reset clears only the content field; the title text is kept.
				djy_show_set_advice.setText("");
				break;
			}
		}
	};

	private String getTextViewStr(EditText et) {
		// Removes every space, not just those at the ends: "UI  style " becomes "UIstyle", and
		// this stripped text is what gets submitted.
		return et.getText().toString().replace(" ", "");
	}
}
