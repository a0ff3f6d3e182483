/*
 * Shows a paged list of sites for the organization, month and category position passed in the
 * starting intent, with pull-to-refresh, load-more and a keyword search. Each load runs on a new
 * thread that asks ShowDataApplyHelpor for one page, stores it in subList and posts message 0 to
 * the handler when the page is non-null. The handler then either replaces the list (refresh or
 * search) or sends the page through messages 1 and -1 (first load and load-more). currentPage,
 * subList and isReflushLoadingFlag are shared between the listeners, the worker thread and the
 * handler. Tapping a row opens the detail screen for that site's key.
 */
package cn.brirador.cqpsp.actions.grzx.pages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.entry.ShowKeyValueEntry;
import cn.brirador.cqpsp.helpor.ShowKeyValueAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.views.DragListView;

import java.util.List;

/**
 * 党员教育-- 站点列表页面
 */
public class ShowDyjyZdListActivity extends ShowModelPMStudyActivity {
	/**
	 * Child 0 holds the list. initView and the -44 search step move to the next child while a load
	 * runs, and showPrevious or setDisplayedChild(0) bring the list back.
	 */
	private ViewSwitcher viewSwitcher;
	private Context context = this;
	private DragListView dragListView;
	/**
	 * list is what the adapter shows. subList is the latest page, written by the worker thread and
	 * read by the handler after message 0.
	 */
	private List<ShowKeyValueEntry> list, subList;
	private ShowKeyValueAdapter adapter;
	private TextView default_empty, dyjy_zd_course_title;
	private String choiceOrgName, countStr, choiceOrgId, choiceYear2Month,
			keySearch;
	/**
	 * currentPage is the next page to request. Each load reads it and then adds one, so right
	 * after page 1 loads it equals 2, which the handler uses to spot a first load.
	 */
	private int pageSize = 15, currentPage = 1, choiceTypePosition;

