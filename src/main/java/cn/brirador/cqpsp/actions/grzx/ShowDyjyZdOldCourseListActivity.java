/*
 * Lists a branch's past courses page by page, using the branch id from the launching Intent's
 * FLAG_ZD_ID extra. loadingMoreData fetches page currentPage on a worker thread and posts message
 * 0. The main-thread handler then either replaces the list (refresh), or for load-more posts
 * message 1 to append the page or -1 to show the empty label. The worker and the handler share
 * currentPage and subList, and currentPage is already one past the fetched page when the handler
 * reads it. Tapping a course opens its record screen.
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
import cn.brirador.cqpsp.actions.grzx.pages.ShowDyjyZdCourseRecordActivity;
import cn.brirador.cqpsp.entry.ShowDyjyCourseObjectEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyCourseAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.views.DragListView;

import java.util.List;

/**
 * 课程列表
 * 
 */
public class ShowDyjyZdOldCourseListActivity extends ShowModelPMStudyActivity {

	private Context context = this;
	private DragListView dragListView;
	private ShowDyjyCourseAdapter adapter;
	private ViewSwitcher viewSwitcher;
	private TextView default_empty;
	private int pageSize = 15;
	/**
	 * Next page to request; because the worker post-increments it, a value of 2 in the handler
	 * marks the first page.
	 */
	private int currentPage = 1;
	private List<ShowDyjyCourseObjectEntry> list, subList;

	private boolean isReflushLoadingFlag = false;
	private String zdOrgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_course_list);
		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, getString(R.string.setting_zd_course), false);
		// getStringExtra yields null when the extra is missing; the value goes as it is into every
		// course query.
		zdOrgId = getIntent().getStringExtra("FLAG_ZD_ID");
		findViewById(R.id.dyjy_zd_course_title).setVisibility(View.GONE);

		default_empty = (TextView) findViewById(R.id.default_empty);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		// Shows the second ViewSwitcher child while the first page loads; showPrevious later
		// returns to the first.
		viewSwitcher.showNext();
		dragListView = (DragListView) findViewById(R.id.dragListView);
	}

	private void addEvent() {
		adapter = new ShowDyjyCourseAdapter(context);
		adapter.setShowZdOldList(true);
		dragListView.setAdapter(adapter);
		dragListView.setOnRefreshListener(refreshLoadingMoreListener);
		dragListView.setOnItemClickListener(itemClickListener);
		loadingMoreData();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Refresh branch: replaces the list with the new page, re-adds the load-more
				// footer, then removes it again if the page is short.
				if (isReflushLoadingFlag == true) {
					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					doShowEmpty(subList != null && subList.size() == 0);
					// 未取到（null）或不足一页时没有更多可加载
					if (subList == null || subList.size() < pageSize) {
						dragListView.setremoveLoadMoreView();
					}
					isReflushLoadingFlag = false;

				} else {
					dragListView.onLoadMoreComplete(false);
					dragListView.setremoveLoadMoreView();
					if (subList == null || subList.size() == 0) {
						// Only an empty first page shows the empty label; an empty later page just
						// ends paging.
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
			Intent intent = new Intent(context, ShowDyjyZdCourseRecordActivity.class);
			// The list index is position minus one, so row 1 maps to element 0; the course id is
			// the only extra sent.
			intent.putExtra("FLAG_ZD_COURSE_ID", list.get(position - 1).getCourseId());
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

	private void loadingMoreData() {
		doShowEmpty(false);
		new Thread() {
			public void run() {
				// currentPage is passed and then incremented, so successive calls fetch successive
				// pages.
				subList = ShowDataApplyHelpor.getInstall(shared).getZdOldCourseList(zdOrgId,
				        pageSize, currentPage++);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void adjustShowLoadingMore() {
		// Keeps the footer only when the total is a multiple of pageSize, e.g. 15 items keep it
		// and 22 remove it.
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

}
