/*
 * Fragment that loads a per-unit list of wireless and broadband statistics for a chosen year and
 * month and shows it in a ListView. The instantiation factory stores id, name, year and month as
 * arguments; onViewCreated reads them and calls loadData, which labels the two month columns,
 * shows the progress layout and fetches the list on a worker thread. The worker stores the result
 * in the list field and posts message 0, and the handler then fills the adapter or offers a retry.
 * An "xygl" broadcast that carries an int[] date posts message 1, which replaces year and month
 * and reloads.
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
import cn.brirador.cqpsp.adapter.XyglAdapter;
import cn.brirador.cqpsp.entry.Xygl;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;

import java.util.List;

/**
 * 站点排行-站点管理（无线、宽带两月统计），按年月查询本单位下各单位的数据
 */
public class ZdphXyglFragment extends Fragment {
	private String id;
	private TextView result;
	private LinearLayout layout;
	private ListView lv;
	private XyglAdapter adapter;
	private int year, month;
	/**
	 * Written by the worker thread in loadData and read by the handler only after the worker's
	 * message 0 arrives.
	 */
	private List<Xygl> list;
	private SharedPreferences shared;
	private MyRegiter regiter;
	private View view;

	/**
	 * 实例化方法
	 */
	public static Fragment instantiation(String id, String name, int year, int month) {
		// Values travel in the arguments bundle, not in fields, because arguments survive when the
		// system re-creates the fragment.
		Fragment fragment = new ZdphXyglFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("name", name);
		bundle.putInt("year", year);
		bundle.putInt("month", month);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fetched here because the worker in loadData passes these preferences to
		// ShowDataApplyHelpor.getInstall.
		shared = getActivity().getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME,
				Context.MODE_PRIVATE);
		// 注册广播监听器
		regiter = new MyRegiter();
		// The receiver is registered when the view is created and unregistered in onDestroyView,
		// so broadcasts are handled only while a view exists. The two calls must stay paired, or
		// unregisterReceiver throws.
		getActivity().registerReceiver(regiter, new IntentFilter("xygl"));
		return inflater.inflate(R.layout.dyjy_zdph_xygl_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept because loadData looks up the month labels through this field, including on later
		// reloads started by the handler.
		this.view = view;
		id = getArguments().getString("id");
		year = getArguments().getInt("year");
		month = getArguments().getInt("month");
		adapter = new XyglAdapter(getActivity());
		layout = (LinearLayout) view.findViewById(R.id.dyjy_progress_lay);
		result = (TextView) view.findViewById(R.id.result_tv);
		lv = (ListView) view.findViewById(R.id.zdph_xygl_list);
		// The adapter starts empty and is filled by the handler only when loading succeeds.
		lv.setAdapter(adapter);
		loadData();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// 按需显示fragment视图
		if (getView() != null) {
			// Hides the root view while this fragment is not the current pager page and shows it
			// again when it becomes current.
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(regiter);
	}

	/**
	 * 加载数据：统计的两个月为所选月的上一月与本月
	 */
	private void loadData() {
		// January wraps to December: month 1 gives the labels "12月" and "1月", and month 5 gives
		// "4月" and "5月". Only the label changes, and the year passed to the query is not
		// decremented.
		int previous = month == 1 ? 12 : month - 1;
		((TextView) view.findViewById(R.id.wx_fmonth_tv)).setText(previous + "月");
		((TextView) view.findViewById(R.id.wx_smonth_tv)).setText(month + "月");
		((TextView) view.findViewById(R.id.kd_fmonth_tv)).setText(previous + "月");
		((TextView) view.findViewById(R.id.kd_smonth_tv)).setText(month + "月");
		// Shows the progress layout and hides any earlier empty or retry message before the fetch
		// starts.
		layout.setVisibility(View.VISIBLE);
		result.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread, and the result may be null or empty; the handler
				// treats both the same way.
				list = ShowDataApplyHelpor.getInstall(shared).xworVices(id, year, month);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Null and empty both go to the retry branch, and the progress layout is hidden
				// only on success.
				if (list != null && list.size() > 0) {
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					layout.setVisibility(View.GONE);
				} else {
					result.setVisibility(View.VISIBLE);
					result.setText("查询数据为空,请点击重试！");
					// 添加重试事件
					result.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData();
						}
					});
				}
			} else if (msg.what == 1) {
				// 日期改变，按新的年月重新加载
				int[] date = (int[]) msg.obj;
				// The int[] must hold at least two values, the year at index 0 and the month at
				// index 1; a null or shorter array fails here.
				year = date[0];
				month = date[1];
				loadData();
			}
		}
	};

	/**
	 * 广播监听器
	 */
	class MyRegiter extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "xygl" action is forwarded, which matches the filter; the "date" int[]
			// extra is passed unchanged to the handler as message 1.
			if ("xygl".equals(intent.getAction())) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = intent.getIntArrayExtra("date");
				handler.sendMessage(msg);
			}
		}
	}
}
