/*
 * Shows a paged list of advice entries with pull-to-refresh and load-more, and opens a detail
 * screen when a row is tapped. Each load runs on a new thread: it asks ShowDataApplyHelpor for
 * page currentPage of pageSize rows into subList, then posts message 0. The handler then either
 * replaces the list (refresh) or goes on to message 1, which replaces the list on the first page
 * and appends on later pages. list, subList, currentPage and isReflushLoadingFlag are shared
 * between the worker thread and the UI thread. Codes -2, -44 and -200 are never posted here, but
 * the helper is handed the handler.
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
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdAdviceDetailsActivity;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyZdAdviceManagerAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.views.DragListView;

import java.util.List;

public class ShowDyjyZdAdviceManagerActivity extends ShowModelPMStudyActivity {
	private Context context = this;

	private TextView default_empty;
	/**
	 * Child 0 holds the list; the other child is shown while a load is pending, from initView and
	 * after a -44 reload.
	 */
	private ViewSwitcher viewSwitcher;
	private DragListView dragListView;

	/** 分页相应 */
	private int pageSize = 15;
	/**
	 * A 1-based page number that is post-incremented by each request, so it reads 2 once the first
	 * page has been requested.
	 */
	private int currentPage = 1;
	/**
	 * True when the next result should replace the list rather than append to it; the first load
	 * from addEvent runs with it false.
	 */
	private boolean isReflushLoadingFlag = false;
	/** 集合数据 */
	private List<ShowDyjyZdNoticeEntry> list;
	/**
	 * The latest page, written by the worker thread and read by the handler.
	 */
	private List<ShowDyjyZdNoticeEntry> subList;
	private ShowDyjyZdAdviceManagerAdapter adapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (isReflushLoadingFlag) {
					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();
					viewSwitcher.setDisplayedChild(0);// 重新加载(-44)后回到列表
					//设置集合对象
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					doShowEmpty(subList != null && subList.size() == 0);
					// A short page means there is nothing further: for example, 9 rows against a
					// pageSize of 15 removes the footer.
					if (subList != null && subList.size() < pageSize) {
						dragListView.setremoveLoadMoreView();
					}
					isReflushLoadingFlag = false;
				} else {
					// The load-more path, which the first load also takes.
					dragListView.onLoadMoreComplete(false);
					dragListView.setremoveLoadMoreView();
					if (subList == null || subList.size() == 0) {
						// currentPage 2 means the empty result was page 1, so the empty view is
						// shown; an empty later page only stops further loading.
						if (currentPage == 2) {
							handler.sendEmptyMessage(-1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}

			} else if (msg.what == 1) {
				// Page 1 replaces the list and leaves the loading child; later pages are appended.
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
			} else if (msg.what == -2) {
				doColsedDialog(context, "提示", "加载出现异常！" + msg.obj, handler);
				viewSwitcher.showPrevious();
			} else if (msg.what == -200) {
				finish();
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
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(context, ShowDyjyZdAdviceDetailsActivity.class);
			// Click positions run one ahead of list indices, so position 1 maps to list.get(0).
			intent.putExtra("FLAG_ADVICE_ID", list.get(position - 1).getId());
			startActivity(intent);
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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_notice);
		initView();
		addEvent();
	};

	private void initView() {
		doSetTitleBar(true, getString(R.string.seting_yjfk_manager), false);

		default_empty = (TextView) findViewById(R.id.default_empty);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		viewSwitcher.showNext();

		dragListView = (DragListView) findViewById(R.id.dragListView);
	}

	private void addEvent() {
		adapter = new ShowDyjyZdAdviceManagerAdapter(context);
		dragListView.setAdapter(adapter);

		dragListView.setOnRefreshListener(refreshLoadingMoreListener);
		dragListView.setOnItemClickListener(itemClickListener);

		loadingMoreData();
	}

	/**
	 * Hides the empty view and fetches page currentPage in the background; a null result posts
	 * nothing.
	 */
	private void loadingMoreData() {
		doShowEmpty(false);
		new Thread() {
			public void run() {
				subList = ShowDataApplyHelpor.getInstall(shared).getAdviceManagerList(pageSize, currentPage++, "12018", handler);
				if (subList != null) {
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * Keeps the footer only when the row count is a multiple of pageSize: 30 rows keeps it, 37
	 * removes it.
	 */
	private void adjustShowLoadingMore() {
		if (list.size() % pageSize == 0) {
			dragListView.setLoadMoreView(context);
		} else {
			dragListView.setremoveLoadMoreView();
		}
	}

	/**
	 * 是否显示列表
	 * 
	 * @param isEmpty 是否显示空列表
	 */
	private void doShowEmpty(boolean isEmpty) {
		if (isEmpty) {
			default_empty.setVisibility(View.VISIBLE);
		} else {
			default_empty.setVisibility(View.GONE);
		}
	}

}
