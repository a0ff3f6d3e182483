/*
 * Shows the sent notices of the stored login organization as a paged pull-to-refresh list, in
 * pages of 15. Each page is fetched on a background thread and the result is applied on the UI
 * thread through handler messages. loadingMoreData fetches page currentPage into subList and then
 * advances currentPage, so the handler can tell a first page (currentPage == 2) from later ones.
 * Message 0 sends a result to one of four outcomes: refresh replacement, first-page display,
 * append (1) or the empty text (-1). Message -44 restarts from page 1.
 */
package cn.brirador.cqpsp.actions.grzx.pages;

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
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdSendMessageActivity;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyZdNoticeAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.views.DragListView;

import java.util.List;

/** 
 * 个人中心-通知列表-已发送通知列表
 */
public class ShowDyjyZdSendMsgListActivity extends ShowModelPMStudyActivity {

	private Context context = this;
	private TextView default_empty;
	private ViewSwitcher viewSwitcher;
	private DragListView dragListView;
	private ShowDyjyZdNoticeAdapter adapter;
	/**
	 * Rows requested per page; a page shorter than this means no further pages remain.
	 */
	private int pageSize = 15;
	/**
	 * Next page number to request; the loader post-increments it, so it is 2 once the first page
	 * has arrived.
	 */
	private int currentPage = 1;
	private String searchStr;
	private String orgId;
	// 数据载入框的标记
	private boolean isReflushLoadingFlag = false;// 控制数据显示框的加载状态
	private List<ShowDyjyZdNoticeEntry> list; // 所有的数据源
	private List<ShowDyjyZdNoticeEntry> subList; // 当前页的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_notice);
		initView();
		addEvent();
	}

	/**
	 * 此方法是初始化 <br>
	 */
	private void initView() {
		doSetTitleBar(true, "已发通知列表", true);
		doSetTitleBarSettingImage(-1, "新增");
		default_empty = (TextView) findViewById(R.id.default_empty);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		// Switches to the second child while the first load runs; the handler calls showPrevious
		// when data or the empty text is ready.
		viewSwitcher.showNext();
		dragListView = (DragListView) findViewById(R.id.dragListView);
	}

	/**
	 * 此方法是事件处理的集合 <br>
	 */
	private void addEvent() {
		adapter = new ShowDyjyZdNoticeAdapter(context);
		dragListView.setAdapter(adapter);
		dragListView.setOnRefreshListener(refreshLoadingMoreListener);
		dragListView.setOnItemClickListener(itemClickListener);
		searchStr = "";
		orgId = shared.getString(ShowFlagHelper.FLAG_LOGIN_ORG_ID, "");
		loadingMoreData();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The flag is true only after pull-to-refresh or -44; otherwise this result comes from
			// the initial load or a load-more.
			if (msg.what == 0) {// 载入子集合List
				if (isReflushLoadingFlag) {
					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// For example, a refresh returning 9 rows (fewer than 15) hides the load-more
					// footer.
					if (subList != null && subList.size() < pageSize) {
						dragListView.setremoveLoadMoreView();
					}
					isReflushLoadingFlag = false;
				} else {
					dragListView.onLoadMoreComplete(false);
					dragListView.setremoveLoadMoreView();
					if (subList != null && subList.size() != 0) {
						handler.sendEmptyMessage(1);
					} else {
						// An empty result with currentPage 2 means page 1 came back empty, so the
						// empty text is shown; an empty later page only drops the footer.
						if (currentPage == 2) {
							handler.sendEmptyMessage(-1);
						}
					}
				}
			} else if (msg.what == 1) {
				// The first page replaces the list and leaves the loading view; later pages append
				// to what is already shown.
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
				// Clears the data, enters refresh mode at page 1 and shows the loading view again.
				if (list != null)
					list.clear();
				isReflushLoadingFlag = true;
				currentPage = 1;
				loadingMoreData();
				viewSwitcher.showNext();
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View v, final int index, final long id) {
			// List positions run one ahead of list indexes, so position 1 opens element 0.
			Intent intent = new Intent(context, ShowDyjyZdNoticeDetialsActivity.class);
			System.out.println("========entry id==============>>" + list.get(index - 1).getId());
			// 数据库主键
			intent.putExtra("FLAG_ENTRY_ID", list.get(index - 1).getId());
			// 是否已读
			intent.putExtra("FLAG_ENTRY_IS_READ", "1");
			intent.putExtra("FLAG_CAN_REMEND_TAG", true);
			startActivity(intent);
		}
	};

	/**
	 * 此类是拖动监听事件监听 <br>
	 */
	private DragListView.OnRefreshLoadingMoreListener refreshLoadingMoreListener = new DragListView.OnRefreshLoadingMoreListener() {
		// 刷新
		@Override
		public void onRefresh() {
			doShowEmpty(false);
			// Refresh mode makes message 0 replace the list instead of appending.
			isReflushLoadingFlag = true;
			currentPage = 1;
			loadingMoreData();
		}

		// 加载更多
		@Override
		public void onLoadMore() {
			// The page counter is left alone because it already points past the last page loaded.
			isReflushLoadingFlag = false;
			loadingMoreData();
		}
	};

	/**
	 * 此方法是加载数据 <br>
	 */
	private void loadingMoreData() {
		doShowEmpty(false);
		// subList is written on this thread and read by the handler only after message 0 arrives.
		new Thread() {
			public void run() {
				subList = ShowDataApplyHelpor.getInstall(shared).doGetSendMessageList(orgId, searchStr, pageSize,
						currentPage++);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 此方法是调整加载更多状态 <br>
	 */
	private void adjustShowLoadingMore() {
		// A size that is an exact multiple of 15 may have more pages: 30 rows keep the footer, 37
		// rows remove it.
		if (list.size() % pageSize == 0) {
			dragListView.setLoadMoreView(context);
		} else {
			dragListView.setremoveLoadMoreView();
		}
	}

	/**
	 * 此方法是显示空数据提示 <br>
	 */
	private void doShowEmpty(boolean visibility) {
		if (visibility) {
			default_empty.setVisibility(View.VISIBLE);
		} else {
			default_empty.setVisibility(View.GONE);
		}
	}

	@Override
	public void goSetting(View v) {
		// Opens the compose screen and closes this list.
		goActivity(ShowDyjyZdSendMessageActivity.class);
		finish();
	}
}
