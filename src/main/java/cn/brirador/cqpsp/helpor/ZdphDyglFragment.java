/*
 * Browses a hierarchy of units for a given year and month. It drills down one level when a list
 * row is clicked and climbs back when an earlier breadcrumb is clicked. The item array holds the
 * path from the starting unit to the current one, with index marking the current depth, and every
 * move updates it, rebuilds the breadcrumb row and calls loadData. loadData queries on a worker
 * thread and posts message 0 so the handler binds the result on the main thread. A "dygl"
 * broadcast carrying a new year and month posts message 1, which reloads the current unit for that
 * period.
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
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

public class ZdphDyglFragment extends Fragment {
	private String id,name;
	private TextView result;
	private LinearLayout layout,dwlayout;
	private ListView lv;
	private DyglAdapter adapter;
	/**
	 * Breadcrumb path: row i holds the id in column 0 and the display name in column 1 for depth
	 * i, so the path can hold ten levels, index 0 to 9.
	 */
	private String[][] item;
	/**
	 * Depth of the unit currently listed; rows above index are left over and get overwritten on
	 * the next drill-down.
	 */
	private int index=0;
	private int year,month;
	private List<Dygl> list;
	private SharedPreferences shared;
	private MyRegiter regiter;
	
	/**
	 * Packs the starting unit and period into the arguments that initUI reads back under the same
	 * keys.
	 */
	public static Fragment instantiation(String id,String name,int year,int month){
		Fragment fragment=new ZdphDyglFragment();
		Bundle bundle=new Bundle();
		bundle.putString("id", id);
		bundle.putString("name",name);
		bundle.putInt("year", year);
		bundle.putInt("month", month);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shared=getActivity().getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME,
				Context.MODE_PRIVATE);
		//注册广播监听器
		regiter=new MyRegiter();
		IntentFilter filter=new IntentFilter("dygl");
		// Registered here and unregistered in onDestroyView, so each view creation pairs with one
		// unregister.
		getActivity().registerReceiver(regiter, filter);
		
		return inflater.inflate(R.layout.dyjy_zdph_dygl_layout, container,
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
		
		//按需显示fragment视图
		if(getView()!=null){
			// Hides this page's view whenever the host marks the fragment as not the visible one.
			getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);
		}		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(regiter);
	}
	/****************************************
	 * @Title initUI
	 * @Description 初始化UI
	 *param @param view
	 * @return void
	 ****************************************/
	private void initUI(View view){
		this.id=getArguments().getString("id");
		this.name=getArguments().getString("name");
		this.year=getArguments().getInt("year");
		this.month=getArguments().getInt("month");
		index=0;
		item=new String[10][2];//记录分公司记录位置
		item[index][0]=id;//初始化第一个元素
		item[index][1]=name;
		adapter=new DyglAdapter(getActivity());
		layout=(LinearLayout)view.findViewById(R.id.dyjy_progress_lay);
		dwlayout=(LinearLayout)view.findViewById(R.id.zdph_dygl_dw_layout);
		result=(TextView)view.findViewById(R.id.result_tv);
		lv=(ListView)view.findViewById(R.id.zdph_dygl_list);
		lv.setAdapter(adapter);
		// The first breadcrumb is added without a click listener; setLayout rebuilds it with one
		// after the first drill-down.
		View v=LayoutInflater.from(getActivity()).inflate(R.layout.dyjy_zdph_dw_item, null);
		TextView nameView=(TextView)v.findViewById(R.id.zdph_dw_item_name);
		nameView.setText(this.name);
		nameView.setSelected(true);
		dwlayout.addView(v);
		
		setUI(0, "");
		loadData();
	}
	/****************************************
	 * @Title addEvent
	 * @Description 添加事件响应
	 *param 
	 * @return void
	 ****************************************/
	private void addEvent(){
		lv.setOnItemClickListener(listener);
	}
	/****************************************
	 * @Title loadData
	 * @Description 加载数据
	 *param 
	 * @return void
	 ****************************************/
	private void loadData(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				list=new ArrayList<Dygl>();
				// Reads the id at the current depth when the thread runs; a null result is treated
				// as empty by the handler.
				list = ShowDataApplyHelpor.getInstall(shared).pmVices(item[index][0], year, month);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
	/****************************************
	 * @Title setLayout
	 * @Description 重新设置层级布局
	 *param 
	 * @return void
	 ****************************************/
	private void setLayout(int p){
		dwlayout.removeAllViews();
		// Inflates p+1 crumbs, one per path row, marking only the last as selected.
		for(int i=0;i<=p;i++){
			View v=LayoutInflater.from(getActivity()).inflate(R.layout.dyjy_zdph_dw_item, null);
			TextView nameView=(TextView)v.findViewById(R.id.zdph_dw_item_name);
			nameView.setText(item[i][1]);
			if(i==p){
				nameView.setSelected(true);
			}else{
				nameView.setSelected(false);
			}
			dwlayout.addView(v);
			final int target=i;
			nameView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Only crumbs above the current depth respond. For example, at index 2,
					// tapping crumb 0 sets index to 0, trims the bar to one crumb and reloads the
					// first unit, while tapping crumb 2 does nothing.
					if(target<index){
						index=target;//父节点，修剪后续结点
						setLayout(target);
						setUI(0, "");
						loadData();
					}
				}
			});
		}
	}
	/****************************************
	 * @Title setUI
	 * @Description 设置UI
	 *param 
	 * @return void
	 ****************************************/
	private void setUI(int resultcode,String mess){
		// Code 0 shows the progress area and hides the message, 1 hides the progress area, and -1
		// shows the area with mess as its message; other codes change nothing.
		switch(resultcode){
		case 0:
			layout.setVisibility(View.VISIBLE);//进度条
			result.setVisibility(View.GONE);//提示文字
			break;
		case 1:
			layout.setVisibility(View.GONE);
			break;
		case -1:
			layout.setVisibility(View.VISIBLE);
			result.setVisibility(View.VISIBLE);
			result.setText(mess);
			break;
		default:
			break;
		}
	}
	
	/****
	 * 列表条件点击事件响应
	 */
	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long itemId) {
			// Pushes the clicked unit one level deeper, taking its id and its dw value as the
			// crumb name.
			index++;
			item[index][0]=((Dygl)adapter.getItem(position)).getId();
			item[index][1]=((Dygl)adapter.getItem(position)).getDw();
			setLayout(index);//设置布局
			setUI(0, "");
			loadData();					
		}		 		
	};

	/*****
	 * Handler响应
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				int size=0;
				if(list!=null)size=list.size();
				if(size>0){
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					setUI(1, "");
				}else{
					setUI(-1, "查询数据为空,请点击重试！");
					//添加重试事件
					result.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) {
							setUI(0, "");
							loadData();	
						}						
					});					
				}
				break;
			case 1:				
				// Expects date[0] to be the year and date[1] the month, as sent by MyRegiter.
				int[] date=(int[])msg.obj;
				year=date[0];
				month=date[1];
				setUI(0, "");
				loadData();
				break;
			}
		}		
	};
	
	/**********
	 * 广播监听器
	 */
	class MyRegiter extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("dygl".equals(intent.getAction())){
				//日期改变，刷新数据
				int[] date=intent.getIntArrayExtra("date");
				Message msg=new Message();
				msg.what=1;
				msg.obj=date;
				handler.sendMessage(msg);
			}
		}	
	}
}
