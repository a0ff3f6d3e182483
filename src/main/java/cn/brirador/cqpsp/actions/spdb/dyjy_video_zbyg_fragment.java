/*
 * Shows a paged list of scheduled video entries in a pull-to-refresh list, which a ViewSwitcher
 * reveals once the first page arrives. Each load runs loadingMoreData on a worker thread. That
 * thread advances currentPage, fills the shared subList field with three fixed entries and posts
 * message 0. The handler then uses isReflushLoadingFlag and currentPage to decide whether to
 * replace or extend list, passes it to the adapter and toggles the load-more footer.
 */
package cn.brirador.cqpsp.actions.spdb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.views.DragListView;

import java.util.ArrayList;
import java.util.List;

public class dyjy_video_zbyg_fragment extends Fragment {
	private ViewSwitcher viewSwitcher;
	private List<dyjy_entry> list;
	private DragListView dragListView;
	private dyjy_zbyg_list_Adapter adapter;
	private Context context;
	private List<dyjy_entry> subList;
	/**
	 * Drives the footer rules: a refreshed batch shorter than this, or a list whose size is not a
	 * multiple of it, hides the load-more footer.
	 */
	private int pageSize = 15;
	private int currentPage = 1;
	/**
	 * Set by a pull-to-refresh and cleared once message 0 handles it; it makes message 0 replace
	 * the list instead of taking the load-more path.
	 */
	private boolean isReflushLoadingFlag = false;
	private SharedPreferences sPreferences;
	private String LMid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dyjy_video_zbyg_item,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.context = getActivity();
		dragListView = (DragListView) view
				.findViewById(R.id.dyjy_video_zbyg_lv);
		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
		// Switches to the second child until the first page comes in; message 1 on page 2, or
		// message -1, switches back.
		viewSwitcher.showNext();
		dragListView.setOnRefreshListener(refreshLoadingMoreListener);
		adapter = new dyjy_zbyg_list_Adapter(context);
		dragListView.setAdapter(adapter);
		// On first load the worker moves currentPage from 1 to 2, so the result lands in the
		// page-2 branch of message 1 and replaces the list.
		loadingMoreData();
	}

	public void setSharedPreferences(SharedPreferences sPreferences,
			String LMID) {
		this.sPreferences = sPreferences;
		this.LMid = LMID;
	}

	/**
	 * Created on the main thread without an explicit Looper, so results posted from the worker
	 * thread run on the UI thread. Message 0 routes a fetched batch, 1 shows a non-empty batch and
	 * -1 reports an empty first page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (isReflushLoadingFlag) {
					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// With the three entries built here, 3 < 15, so the footer is removed after a
					// refresh.
					if (subList != null && subList.size() < pageSize) {
						dragListView.setremoveLoadMoreView();
					}
					isReflushLoadingFlag = false;
				} else {
					dragListView.onLoadMoreComplete(false);
					dragListView.setremoveLoadMoreView();
					// An empty batch raises the empty-result message only on the first page; later
					// empty pages just end the load.
					if (subList == null || subList.size() == 0) {
						if (currentPage == 2) {
							handler.sendEmptyMessage(-1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			} else if (msg.what == 1) {
				if (currentPage == 2) {
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					viewSwitcher.showPrevious();
				} else {
					// Appends into the same list instance the adapter already holds, then notifies
					// it.
					list.addAll(subList);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				adjustShowLoadingMore();
			} else if (msg.what == -1) {
				viewSwitcher.showPrevious();
				Toast.makeText(context, "查询数据为空", Toast.LENGTH_SHORT).show();
			}
		};
	};
	private cn.brirador.cqpsp.views.DragListView.OnRefreshLoadingMoreListener refreshLoadingMoreListener = new DragListView.OnRefreshLoadingMoreListener() {

		@Override
		public void onRefresh() {
			isReflushLoadingFlag = true;
			// Reset to 1 so the worker's increment makes it 2 again, which matches the first-page
			// checks in the handler.
			currentPage = 1;
			loadingMoreData();
		}

		@Override
		public void onLoadMore() {
			isReflushLoadingFlag = false;
			loadingMoreData();
		}

	};

	/**
	 * 加载更多数据
	 */
	private void loadingMoreData() {

		new Thread() {
			@Override
			public void run() {
				// Incremented before posting, so the handler sees the number of the next page;
				// this is why currentPage == 2 marks the first page.
				currentPage += 1;
				subList = new ArrayList<dyjy_entry>();
				dyjy_entry bean = new dyjy_entry();
				bean.setVideoDate("2015年08月16日");
				bean.setVideoTime("15:00\n17:00");
				bean.setTitle("【现场教学】九叶青花椒主枝回缩修剪新技术");
				subList.add(bean);

				bean = new dyjy_entry();
				bean.setVideoDate("2015年08月18日");
				bean.setVideoTime("15:00\n17:00");
				bean.setTitle("怎么吃不得癌");
				subList.add(bean);

				bean = new dyjy_entry();
				bean.setVideoDate("2015年08月23日");
				bean.setVideoTime("15:00\n17:00");
				bean.setTitle("女性创办微型企业知识讲座");
				subList.add(bean);

				handler.sendEmptyMessage(0);

			}
		}.start();
	}

	/**
	 * 调整显示“上拉转入更多”的底部局显示
	 */
	private void adjustShowLoadingMore() {
		// Example: 15 items gives 15 % 15 = 0 and keeps the footer; 18 items gives 3 and removes
		// it.
		if (list.size() % pageSize == 0) {
			dragListView.setLoadMoreView(context);
		} else {
			dragListView.setremoveLoadMoreView();
		}

	}

}
