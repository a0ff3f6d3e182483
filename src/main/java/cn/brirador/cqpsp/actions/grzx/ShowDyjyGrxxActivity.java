/*
 * Shows the signed-in user's personal registration details. onCreate sets the layout, reads the
 * stored user id, flips the ViewSwitcher to its loading child and fetches the person record on a
 * background thread. The Handler, running on the main thread, either fills the text views and
 * switches back, or switches back and shows msg.obj in a dialog.
 */
package cn.brirador.cqpsp.actions.grzx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.entry.ShowDyjyPersonEntry;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.StringUtils;

/**
 * 功能： 个人学习登记信息
 */
public class ShowDyjyGrxxActivity extends ShowModelPMStudyActivity {

	private Context context = this;
	private ViewSwitcher viewSwitcher;
	private String loginOpterId;
	private ShowDyjyPersonEntry entry = null;

	/**
	 * Built while the activity is created on the main thread, so handleMessage runs there and may
	 * touch views. what 0 is sent only after entry was set to a non-null record.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				// Leaves the loading child that addEvent showed with showNext.
				viewSwitcher.showPrevious();
				doColsedDialog(context, "提示", msg.obj.toString(), handler);
			} else if (msg.what == 0) {
				// Fills the fields before switching back, so the content child is complete when it
				// appears.
				doSetContent();
				viewSwitcher.showPrevious();
			}
			// 关闭当前界面
			else if (msg.what == -200) {
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_grxx_view);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, getString(R.string.settring_grxx), false);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		loginOpterId = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "");
	}

	private void addEvent() {
		// Must come before the thread starts so that showPrevious in the Handler returns to the
		// content child.
		viewSwitcher.showNext();
		new Thread() {
			public void run() {
				// Runs off the main thread; a null result sends nothing from here, so the loading
				// child stays unless the helper posts to the handler itself.
				entry = ShowDataApplyHelpor.getInstall(shared).getPersonInfor(loginOpterId, handler);
				if (entry != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	private void doSetContent() {
		doSetTextShow(R.id.dyjy_grxx_xm, entry.getName());
		doSetTextShow(R.id.dyjy_grxx_phone, entry.getPhone());
		doSetTextShow(R.id.dyjy_grxx_xb, entry.getSex());
		// Keeps only the text before the first space, e.g. "1980-05-01 00:00:00" becomes
		// "1980-05-01".
		doSetTextShow(R.id.dyjy_grxx_csrq, entry.getBrithdate().split(" ")[0]);
		String partType = entry.getPartType();
		// Any value other than "0", including null, shows the probationary-member label.
		if ("0".equals(partType)) {
			doSetTextShow(R.id.dyjy_grxx_dylb, "正式党员");
		} else {
			doSetTextShow(R.id.dyjy_grxx_dylb, "预备党员");
		}
		doSetTextShow(R.id.dyjy_grxx_czdz, entry.getAddress());
		doSetTextShow(R.id.dyjy_grxx_szzb, entry.getZbName());

		// The whole row is hidden when no name is stored.
		String zdName = shared.getString(ShowFlagHelper.FLAG_LOGIN_ZD_NAME, "");
		if (StringUtils.notEmpty(zdName)) {
			doSetTextShow(R.id.dyjy_grxx_sszd, zdName);
		} else {
			findViewById(R.id.dyjy_grxx_sszd_layout).setVisibility(View.GONE);
		}
	}

	private void doSetTextShow(int id, String param) {
		TextView textView = (TextView) findViewById(id);
		// Empty input clears the view, as judged by StringUtils.empty.
		if (StringUtils.empty(param)) {
			textView.setText("");
		} else {
			textView.setText(param);
		}
	}

}
