/*
 * Shows site statistics for the logged-in organisation for one year-month, lets the user pick
 * another month, and drills down into a chosen statistic. doLoadDataEvent shows the loading child,
 * then fetches list on a worker thread for orgId and choiceYear2Month, and message 0 refreshes the
 * adapter. Both dialogs share doShowChoiceListDialog, which reports back through the handler.
 * Choosing a month posts -2, which reloads if the month changed. A long press on a row offers that
 * row's five counts: a non-empty, non-"0" count posts -4 and opens a drill-down screen through
 * doTurnFcEvent, and any other choice posts -3, a notice. Code -1 is never posted here; the helper
 * is handed the handler.
 */
package cn.brirador.cqpsp.actions.grzx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyYjCourseZdCListActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdListActivity;
import cn.brirador.cqpsp.entry.ShowDyjyZdManagerEntry;
import cn.brirador.cqpsp.entry.ShowKeyValueEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyZdManagerAdapter;
import cn.brirador.cqpsp.helpor.ShowKeyValueAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 党员教育站点管理模块-窗口
 * 
 */
public class ShowDyjyZdManagerActivity extends ShowModelPMStudyActivity {
	private Context context = this;

	private TextView dyjy_zd_manager_choice_year;
	private ListView listView;
	private ViewSwitcher viewSwitcher;

	/** 集合数据 */
	private List<ShowDyjyZdManagerEntry> list;
	private ShowDyjyZdManagerAdapter adapter;

	/**
	 * Read from shared preferences at start, defaulting to "".
	 */
	private String orgId;
	/**
	 * Stored as year-month without zero padding, for example "2016-3", which is the same form as
	 * the dialog values, so the -2 comparison works.
	 */
	private String choiceYear2Month;

