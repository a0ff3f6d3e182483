/*
 * Fragment with a grid of three fixed service entries, each given a label and an icon, whose
 * positions drive navigation. onViewCreated finds the grid, attaches the click listener and calls
 * loaddata, which builds the entries and hands them to the grid adapter. A click at position 0
 * opens a welcome activity in a separate package, but only when ShowApplyCheckHelpor's check
 * returns true. Position 1 opens ShowQzygMainActivity, and position 2 opens a web view page with a
 * URL and a title passed as extras.
 */
package cn.brirador.cqpsp.actions.fwyy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.spdb.dyjy_spdb_main_Adapter;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.ShowApplyCheckHelpor;
import cn.brirador.cqpsp.views.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class dyjy_fwyy_main_fragment extends Fragment {
	private Context context;
	private ScrollGridView sg;
	private dyjy_spdb_main_Adapter adapter;
	private List<dyjy_entry> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dyjy_fwyy_main_lay, container, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The hosting activity serves as the context for the adapter and for the intents built on
		// clicks.
		context = getActivity();
		list = new ArrayList<dyjy_entry>();
		sg = (ScrollGridView) view.findViewById(R.id.dyjy_fwyy_lv);
		sg.setOnItemClickListener(onItemClickListener);
		loaddata();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
           // Positions follow the add order in loaddata, so reordering entries there changes which
           // screen each tile opens; any other position does nothing.
           if(position==0){
        	   if (new ShowApplyCheckHelpor().doChecQgXtCheck(getActivity())) {
					Intent qgxtIntent = new Intent(
							"cn.brirador.smns.ShowWelcomeActivity.actions");
					// Explicit package and class name, so startActivity targets that app's
					// activity directly.
					qgxtIntent.setClassName("cn.brirador.smns",
							"cn.brirador.smns.ShowWelcomeActivity");
					startActivity(qgxtIntent);
				}
           }else if(position==1){
        	   Intent intent = new Intent(context,
					 ShowQzygMainActivity.class);
			   startActivity(intent);
           }else if(position==2){
        	   Intent intent = new Intent(context, BMFW_webview.class);
				// The extra keys URL and title must match the ones the target activity reads.
				intent.putExtra("URL", "http://www.cqagri.gov.cn/marketSta/Default.aspx");
				intent.putExtra("title", "农产品市场行情");
				startActivity(intent);
           }
		}
	};

	/**
	 * 加载数据
	 * */
	private void loaddata() {
		dyjy_entry dEntry = new dyjy_entry();
		dEntry.setVideoType("群工平台");
		dEntry.setImgID(R.drawable.yqg_icon);
		list.add(dEntry);
		
		dyjy_entry dEntry2 = new dyjy_entry();
		dEntry2.setVideoType("找工作");
		dEntry2.setImgID(R.drawable.zgz_icon);
		list.add(dEntry2);
		
		dyjy_entry dEntry3 = new dyjy_entry();
		dEntry3.setVideoType("看行情");
		dEntry3.setImgID(R.drawable.khq_icon);
		list.add(dEntry3);
		if (list != null) {
			// The adapter is created after the list is filled, so the grid receives all three
			// entries at once.
			adapter = new dyjy_spdb_main_Adapter(context);
			adapter.setList(list);
			sg.setAdapter(adapter);
		}
	}
}
