/*
 * Shows a paged list of branch notices for the logged-in user. loadingMoreData fetches one page on
 * a worker thread and posts message 0. The main-thread handler then either replaces the list
 * (refresh), or for load-more posts message 1 to append the page or -1 to show the empty label.
 * The worker and the handler share currentPage and subList, and currentPage already points one
 * past the fetched page when the handler reads it. When a notice detail screen reports the notice
 * was read, message -44 reloads the whole list.
 */
package cn.brirador.cqpsp.actions.grzx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdNoticeDetialsActivity;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyZdNoticeAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.views.DragListView;

import java.util.List;

/**
 * 党员教育的支部通知
 * 
 */
public class ShowDyjyZdNoticeActivity extends ShowModelPMStudyActivity {

	private Context context = this;
	private DragListView dragListView;
	private ShowDyjyZdNoticeAdapter adapter;
	private ViewSwitcher viewSwitcher;
	private TextView default_empty;
	/**
	 * Page size sent to the server, and also the threshold for deciding whether another page may
	 * exist.
	 */
	private int pageSize = 15;
	/**
	 * Next page to request, starting at 1; the worker post-increments it, so a value of 2 in the
	 * handler means the first page has just arrived.
	 */
	private int currentPage = 1;
	private List<ShowDyjyZdNoticeEntry> list, subList;

	/**
	 * True while a pull-to-refresh or a -44 reload is in flight; it makes message 0 take the
	 * replace branch.
	 */
	private boolean isReflushLoadingFlag = false;
	private String searchStr, opterId, zdId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_notice);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, getString(R.string.setting_zd_notice), false);
		default_empty = (TextView) findViewById(R.id.default_empty);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		// Shows the second child while the first page loads; the handler later returns to the
		// first child, the list.
		viewSwitcher.showNext();
		dragListView = (DragListView) findViewById(R.id.dragListView);
	}

	private void addEvent() {
		adapter = new ShowDyjyZdNoticeAdapter(context);
		dragListView.setAdapter(adapter);
		dragListView.setOnRefreshListener(refreshLoadingMoreListener);
		dragListView.setOnItemClickListener(itemClickListener);
		searchStr = "";
		// Branch and user ids come from the preferences stored at login and default to empty
		// strings.
		zdId = shared.getString(ShowFlagHelper.FLAG_LOGIN_ZD_ID, "");
		opterId = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "");
		loadingMoreData();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (isReflushLoadingFlag == true) {
					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();
					viewSwitcher.setDisplayedChild(0);// 重新加载(-44)后回到列表
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					doShowEmpty(subList != null && subList.size() == 0);
					// A short page, e.g. 9 of 15, means nothing more to load, so the load-more
					// footer is removed.
					if (subList != null && subList.size() < pageSize) {
						dragListView.setremoveLoadMoreView();
					}
					isReflushLoadingFlag = false;

				} else {
					dragListView.onLoadMoreComplete(false);
					dragListView.setremoveLoadMoreView();
					if (subList == null || subList.size() == 0) {
						// Only an empty first page shows the empty label; an empty later page just
						// stops paging.
						if (currentPage == 2) {
							handler.sendEmptyMessage(-1);
						}
						return;
					}
					handler.sendEmptyMessage(1);
				}
			}

			else if (msg.what == 1) {
				// For the first page, replace the list instead of appending and leave the loading
				// view.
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
				doShowEmpty(true);
				viewSwitcher.showPrevious();
			} else if (msg.what == -44) {
				if (list != null) {
					list.clear();
				}
				isReflushLoadingFlag = true;
				currentPage = 1;
				loadingMoreData();
				viewSwitcher.showNext();

			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(context, ShowDyjyZdNoticeDetialsActivity.class);
			// The list index is position minus one, so row 1 opens element 0.
			intent.putExtra("FLAG_ENTRY_ID", list.get(position - 1).getId());
			intent.putExtra("FLAG_ENTRY_IS_READ", list.get(position - 1).getIsReadFlag());
			// Request code 0; the result is read in onActivityResult.
			startActivityForResult(intent, 0);
		}
	};

	private DragListView.OnRefreshLoadingMoreListener refreshLoadingMoreListener = new DragListView.OnRefreshLoadingMoreListener() {
		public void onRefresh() {
			doShowEmpty(false);
			isReflushLoadingFlag = true;
			currentPage = 1;
			loadingMoreData();
		}

		public void onLoadMore() {
			isReflushLoadingFlag = false;
			loadingMoreData();
		}
	};

	private void loadingMoreData() {
		doShowEmpty(false);
		new Thread() {
			public void run() {
				// Passes currentPage and then increments it, so each call fetches the following
				// page.
				subList = ShowDataApplyHelpor.getInstall(shared).doGetZdNoticeList(zdId, opterId, searchStr, pageSize,
				        currentPage++);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void adjustShowLoadingMore() {
		// Offers another page only when the total is a multiple of pageSize, e.g. 30 items keep
		// the footer and 32 remove it.
		if (list.size() % pageSize == 0) {
			dragListView.setLoadMoreView(context);
		} else {
			dragListView.setremoveLoadMoreView();
		}
	}

	private void doShowEmpty(boolean isEmpty) {
		if (isEmpty) {
			default_empty.setVisibility(View.VISIBLE);
		} else {
			default_empty.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only a detail screen that returns RESULT_OK with FLAG_READ_START set to true
			// triggers a reload.
			boolean isStartRead = data.getBooleanExtra("FLAG_READ_START", false);
			if (isStartRead) {
				handler.sendEmptyMessage(-44);
			}
		}
	}

}