	/**
	 * Set by the last long press and passed on to the drill-down screen.
	 */
	private String choiceOrgId;
	private String choiceOrgName;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Clears the rows on screen, leaves the loading child and shows the text in msg.obj.
			if (msg.what == -1) {
				if (list != null) {
					list.clear();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				viewSwitcher.showPrevious();
				doColsedDialog(context, "提示", msg.obj.toString(), null);
			} else if (msg.what == 0) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				viewSwitcher.showPrevious();
			} else if (msg.what == -2) {
				// Reloads only when a different month is chosen; picking the current month again
				// does nothing.
				if (!choiceYear2Month.equals(msg.obj.toString())) {
					choiceYear2Month = msg.obj.toString();
					doLoadDataEvent();
				}
			} else if (msg.what == -3) {
				doColsedDialog(context, "提示", "该栏目反查数据为空，请重新选择！", null);
			} else if (msg.what == -4) {
				doTurnFcEvent(msg.arg1, msg.obj.toString());
			}
		};
	};

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the header added in initView, so it is ignored, and position p maps to
			// list index p-1.
			if (position >= 1) {
				choiceOrgId = list.get(position - 1).getOrgId();
				choiceOrgName = list.get(position - 1).getZdName();
				doShowChoiceListDialog("反查统计数据", null, getChoiceDataList(list.get(position - 1)), handler);
			}
			// Returning true consumes the long press.
			return true;
		}
	};

	/** 设置点击监听器 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dyjy_zd_manager_choice_year:
				doShowChoiceListDialog("选择统计时间", dyjy_zd_manager_choice_year, getChoiceYearList(), handler);
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_manager);
		initView();
		addEvent();
	};

	private void initView() {
		doSetTitleBar(true, getString(R.string.setting_zd_manager), false);

		listView = (ListView) findViewById(R.id.listView);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

		dyjy_zd_manager_choice_year = (TextView) findViewById(R.id.dyjy_zd_manager_choice_year);
		// The header is why list positions are shifted by one.
		View headView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_zd_manager_items, null);
		listView.addHeaderView(headView);
		adapter = new ShowDyjyZdManagerAdapter(context);
		listView.setAdapter(adapter);
	}

	private void addEvent() {
		listView.setOnItemLongClickListener(longClickListener);
		dyjy_zd_manager_choice_year.setOnClickListener(listener);
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March becomes "2016-3".
		choiceYear2Month = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
		dyjy_zd_manager_choice_year.setText(choiceYear2Month);
		orgId = shared.getString(ShowFlagHelper.FLAG_LOGIN_ORG_ID, "");
		doLoadDataEvent();
	}

	/** 默认加载数据 */
	private void doLoadDataEvent() {
		viewSwitcher.showNext();
		new Thread() {
			public void run() {
				// Replaces list from the worker thread; a null result posts nothing, so the
				// loading child stays up unless the helper posts something.
				list = ShowDataApplyHelpor.getInstall(shared).getZdManagerList(orgId, choiceYear2Month, handler);
				if (list != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * Lists every month from the current one back to January 2015, newest first. For March 2016,
	 * yearOffset is 1, which gives 2016-3, 2016-2, 2016-1, then 2015-12 down to 2015-1, for 15
	 * entries. If the current year were before 2015, the list would be empty. Each key is the
	 * month modulo 2 as a string.
	 */
	private List<ShowKeyValueEntry> getChoiceYearList() {
		List<ShowKeyValueEntry> list = new ArrayList<ShowKeyValueEntry>();
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int startYear = 2015;
		if (currentYear - startYear >= 0) {
			int yearOffset = currentYear - startYear;
			int month = calendar.get(Calendar.MONTH) + 1;

			for (int j = yearOffset; j >= 0; j--) {
				int max = 12;
				if (j == yearOffset) {
					max = month;
				}
				for (int i = max; i > 0; i--) {
					list.add(new ShowKeyValueEntry(String.valueOf(i % 2), (startYear + j) + "-" + i));
				}
			}
		}
		return list;
	}

	/**
	 * Each key is the count itself, and the order fixes the positions 0 to 4 that doTurnFcEvent
	 * switches on.
	 */
	private List<ShowKeyValueEntry> getChoiceDataList(ShowDyjyZdManagerEntry entry) {
		List<ShowKeyValueEntry> list = new ArrayList<ShowKeyValueEntry>();
		list.add(new ShowKeyValueEntry(entry.getZdCount(), "站点总数（" + entry.getZdCount() + "）"));
		list.add(new ShowKeyValueEntry(entry.getZdCourse(), "已建立课表数（" + entry.getZdCourse() + "）"));
		list.add(new ShowKeyValueEntry(entry.getZdUnCourse(), "未建立课表数（" + entry.getZdUnCourse() + "）"));
		list.add(new ShowKeyValueEntry(entry.getZdLevels(), "站点达标数（" + entry.getZdLevels() + "）"));
		list.add(new ShowKeyValueEntry(entry.getZdUnLevels(), "站点未达标数（" + entry.getZdUnLevels() + "）"));
		return list;
	}

	/** 弹出选择列表；textView 为空时为反查选择，否则为时间选择 */
	private void doShowChoiceListDialog(String title, final TextView textView, final List<ShowKeyValueEntry> list, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		ListView listView = new ListView(context);
		builder.setView(listView);
		final AlertDialog dialog = builder.create();
		// The dialog is shown before its adapter is set; each pick cancels the dialog first.
		dialog.show();
		ShowKeyValueAdapter adapter = new ShowKeyValueAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.cancel();
				if (textView == null) {
					String keyStr = list.get(position).getKey();
					// A drill-down needs a count that is neither empty under StringUtils.empty nor
					// "0"; otherwise the -3 notice is shown.
					if (!StringUtils.empty(keyStr) && !"0".equals(keyStr)) {
						Message msg = new Message();
						msg.what = -4;
						msg.arg1 = position;
						msg.obj = keyStr;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-3);
					}
				} else {
					textView.setText(list.get(position).getValues());
					Message msg = new Message();
					msg.what = -2;
					// Keys from getChoiceYearList are "0" or "1", so this parse succeeds for them.
					msg.arg1 = Integer.parseInt(list.get(position).getKey());
					msg.obj = list.get(position).getValues();
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Position 1 (courses set up) opens the course screen; positions 0, 2, 3 and 4 open the site
	 * list, and any other value falls back to position 0.
	 */
	private void doTurnFcEvent(int choicePosition, String countStr) {
		Intent intent = new Intent();
		switch (choicePosition) {
		case 0:
			intent.setClass(context, ShowDyjyZdListActivity.class);
			break;
		case 1:
			// 已经建立课表
			intent.setClass(context, ShowDyjyYjCourseZdCListActivity.class);
			break;
		case 2:
			intent.setClass(context, ShowDyjyZdListActivity.class);
			break;
		case 3:
			intent.setClass(context, ShowDyjyZdListActivity.class);
			break;
		case 4:
			intent.setClass(context, ShowDyjyZdListActivity.class);
			break;
		default:
			intent.setClass(context, ShowDyjyZdListActivity.class);
			choicePosition = 0;
			break;
		}

		// The position goes along so the target screen can tell which statistic was picked,
		// together with the org, the month and the count.
		intent.putExtra("FLAG_CHOICE_POSITION", choicePosition);
		intent.putExtra("FLAG_CHOICE_ORG_ID", choiceOrgId);
		intent.putExtra("FLAG_CHOICE_ORG_NAME", choiceOrgName);
		intent.putExtra("FLAG_CHOICE_YEAR2MONTH", choiceYear2Month);
		intent.putExtra("FLAG_CHOICE_DATA_COUNT", countStr);
		goActivity(intent);
	}
}
