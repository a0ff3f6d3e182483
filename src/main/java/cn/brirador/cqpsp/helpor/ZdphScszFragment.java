/*
 * Shows a list of Dygl records for an id, a name, a year and a month, using a progress area and a
 * result text as status. The four values travel in the arguments Bundle set by instantiation and
 * are read in initUI, which always starts a load. onCreateView registers a receiver for the "scsz"
 * action, and onDestroyView unregisters it. The receiver forwards a year and month pair to the
 * handler, which updates the fields and reloads. loadData's thread replaces list and posts message
 * 0; the handler then fills the adapter when the list has entries and otherwise shows the retry
 * text.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.adapter.DyglAdapter;
import cn.brirador.cqpsp.entry.Dygl;
import cn.brirador.cqpsp.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

public class ZdphScszFragment extends Fragment {

	private ListView lv;
	/**
	 * Replaced on the loader thread and read by the handler after message 0.
	 */
	private List<Dygl> list;
	private DyglAdapter adapter;
	private String id;
	private String name;
	/**
	 * Ten rows of id and name pairs; initUI fills only row index.
	 */
	private String[][] item;
	/**
	 * Row of item that receives the id and name from the arguments.
	 */
	private int index = 0;
	private TextView result;
	private int year;
	private int month;
	private LinearLayout layout;
	private MyRegiter regiter;
	private SharedPreferences shared;

	// 实例化方法
	public static Fragment instantiation(String id, String name, int year,
			int month) {
		// initUI reads these keys back; year and month are stored as ints.
		ZdphScszFragment fragment = new ZdphScszFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("name", name);
		args.putInt("year", year);
		args.putInt("month", month);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shared = getActivity().getSharedPreferences(
				ShowFlagHelper.SHARED_FILE_NAME, Context.MODE_PRIVATE);
		regiter = new MyRegiter();
		// Must match the action checked in MyRegiter.onReceive.
		IntentFilter filter = new IntentFilter("scsz");
		getActivity().registerReceiver(regiter, filter);
		return inflater
				.inflate(R.layout.dyjy_zdph_scsz_layout, container, false);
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
		// With no view yet, the visibility change is skipped.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration from onCreateView.
		getActivity().unregisterReceiver(regiter);
	}

	// 初始化元素
	private void initUI(View view) {
		id = getArguments().getString("id");
		name = getArguments().getString("name");
		// A missing year or month falls back to 0.
		year = getArguments().getInt("year", 0);
		month = getArguments().getInt("month", 0);
		// With index at 0, the id and name land in item[0][0] and item[0][1].
		item = new String[10][2];
		item[index][0] = id;
		item[index][1] = name;
		adapter = new DyglAdapter(getActivity());
		layout = (LinearLayout) view.findViewById(R.id.dyjy_progress_lay);
		result = (TextView) view.findViewById(R.id.result_tv);
		lv = (ListView) view.findViewById(R.id.zdph_dygl_list);
		lv.setAdapter(adapter);
		// Unlike the search parameters, nothing is checked here, and a load starts at once.
		setUI(0, "");
		loadData();
	}

	// 添加事件
	private void addEvent() {
		lv.setOnItemClickListener(listener);
	}

	// 加载数据
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				list = new ArrayList<Dygl>();
				// The handler is bound to the looper of the thread that built the fragment, so
				// list is checked there.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int count = 0;
				// A null list counts as empty and leads to the retry text.
				if (list != null) {
					count = list.size();
				}
				if (count > 0) {
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					setUI(1, "");
				} else {
					setUI(-1, "查询数据为空,请点击重试！");
					// This listener stays set after a tap, so each later tap shows progress and
					// reloads again.
					result.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setUI(0, "");
							loadData();
						}
					});
				}
				break;
			case 1:
				// The receiver has checked for at least two entries: year first, then month.
				int[] date = (int[]) msg.obj;
				year = date[0];
				month = date[1];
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
		// Code 1 hides only layout; any unlisted code changes nothing.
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

	// 点击事件
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		}
	};

	class MyRegiter extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("scsz".equals(intent.getAction())) {
				int[] date = intent.getIntArrayExtra("date");
				// Broadcasts without an int array of at least two entries are ignored, so case 1
				// can read indices 0 and 1.
				if (date == null || date.length < 2) {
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
