/*
 * Pages the user's learning records into a DragListView that supports pull-to-refresh and
 * load-more. loadingMoreData fetches one page on a worker thread into subList, advancing
 * currentPage, and posts what 0. The Handler then replaces the list or appends to it, depending on
 * isReflushLoadingFlag. list, subList, currentPage and the flag are shared between the worker
 * thread, the Handler and the refresh listener.
 */
package cn.brirador.cqpsp.actions.grzx;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.entry.ShowDyjyRecordEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyRecordAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.views.DragListView;

import java.util.List;

/**
 * 功能： 学习记录
 */
public class ShowDyjyPesonLearnRecordActivity extends ShowModelPMStudyActivity {

	private ViewSwitcher viewSwitcher;
	private Context context = this;
	private String opterId;
	private TextView default_empty;
	private DragListView dragListView;
	private String searchStr;
	private List<ShowDyjyRecordEntry> list;
	private List<ShowDyjyRecordEntry> subList;
	private ShowDyjyRecordAdapter adapter;

	/**
	 * Rows per request. It also decides whether another page may exist.
	 */
	private int pageSize = 15;
	/**
	 * The next page to request. The worker post-increments it, so the Handler sees 2 right after
	 * the first page loads.
	 */
	private int currentPage = 1;
	/**
	 * True when the pending load should replace the list (pull-to-refresh or -44), false when it
	 * should append.
	 */
	private boolean isReflushLoadingFlag = false;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 数据加载完成
			if (msg.what == 0) {

				if (isReflushLoadingFlag) {

					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();
					viewSwitcher.setDisplayedChild(0);// 重新加载(-44)后回到列表
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();

					// A short page ends the data, e.g. 9 rows is under 15, so load-more is
					// removed.
					if (null != subList && subList.size() < pageSize) {
						dragListView.setremoveLoadMoreView();
					}
					isReflushLoadingFlag = false;
				} else {
					// Initial load or load-more path. The footer is removed first and put back by
					// adjustShowLoadingMore only when data arrived.
					dragListView.onLoadMoreComplete(false);
					dragListView.setremoveLoadMoreView();
					if (null == subList || subList.size() == 0) {
						// Only an empty first page counts as no records; an empty later page just
						// stops paging.
						if (currentPage == 2) {
							handler.sendEmptyMessage(-1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
			// 将数据加载到列表处
			else if (msg.what == 1) {
				// First page: replaces the list and flips the switcher from the loading child
				// shown in initView.
				if (currentPage == 2) {
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					viewSwitcher.showPrevious();
				} else {
					// Later pages are appended to the existing list.
					list.addAll(subList);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				adjustShowLoadingMore();
			}
			// 尚未加载到数据
			else if (msg.what == -1) {
				viewSwitcher.showPrevious();
				doColsedDialog(context, "提示", "未能找到其相关的历史记录数据！", null);
			}
			// 显示错误信息
			else if (msg.what == -2) {
				// The dialog receives the handler, unlike the -1 case.
				viewSwitcher.showPrevious();
				doColsedDialog(context, "提示", msg.obj.toString(), handler);
			}
			// 关闭当前界面
			else if (msg.what == -200) {
				finish();
			} else if (msg.what == -44) {
				// -44 restarts from page 1 in replace mode and shows the loading child, which the
				// refresh branch leaves again.
				if (null != list) {
					list.clear();
				}
				isReflushLoadingFlag = true;
				currentPage = 1;
				loadingMoreData();
				viewSwitcher.showNext();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_course_list);

		initView();
		addEvent();
	}

	private void initView() {
		doSetTitleBar(true, getString(R.string.setting_zd_study_recode), false);
		opterId = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "");
		// This shared layout's title row is not used here.
		findViewById(R.id.dyjy_zd_course_title).setVisibility(View.GONE);
		default_empty = (TextView) findViewById(R.id.default_empty);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		// Starts on the loading child before the first fetch.
		viewSwitcher.showNext();

		View headView = LayoutInflater.from(context).inflate(R.layout.dyjy_show_record_xx_list_head, null);

		dragListView = (DragListView) findViewById(R.id.dragListView);
		dragListView.addHeaderView(headView);

		// Every request uses an empty search string.
		searchStr = "";
	}

	private void addEvent() {
		adapter = new ShowDyjyRecordAdapter(context, true);
		dragListView.setAdapter(adapter);

		dragListView.setOnRefreshListener(refreshLoadingMoreListener);

		loadingMoreData();
	}

	private void loadingMoreData() {
		// Hides the empty view at the start of each load.
		doShowEmpty(false);

		new Thread() {
			public void run() {
				// The increment runs on the worker thread, so currentPage already points past this
				// page when what 0 arrives.
				subList = ShowDataApplyHelpor.getInstall(shared).getPersonRecordList(opterId, pageSize, currentPage++,
						searchStr, handler);

				if (null != subList) {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void adjustShowLoadingMore() {
		// 条数为整页时可能还有下一页,显示加载更多
		if (list.size() % pageSize == 0) {
			dragListView.setLoadMoreView(context);
		} else {
			dragListView.setremoveLoadMoreView();
		}
	}

	/**
	 * 列表由下拉刷新或滚动刷新,事件监听
	 */
	private DragListView.OnRefreshLoadingMoreListener refreshLoadingMoreListener = new DragListView.OnRefreshLoadingMoreListener() {
		@Override
		public void onRefresh() {
			doShowEmpty(false);
			// Refresh resets to page 1 in replace mode.
			isReflushLoadingFlag = true;
			currentPage = 1;
			loadingMoreData();
		}

		@Override
		public void onLoadMore() {
			// Load-more keeps currentPage, which already points at the next unfetched page.
			isReflushLoadingFlag = false;
			loadingMoreData();
		}
	};

	/**
	 * 控制空视图的显示与隐藏
	 * 
	 * @param isEmpty
	 *            true显示,false隐藏
	 */
	private void doShowEmpty(boolean isEmpty) {
		// 显示空视图
		if (isEmpty) {
			default_empty.setVisibility(View.VISIBLE);
		} else {
			default_empty.setVisibility(View.GONE);
		}
	}

}
