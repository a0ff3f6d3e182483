/*
 * Shows a list of Jm records for a start date, an end date and a top value, with a progress area
 * and a result text as status. The three values arrive in the arguments Bundle from instantiation,
 * and initUI reads them. A receiver for the "jmph" action is registered in onCreateView and
 * unregistered in onDestroyView. New values from that receiver, and finished loads, both reach the
 * fragment as messages to the handler. loadData fetches on a background thread through
 * ShowDataApplyHelpor.videoCount, stores the result in list, and posts message 0 so the handler
 * updates the adapter and the status views.
 */
package cn.brirador.cqpsp.helpor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.adapter.JmAdapter;
import cn.brirador.cqpsp.entry.Jm;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ZdphJmphFragment extends Fragment {

	private ListView lv;
	/**
	 * Written by the loader thread and read by the handler once message 0 arrives.
	 */
	private List<Jm> list;
	private JmAdapter adapter;
	private String sdate;
	private String edate;
	private String top;
	private TextView result;
	private LinearLayout layout;
	private MyRegiter regiter;
	/**
	 * Set in onCreateView; the loader thread reads it, so it must exist before initUI calls
	 * loadData.
	 */
	private SharedPreferences shared;

	// 实例化方法
	public static Fragment instantiation(String top, String sdate, String edate) {
		// The Bundle keys must match the ones initUI reads back.
		ZdphJmphFragment fragment = new ZdphJmphFragment();
		Bundle args = new Bundle();
		args.putString("top", top);
		args.putString("sdate", sdate);
		args.putString("edate", edate);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shared = getActivity().getSharedPreferences(
				ShowFlagHelper.SHARED_FILE_NAME, Context.MODE_PRIVATE);
		regiter = new MyRegiter();
		// The action string must match the check in MyRegiter.onReceive, or incoming broadcasts
		// are dropped.
		IntentFilter filter = new IntentFilter("jmph");
		getActivity().registerReceiver(regiter, filter);
		return inflater.inflate(R.layout.dyjy_zdph_jmph_layout, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		addEvent();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Before onCreateView has run there is no view, so only the super call takes effect.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView so the receiver lives only as long as the
		// view.
		getActivity().unregisterReceiver(regiter);
	}

	// 初始化元素
	private void initUI(View view) {
		top = getArguments().getString("top");
		sdate = getArguments().getString("sdate");
		edate = getArguments().getString("edate");
		layout = (LinearLayout) view.findViewById(R.id.dyjy_progress_lay);
		result = (TextView) view.findViewById(R.id.result_tv);
		adapter = new JmAdapter(getActivity());
		lv = (ListView) view.findViewById(R.id.zdph_jmph_list);
		lv.setAdapter(adapter);
		// If any of the three values is empty, the prompt text is shown and no load starts.
		if (StringUtils.empty(top) || StringUtils.empty(sdate)
				|| StringUtils.empty(edate)) {
			setUI(-1, "请设置搜索条件");
		} else {
			setUI(0, "");
			loadData();
		}

	}

	// 添加事件
	private void addEvent() {

	}

	// 加载数据
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				list = new ArrayList<Jm>();
				list = ShowDataApplyHelpor.getInstall(shared).videoCount(sdate,
						edate, top);
				// Message 0 moves the result check onto the handler's looper, which is the looper
				// of the thread that built the fragment.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null list and an empty list both end in the retry branch.
				int count = 0;
				if (list != null) {
					count = list.size();
				}
				if (count > 0) {
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					setUI(1, "");
				} else {
					setUI(-1, "查询数据为空,请点击重试！");
					result.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setUI(0, "");
							loadData();
							// Clearing the listener makes a second tap during the reload start no
							// second load.
							result.setOnClickListener(null);
						}
					});
				}
				break;
			case 1:
				// The receiver has already checked that the array holds at least three entries:
				// start date, end date, top.
				String[] date = (String[]) msg.obj;
				sdate = date[0];
				edate = date[1];
				top = date[2];
				setUI(0, "");
				loadData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 界面样式设置
	 * 
	 * @param resultcode
	 *            -1:请求数据出错 0:无错误（加载中） 1:加载完成
	 * @param mess
	 *            提示文本
	 */
	private void setUI(int resultcode, String mess) {
		// Code 1 hides only layout and leaves the visibility of result unchanged; any other code
		// changes nothing.
		switch (resultcode) {
		case -1:
			layout.setVisibility(View.VISIBLE);
			result.setVisibility(View.VISIBLE);
			result.setText(mess);
			break;
		case 0:
			layout.setVisibility(View.VISIBLE);
			result.setVisibility(View.GONE);
			break;
		case 1:
			layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	class MyRegiter extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("jmph".equals(intent.getAction())) {
				String[] date = intent.getStringArrayExtra("date");
				// Broadcasts without the "date" extra, or with fewer than three entries, are
				// ignored, so case 1 never reads past the end.
				if (date == null || date.length < 3) {
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = date;
				handler.sendMessage(msg);
			}
		}

	}
}
