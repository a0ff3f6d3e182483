/*
 * Shows the About screen: a title bar and the app's local version code in a text view.
 */
package cn.brirador.cqpsp.actions.set;

import android.os.Bundle;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.update.MyPackageManager;

/** 
 * 关于应用
 */
public class ShowDyjySetAboutActivity extends ShowModelPMStudyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and addEvent look up its views.
		this.setContentView(R.layout.dyjy_show_setting_about);
		initView();
		addEvent();
	}

	/**
	 * 此方法是初始化 <br>
	 */
	private void initView() {
		doSetTitleBar(true, getString(R.string.setting_gy), false);
	}

	/**
	 * 此方法是显示当前版本号 <br>
	 */
	private void addEvent() {
		((TextView) findViewById(R.id.djy_version_name)).setText("当前版本: " + MyPackageManager.getLocalVerCode(context));
	}

}
