/*
 * Hosts a four-page ViewPager of fragments with four tab TextViews above it, and keeps the
 * highlighted tab in step with the visible page in both directions. onCreate inflates the layout,
 * then initView builds the views, fragments and adapter, then addEvent wires the listeners and
 * selects page 0. That order matters because addEvent uses what initView created. Tab clicks move
 * the pager and page swipes re-highlight the tabs, both through doShowChoiceFragment. The back key
 * either leaves at once or asks for confirmation, and both exits write the same two flags to the
 * inherited shared preferences before finishing.
 */
package cn.brirador.cqpsp.actions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.fwyy.dyjy_fwyy_main_fragment;
import cn.brirador.cqpsp.actions.grzx.ShowDyjySettingMainFragment;
import cn.brirador.cqpsp.actions.spdb.dyjy_spdb_main_fragment;
import cn.brirador.cqpsp.actions.tjxx.dyjy_tjxx_main_fragment;
import cn.brirador.cqpsp.helpor.ShowDyjyHomeFSPAdapter;
import cn.brirador.cqpsp.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class ShowDyjyHomeMainActivity extends ShowModelPMStudyActivity {
	private TextView dyjy_home_recomend;
	private TextView dyjy_home_db;
	private TextView dyjy_home_fw;
	private TextView dyjy_home_wd;

	private ViewPager viewPager;
	private ShowDyjyHomeFSPAdapter adapter;
	/**
	 * Insertion order is the page index: 0 tjxx, 1 spdb, 2 fwyy, 3 setting, matching the indexes
	 * used in the click listener and in doShowChoiceFragment.
	 */
	private List<Fragment> list = null;

	private dyjy_tjxx_main_fragment dyjy_tjxx_main_fragment;
	private dyjy_spdb_main_fragment dyjy_spdb_main_fragment;
	private dyjy_fwyy_main_fragment dyjy_fwyy_main_fragment;
	private ShowDyjySettingMainFragment grzxfragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_home_main);
		initView();
		addEvent();
	}

	private void initView() {
		dyjy_home_recomend = (TextView) findViewById(R.id.dyjy_home_recomend);
		dyjy_home_db = (TextView) findViewById(R.id.dyjy_home_db);
		dyjy_home_fw = (TextView) findViewById(R.id.dyjy_home_fw);
		dyjy_home_wd = (TextView) findViewById(R.id.dyjy_home_wd);

		// This layout opens the search screen instead of switching pages; onClick checks its id
		// before any tab id.
		findViewById(R.id.dyjy_show_setting_layout).setOnClickListener(listener);

		list = new ArrayList<Fragment>();

		dyjy_tjxx_main_fragment = new dyjy_tjxx_main_fragment();
		// Only this fragment and the setting fragment receive the shared preferences.
		dyjy_tjxx_main_fragment.setSharedPreferences(this.shared);
		list.add(dyjy_tjxx_main_fragment);

		dyjy_spdb_main_fragment = new dyjy_spdb_main_fragment();
		list.add(dyjy_spdb_main_fragment);

		dyjy_fwyy_main_fragment = new dyjy_fwyy_main_fragment();
		list.add(dyjy_fwyy_main_fragment);

		grzxfragment = new ShowDyjySettingMainFragment();
		grzxfragment.setShared(this.shared);
		list.add(grzxfragment);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new ShowDyjyHomeFSPAdapter(this.getSupportFragmentManager(), list);
	}

	private void addEvent() {
		dyjy_home_recomend.setOnClickListener(listener);
		dyjy_home_db.setOnClickListener(listener);
		dyjy_home_fw.setOnClickListener(listener);
		dyjy_home_wd.setOnClickListener(listener);

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// The first tab is highlighted by hand because the page listener is attached only on the
		// next line, so selecting item 0 here is never reported to it.
		doShowChoiceFragment(0);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
			// Passes the page index 0-3, which doShowChoiceFragment maps to the same tab as the
			// matching view id.
			doShowChoiceFragment(position);
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.dyjy_show_setting_layout) {
				goActivity(ShowDyjyHomeSearchActivity.class);
			} else {
				// Passes the clicked view id, which doShowChoiceFragment accepts alongside page
				// indexes, so the tab is highlighted at once, before the pager moves.
				doShowChoiceFragment(v.getId());
				if (v.getId() == R.id.dyjy_home_recomend) {
					viewPager.setCurrentItem(0);
				} else if (v.getId() == R.id.dyjy_home_db) {
					viewPager.setCurrentItem(1);
				} else if (v.getId() == R.id.dyjy_home_fw) {
					viewPager.setCurrentItem(2);
				} else if (v.getId() == R.id.dyjy_home_wd) {
					viewPager.setCurrentItem(3);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		this.finish();
		super.onDestroy();
	}

	/**
	 * Takes either a page index or a tab view id and marks exactly one of the four tabs selected;
	 * for example 2 and R.id.dyjy_home_fw both select the third tab. Any other value leaves the
	 * tab states unchanged.
	 */
	private void doShowChoiceFragment(int id) {

		switch (id) {
		case 0:
		case R.id.dyjy_home_recomend:
			dyjy_home_recomend.setSelected(true);
			dyjy_home_db.setSelected(false);
			dyjy_home_fw.setSelected(false);
			dyjy_home_wd.setSelected(false);
			break;
		case 1:
		case R.id.dyjy_home_db:
			dyjy_home_recomend.setSelected(false);
			dyjy_home_db.setSelected(true);
			dyjy_home_fw.setSelected(false);
			dyjy_home_wd.setSelected(false);
			break;
		case 2:
		case R.id.dyjy_home_fw:
			dyjy_home_recomend.setSelected(false);
			dyjy_home_db.setSelected(false);
			dyjy_home_fw.setSelected(true);
			dyjy_home_wd.setSelected(false);
			break;
		case 3:
		case R.id.dyjy_home_wd:
			dyjy_home_recomend.setSelected(false);
			dyjy_home_db.setSelected(false);
			dyjy_home_fw.setSelected(false);
			dyjy_home_wd.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When FLAG_IS_FROM_OTHER is set, back exits without a dialog. The flag is reset so a
			// later back press asks again, and the logout tag is set, the same writes the handler
			// makes on -100.
			if (shared.getBoolean("FLAG_IS_FROM_OTHER", false)) {
				SharedPreferences.Editor editor = shared.edit();
				editor.putBoolean("FLAG_IS_FROM_OTHER", false);
				editor.putBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true);
				editor.commit();
				this.finish();
			} else {
				// The dialog answers through handler: -100 confirms the exit and -101 keeps the
				// activity open.
				doSureDialog(context, "提示", "确定退出党员应用？", handler);
			}
		} else {
			// Every key except back goes to the superclass; back is always reported as handled.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int reqCode, int respCode, Intent data) {
		super.onActivityResult(reqCode, respCode, data);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// These are the same writes as the direct exit in onKeyDown; commit is synchronous, so
			// the flags are saved before finish runs.
			if (msg.what == -100) {
				SharedPreferences.Editor editor = shared.edit();
				editor.putBoolean("FLAG_IS_FROM_OTHER", false);
				editor.putBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true);
				editor.commit();
				ShowDyjyHomeMainActivity.this.finish();
			} else if (msg.what == -101) {
				// 取消退出，留在当前页
			}
		}
	};
}
