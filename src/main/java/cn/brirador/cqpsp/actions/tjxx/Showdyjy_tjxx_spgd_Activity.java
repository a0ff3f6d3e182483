/*
 * Shows a grid of videos for one category, loading pages from SthDataHelpor on a worker thread and
 * appending them as the user pulls for more. onCreate builds the views, reads fcode, lm_type and
 * title from the launching Intent and starts the first request; lm_type selects which data call
 * tjsp_data makes. Each worker stores its result in the shared subList field and posts message 0.
 * The handler then replaces or extends list, hides the progress bar after the first page and
 * enables or disables pull-to-load.
 */
package cn.brirador.cqpsp.actions.tjxx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.SthDataHelpor;
import cn.brirador.cqpsp.views.LazyScrollView;
import cn.brirador.cqpsp.views.ScrollGridView;
import cn.brirador.cqpsp.views.XScrollLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Showdyjy_tjxx_spgd_Activity extends ShowModelPMStudyActivity
		implements LazyScrollView.OnScrollListener {
	private Context context = this;
	private RelativeLayout dyjy_progressbar;
	private boolean isReflushLoadingFlag;
	/**
	 * Next page to request; tjsp_data sends this value and then advances it by one.
	 */
	private int current_page = 1;
	private dyjy_tjxx_sptj_Adapter adapter;
	private Intent intent0;
	private String fcode;
	private XScrollLayout djydy_jlhd_post_scroll;
	// 每页的数量
	private int count = 10;
	private ScrollGridView dyjy_tjxx_main_tjsp_gv;
	private List<dyjy_entry> list;
	private List<dyjy_entry> subList;
	private String lm_type;
	private EditText dyjy_video_select_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_tjxx_spgd_main);
		// The views and adapter are created before any request starts, since the handler writes to
		// them when results arrive.
		this.initView();
		this.addEvent();
		intent0 = getIntent();
		this.fcode = intent0.getStringExtra("fcode");
		// lm_type is read before tjsp_data, which compares it against fixed codes on the worker
		// thread.
		this.lm_type = intent0.getStringExtra("lm_type");
		doSetTitleBar(true, intent0.getStringExtra("title"), false);
		// 访问网络 请求数据
		tjsp_data();
	}

	private void initView() {
		djydy_jlhd_post_scroll = (XScrollLayout) findViewById(R.id.djydy_jlhd_post_scroll);
		// Only pull-to-load starts enabled; adjustShowLoadingMore and message 0 later turn it on
		// or off for each batch.
		djydy_jlhd_post_scroll.setPullRefreshEnable(false);
		djydy_jlhd_post_scroll.setPullLoadEnable(true);
		View gvView = LayoutInflater.from(context).inflate(
				R.layout.dyjy_spgd_main_gv, null);
		djydy_jlhd_post_scroll.setView(gvView);
		adapter = new dyjy_tjxx_sptj_Adapter(context, true);
		dyjy_tjxx_main_tjsp_gv = (ScrollGridView) gvView
				.findViewById(R.id.dyjy_tjxx_main_tjsp_gv);

		dyjy_tjxx_main_tjsp_gv.setAdapter(adapter);
		dyjy_tjxx_main_tjsp_gv.setOnItemClickListener(onItemClickListener);
		djydy_jlhd_post_scroll
				.setIXScrollViewListener(ixscrollListener);
		dyjy_progressbar = (RelativeLayout) findViewById(R.id.dyjy_progressbar);

		dyjy_video_select_et = (EditText) findViewById(R.id.dyjy_video_select_et);
		dyjy_video_select_et
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the search action is consumed: it hides the soft keyboard if the
						// input method is active, and any other action returns false to keep
						// default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager m = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (m.isActive()) {
								m.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							}

							handled = true;
						}
						return handled;
					}
				});

	}

	private void onLoadFinish() {
		// 停止刷新，去掉"上拉转入更多"或"正在加载中"字样
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		// Stops both the refresh and the load-more indicator, whichever was running, then stamps
		// the formatted current time as the last refresh time.
		djydy_jlhd_post_scroll.stopRefresh();
		djydy_jlhd_post_scroll.stopLoadMore();
		djydy_jlhd_post_scroll.setRefreshTime(date);
	}

	/**
	 * 调整显示“上拉转入更多”的底部局显示
	 */
	private void adjustShowLoadingMore() {
		// Enables pull-to-load only when the last batch was full: with count 10, a batch of 10 or
		// 20 enables it, while 7 items or an empty or null batch disable it.
		int length = subList == null ? 0 : subList.size();
		if (length > 0 && length % count == 0) {
			// 设置 下拉加载
			djydy_jlhd_post_scroll.setPullLoadEnable(true);
		} else {
			// 取消设置 下拉加载
			djydy_jlhd_post_scroll.setPullLoadEnable(false);
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(context, ZB_Video_small_Activity.class);
			intent.putExtra("ZBType", "db");
			// position indexes list directly, which holds the same items the adapter shows.
			intent.putExtra("vid", list.get(position).getVideoId());
			startActivity(intent);
		}

	};

	private void addEvent() {
	}

	/**
	 * Created on the UI thread without an explicit Looper, so worker results are handled there.
	 * Message 0 sorts a fetched batch, 1 shows a non-empty one, -1 reports an empty first page,
	 * and 2 falls back to -1 when no list is loaded.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				int length;
				if (isReflushLoadingFlag) {
					onLoadFinish();
					// A refresh replaces the list outright and applies the same full-batch rule as
					// adjustShowLoadingMore.
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					length = subList == null ? 0 : subList.size();
					if (length > 0 && length % count == 0) {
						// 设置 下拉加载
						djydy_jlhd_post_scroll.setPullLoadEnable(true);
					} else {
						// 取消设置 下拉加载
						djydy_jlhd_post_scroll.setPullLoadEnable(false);
					}
					isReflushLoadingFlag = false;
				} else {
					onLoadFinish();
					// On the load path an empty batch raises the empty-result message only for the
					// first page, when current_page reads 2 after its post-increment.
					if (subList == null || subList.size() == 0) {
						if (current_page == 2) {
							handler.sendEmptyMessage(-1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}
				break;
			case -1:
				Toast.makeText(context, "查询数据为空", Toast.LENGTH_SHORT).show();
				dyjy_progressbar.setVisibility(View.GONE);
				break;
			case 1:
				// For the first page the fetched batch becomes the list and the progress bar is
				// hidden; later pages are appended to the list instance the adapter holds.
				if (current_page == 2) {
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					dyjy_progressbar.setVisibility(View.GONE);
				} else {
					list.addAll(subList);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				adjustShowLoadingMore();
				break;
			}

			// Checked after the switch, which has no case for 2.
			if (msg.what == 2) {
				if (list == null) {
					handler.sendEmptyMessage(-1);
				}
			}
		};
	};
	private XScrollLayout.IXScrollViewListener ixscrollListener = new XScrollLayout.IXScrollViewListener() {
		@Override
		public void onRefresh() {
			isReflushLoadingFlag = true;
			// Reset so the next request asks for page 1 and leaves current_page at 2.
			current_page = 1;
			tjsp_data();
		}

		@Override
		public void onLoadMore() {
			isReflushLoadingFlag = false;
			tjsp_data();
		}
	};

	private void tjsp_data() {
		new Thread() {
			public void run() {
				// Each branch passes current_page++ as text, so the request uses the current value
				// and the field moves on; at start, page "1" is fetched and current_page becomes
				// 2.
				if (lm_type.equals("tj")) {
					subList = SthDataHelpor.getInstall(shared)
							.GetNewsTopVideoList(String.valueOf(current_page++), String.valueOf(count));
				} else if (lm_type.equals("bx")) {
					subList = SthDataHelpor.getInstall(shared)
							.GetVideoListByCode("m_", "1",
									String.valueOf(current_page++),
									String.valueOf(count));
				} else if (lm_type.equals("gg")) {
					subList = SthDataHelpor.getInstall(shared)
							.GetVideoListByCode("m_", "0",
									String.valueOf(current_page++),
									String.valueOf(count));
				} else {
					subList = SthDataHelpor.getInstall(shared)
							.GetNewsTopVideoListByCode(fcode,
									String.valueOf(current_page++),
									String.valueOf(count));
				}
				// Posted whatever the result, including null, which the handler treats as an empty
				// batch.
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	// 实现OnScrollListener接口函数
	@Override
	public void onScroll() {

	}

	// 实现OnScrollListener接口函数
	@Override
	public void onBottom() {
		// For any lm_type other than tj, this adds one before tjsp_data adds its own; from
		// current_page 2 the request asks for page 3 and leaves the field at 4.
		if (!lm_type.equals("tj")) {
			current_page += 1;
			tjsp_data();
		}
	}

	// 实现OnScrollListener接口函数
	@Override
	public void onTop() {

	}

}