	/**
	 * True for pull-to-refresh and search, where the new page replaces the list. False for the
	 * first load and load-more, which go through messages 1 or -1.
	 */
	private boolean isReflushLoadingFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_course_list);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, getString(R.string.setting_zd_manager), true);
		// 默认是编辑按钮换成search按钮
		doSetTitleBarSettingImage(R.drawable.home_search, "");
		// 动态获取当前机构ID
		choiceOrgId = getIntent().getStringExtra("FLAG_CHOICE_ORG_ID");
		// 动态获取当前机构name
		choiceOrgName = getIntent().getStringExtra("FLAG_CHOICE_ORG_NAME");
		// 动态获取选择月份年
		choiceYear2Month = getIntent().getStringExtra("FLAG_CHOICE_YEAR2MONTH");
		// 动态获取选择操作位
		choiceTypePosition = getIntent().getIntExtra("FLAG_CHOICE_POSITION", 0);
		// 动态获取总数
		countStr = getIntent().getStringExtra("FLAG_CHOICE_DATA_COUNT");

		dyjy_zd_course_title = (TextView) findViewById(R.id.dyjy_zd_course_title);
		default_empty = (TextView) findViewById(R.id.default_empty);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		viewSwitcher.showNext();
		dragListView = (DragListView) findViewById(R.id.dragListView);
		adapter = new ShowKeyValueAdapter(context);
		keySearch = "";
	}

	private void addEvent() {
		// Position 1 has no case here, so it gets the same total-count caption as position 0 and
		// any unknown value.
		if (choiceTypePosition == 0) {
			dyjy_zd_course_title.setText(choiceOrgName + " " + choiceYear2Month
					+ " 站点总数：" + countStr);
		} else if (choiceTypePosition == 2) {
			dyjy_zd_course_title.setText(choiceOrgName + " " + choiceYear2Month
					+ " 未建课表站点：" + countStr);
		} else if (choiceTypePosition == 3) {
			dyjy_zd_course_title.setText(choiceOrgName + " " + choiceYear2Month
					+ " 达标站点：" + countStr);
		} else if (choiceTypePosition == 4) {
			dyjy_zd_course_title.setText(choiceOrgName + " " + choiceYear2Month
					+ " 未达标站点：" + countStr);
		} else {
			dyjy_zd_course_title.setText(choiceOrgName + " " + choiceYear2Month
					+ " 站点总数：" + countStr);
		}
		dragListView.setAdapter(adapter);
		dragListView.setOnRefreshListener(refreshLoadingMoreListener);
		dragListView.setOnItemClickListener(itemClickListener);
		// The first page is fetched at once with the refresh flag false, so it takes the
		// non-refresh path in the handler.
		loadingMoreData();
	}

	private void loadingMoreData() {
		doShowEmpty(false);
		new Thread() {
			public void run() {
				// Each position picks a helper call and a type argument: 0 and unknown give list
				// type 0, 1 gives list type 2, 2 gives list type 1, 3 gives the Db list with 1,
				// and 4 gives the Db list with 0. For example, page 1 is requested and currentPage
				// becomes 2.
				if (choiceTypePosition == 0) {
					// 站点总数
					subList = ShowDataApplyHelpor.getInstall(shared)
							.getZdManagerFcZdList(keySearch, pageSize,
									currentPage++, choiceOrgId,
									choiceYear2Month, 0, handler);
				} else if (choiceTypePosition == 1) {
					subList = ShowDataApplyHelpor.getInstall(shared)
							.getZdManagerFcZdList(keySearch, pageSize,
									currentPage++, choiceOrgId,
									choiceYear2Month, 2, handler);
				} else if (choiceTypePosition == 2) {
					// 未建课表
					subList = ShowDataApplyHelpor.getInstall(shared)
							.getZdManagerFcZdList(keySearch, pageSize,
									currentPage++, choiceOrgId,
									choiceYear2Month, 1, handler);
				} else if (choiceTypePosition == 3) {
					// 达标
					subList = ShowDataApplyHelpor.getInstall(shared)
							.getZdManagerFcZdDbList(keySearch, pageSize,
									currentPage++, choiceOrgId,
									choiceYear2Month, 1, handler);
				} else if (choiceTypePosition == 4) {
					// 未达标
					subList = ShowDataApplyHelpor.getInstall(shared)
							.getZdManagerFcZdDbList(keySearch, pageSize,
									currentPage++, choiceOrgId,
									choiceYear2Month, 0, handler);
				} else {
					// 其余按站点总数
					subList = ShowDataApplyHelpor.getInstall(shared)
							.getZdManagerFcZdList(keySearch, pageSize,
									currentPage++, choiceOrgId,
									choiceYear2Month, 0, handler);
				}

				// Only a non-null page makes this thread post message 0. On null nothing is posted
				// from here.
				if (subList != null)
					handler.sendEmptyMessage(0);
			};
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (isReflushLoadingFlag) {
					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();
					viewSwitcher.setDisplayedChild(0);// 搜索(-44)后回到列表
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					doShowEmpty(subList != null && subList.size() == 0);
					// 列表低于一页时,把加载更多移除
					if (subList != null && subList.size() < pageSize)
						dragListView.setremoveLoadMoreView();
					isReflushLoadingFlag = false;
				} else {
					dragListView.onLoadMoreComplete(false);
					dragListView.setremoveLoadMoreView();
					// A non-empty page goes on to message 1. An empty first page (currentPage
					// already 2) goes to -1 to show the empty text. An empty later page only
					// leaves the footer removed.
					if (subList != null && subList.size() != 0) {
						handler.sendEmptyMessage(1);
					} else if (currentPage == 2) {
						handler.sendEmptyMessage(-1);
					}
				}

			} else if (msg.what == 1) {
				// currentPage 2 means page 1 was just loaded, so it replaces the list and switches
				// back from the loading child. Later pages are appended.
				if (currentPage == 2) {
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					viewSwitcher.showPrevious();
				} else {
					list.addAll(subList);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				adjustShowLoadingMore();
			} else if (msg.what == -1) {
				// 空数据
				doShowEmpty(true);
				viewSwitcher.showPrevious();
			} else if (msg.what == -44) {
				// Search resets paging: the list is cleared and page 1 is requested with the
				// refresh flag set, so the result replaces the list. The switcher shows the
				// loading child until the refresh branch returns to child 0.
				if (list != null)
					list.clear();
				isReflushLoadingFlag = true;
				currentPage = 1;
				loadingMoreData();
				viewSwitcher.showNext();
			}
		};
	};

	// DragListView刷新监听
	private DragListView.OnRefreshLoadingMoreListener refreshLoadingMoreListener = new DragListView.OnRefreshLoadingMoreListener() {

		@Override
		public void onRefresh() {
			doShowEmpty(false);
			isReflushLoadingFlag = true;
			currentPage = 1;
			loadingMoreData();
		}

		@Override
		public void onLoadMore() {
			isReflushLoadingFlag = false;
			loadingMoreData();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context,
					ShowDyjyZdBasicInforActivity.class);
			// 传站点ID
			intent.putExtra("FLAG_ZD_ID", list.get(position - 1).getKey());
			startActivity(intent);
		}

	};

	// 调整加载更多的显示
	private void adjustShowLoadingMore() {
		// A row count that is a multiple of pageSize may have another page after it. With pageSize
		// 15, 30 rows keep the footer and 22 rows remove it.
		if (list.size() % pageSize == 0)
			dragListView.setLoadMoreView(context);
		else
			dragListView.setremoveLoadMoreView();
	}

	private void doShowEmpty(boolean isEmpty) {
		if (isEmpty) {
			default_empty.setVisibility(View.VISIBLE);
		} else
			default_empty.setVisibility(View.GONE);
	}

	@Override
	public void goSetting(View view) {
		doSearchDialogEvent();
	}

	private void doSearchDialogEvent() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("搜索");
		final EditText editText = new EditText(context);
		editText.setHint("请输入站点名关键字");
		builder.setView(editText);
		builder.setPositiveButton(R.string.dyjy_btn_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// All spaces are stripped, so "ab c" searches for "abc". An empty input
						// searches with an empty key, the same as the first load.
						keySearch = editText.getText().toString()
								.replace(" ", "");
						handler.sendEmptyMessage(-44);
						dialog.cancel();
					}
				});
		// The negative button has no listener, so it only closes the dialog.
		builder.setNegativeButton(R.string.dyjy_btn_resit, null);
		builder.create().show();
	}

}
