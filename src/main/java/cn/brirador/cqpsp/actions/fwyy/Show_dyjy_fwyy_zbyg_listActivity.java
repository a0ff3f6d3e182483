/*
 * Shows a pull-to-refresh, load-more list of live-broadcast entries. A background thread fills
 * subList with one page of fixed entries, advances currentPage, then posts message 0 to the
 * handler. On the main thread, the handler either replaces the list (refresh), or chains to
 * message 1 (append or first fill) or to -1 (empty first result). The ViewSwitcher shows its
 * loading child from initView until the first result arrives. The load-more footer is kept or
 * removed by comparing item counts with pageSize, and subList, currentPage and
 * isReflushLoadingFlag are shared by the worker thread, the handler and the list callbacks.
 */
package cn.brirador.cqpsp.actions.fwyy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.views.DragListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 直播列表
 * */
public class Show_dyjy_fwyy_zbyg_listActivity extends ShowModelPMStudyActivity {

	private DragListView dragListView;
	private dyjy_fwyy_zbyg_list_Adapter adapter;
	private List<dyjy_entry> list;
	/**
	 * Latest page built by the worker thread; the handler reads it only after message 0 arrives,
	 * so it must be assigned before that message is sent.
	 */
	private List<dyjy_entry> subList;
	private ViewSwitcher viewSwitcher;
	private Button archive_btn;
	private EditText archive_et;
	private String selct_name;
	private SharedPreferences shared;
	private Context context = this;
	private int pageSize = 15;
	/**
	 * Next page to fetch; loadingMoreData increments it before posting, so a value of 2 in the
	 * handler means the first page has just arrived.
	 */
	private int currentPage = 1;
	/**
	 * Set by onRefresh and cleared once the refresh result is applied; it decides which branch of
	 * message 0 runs.
	 */
	private boolean isReflushLoadingFlag = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Refresh result: the whole list is replaced, and the footer is removed when the
				// page is short, e.g. 2 entries < 15.
				if (isReflushLoadingFlag) {
					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();

					if (null != subList && subList.size() < pageSize) {
						dragListView.setremoveLoadMoreView();
					}
					isReflushLoadingFlag = false;
				} else {
					// Load-more result: the footer is removed first and restored by
					// adjustShowLoadingMore via message 1 if the page had data.
					dragListView.onLoadMoreComplete(false);
					dragListView.setremoveLoadMoreView();
					if ((null == subList) || (subList.size() == 0)) {
						if (currentPage == 2) {
							// 首次请求数据为空时，要修改状态进行布局切换
							handler.sendEmptyMessage(-1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}

			} else if (msg.what == 1) {
				// First page (currentPage went from 1 to 2): replace the list and flip the
				// switcher back from the loading view shown in initView; later pages are appended
				// instead.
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
				// Also flips back from the loading view, so an empty first result does not leave
				// the loading child showing.
				viewSwitcher.showPrevious();
				Toast.makeText(context, "查询数据为空", Toast.LENGTH_SHORT).show();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_spdb_main_lay);
		initView();
		loadingMoreData();
	}

	private void initView() {
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		// 加载数据期间切换显示的视图
		viewSwitcher.showNext();
		dragListView = (DragListView) findViewById(R.id.listView1);
		// 设置初始化数据，在获取数据前一定要先设置adapter
		adapter = new dyjy_fwyy_zbyg_list_Adapter(context);
		dragListView.setAdapter(adapter);
		dragListView.setOnRefreshListener(refreshLoadingMoreListener);
		dragListView.setOnItemClickListener(itemClickListener);
		doSetTitleBar(true, "", false);

	}

	/**
	 * 加载更多
	 */
	private void loadingMoreData() {
		new Thread() {

			@Override
			public void run() {
				// Runs off the main thread and builds a fixed two-entry page, so the first load
				// goes through handler message 0, then 1, leaving a list of size 2.
				subList = new ArrayList<dyjy_entry>();
				dyjy_entry dentry = new dyjy_entry();
				dentry.setTitle("直播：中国传统文化与建筑");
				subList.add(dentry);
				dyjy_entry dentry2 = new dyjy_entry();
				dentry2.setTitle("直播：学习习近平总书记系列重要讲话（二）");
				subList.add(dentry2);
				currentPage++;
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * 设置是否显示正在加载更多
	 */
	private void adjustShowLoadingMore() {
		// 数据不足整页时不再显示正在加载更多
		if (list.size() % pageSize == 0) {
			// Example: 15 entries gives 15 % 15 == 0, so the footer stays; 2 entries gives 2, so
			// it is removed.
			dragListView.setLoadMoreView(context);
		} else
			dragListView.setremoveLoadMoreView();
	}

	private DragListView.OnRefreshLoadingMoreListener refreshLoadingMoreListener = new DragListView.OnRefreshLoadingMoreListener() {

		@Override
		public void onRefresh() {
			isReflushLoadingFlag = true;
			// Reset so the worker advances it to 2, which matches the first-page checks in the
			// handler.
			currentPage = 1;
			loadingMoreData();
		}

		@Override
		public void onLoadMore() {
			isReflushLoadingFlag = false;
			// currentPage is left as is, so the worker moves on to the next page number.
			loadingMoreData();
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}
	};
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}
