/*
 * Fragment for the video-on-demand tab: it fills two grids with fixed three-entry lists,
 * live-stream channels in dyjy_spdb_cq_lv and courseware categories in dyjy_spdb_qg_lv, each with
 * its own adapter. One item listener serves both grids and turns a tapped position into an Intent.
 * Live entries open ZB_Video_small_Activity with a ZBType, and courseware entries open
 * dyjy_spdb_qgkj_Activity with fcode, lm_type and lm_title. The lists are rebuilt from scratch
 * every time the view is created.
 */
package cn.brirador.cqpsp.actions.spdb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.views.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频点播栏目相关信息
 */
public class dyjy_spdb_main_fragment extends Fragment {
	private ScrollGridView dyjy_spdb_cq_lv,dyjy_spdb_qg_lv;
	private dyjy_spdb_main_Adapter dbAdapter,zbAdapter;
	private List<dyjy_entry> cqList,qgList;
	private Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dyjy_spdb_main, container, false);
	}
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// context must be set before the list builders run, because each adapter is constructed
		// with it and the click listener uses it for every Intent.
		context = getActivity();
		cqList = new ArrayList<dyjy_entry>();
		qgList = new ArrayList<dyjy_entry>();
		dyjy_spdb_cq_lv = (ScrollGridView) view.findViewById(R.id.dyjy_spdb_cq_lv);
		dyjy_spdb_cq_lv.setOnItemClickListener(onItemClickListener);
		dyjy_spdb_qg_lv = (ScrollGridView) view.findViewById(R.id.dyjy_spdb_qg_lv);
		dyjy_spdb_qg_lv.setOnItemClickListener(onItemClickListener);
		// spdblm_cq_data builds the live-stream grid and spdblm_qg_data builds the courseware
		// grid.
		spdblm_cq_data();
		spdblm_qg_data();
	}

	/**
	 * 视频点播栏目相关信息
	 */
	private void spdblm_cq_data(){
		// A fourth entry added here would show in the grid but do nothing when tapped, because the
		// listener handles only positions 0 to 2.
		dyjy_entry dEntry = new dyjy_entry();
		dEntry.setVideoType("全国远教直播");
		dEntry.setImgID(R.drawable.dyjy_qgyjzb);
		cqList.add(dEntry);
		dyjy_entry dEntry1 = new dyjy_entry();
		dEntry1.setVideoType("重庆党员教育直播");
		dEntry1.setImgID(R.drawable.dyjy_cqdyjyzb);
		cqList.add(dEntry1);
		dyjy_entry dEntry2 = new dyjy_entry();
		dEntry2.setVideoType("呼叫中心直播");
		dEntry2.setImgID(R.drawable.dyjy_hjzxzb);
		cqList.add(dEntry2);
		if(cqList !=null){
			zbAdapter = new dyjy_spdb_main_Adapter(context);
			zbAdapter.setList(cqList);
			dyjy_spdb_cq_lv.setAdapter(zbAdapter);
		}
	}
	private void spdblm_qg_data(){
		dyjy_entry dEntry = new dyjy_entry();
		dEntry.setVideoType("全国课件");//全国课件
		dEntry.setImgID(R.drawable.dyjy_qgkj);
		qgList.add(dEntry);
		dyjy_entry dEntry1= new dyjy_entry();
		dEntry1.setVideoType("重庆课件");//重庆课件
		dEntry1.setImgID(R.drawable.dyjy_cqkj);
		qgList.add(dEntry1);
		dyjy_entry dEntry2= new dyjy_entry();
		dEntry2.setVideoType("党员学习");
		dEntry2.setImgID(R.drawable.dyjy_dyxx);
		qgList.add(dEntry2);
		if(qgList !=null){
			dbAdapter = new dyjy_spdb_main_Adapter(context);
			dbAdapter.setList(qgList);
			dyjy_spdb_qg_lv.setAdapter(dbAdapter);
		}
	}
	
	/**
	 * Shared by both grids. It tells them apart by view id and picks the target by position
	 * in the grid, so reordering entries changes which screen opens.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
			// The grid is identified by parent.getId(), so both grids must keep the ids declared
			// in the layout, or their clicks fall through every branch.
			if(parent.getId() == R.id.dyjy_spdb_qg_lv){//课件
				if(position == 0){//全国课件
					Intent intent = new Intent(context,dyjy_spdb_qgkj_Activity.class);
					intent.putExtra("fcode", "m_002");
					// The first two courseware entries both pass an empty lm_type and differ only
					// in fcode and title.
					intent.putExtra("lm_type", "");
					intent.putExtra("lm_title", "全国课件");
					startActivity(intent);
				}else if(position == 1){//重庆课件
					Intent intent = new Intent(context,dyjy_spdb_qgkj_Activity.class);
					intent.putExtra("fcode", "m_003");
					intent.putExtra("lm_type", "");
					intent.putExtra("lm_title", "重庆课件");
					startActivity(intent);
				}else if(position == 2){//党员学习
					Intent intent = new Intent(context,dyjy_spdb_qgkj_Activity.class);
					intent.putExtra("fcode", "m_");
					intent.putExtra("lm_type", "dyxx");
					intent.putExtra("lm_title", "党员课件");
					startActivity(intent);
				}
			}else if(parent.getId() == R.id.dyjy_spdb_cq_lv){//直播
				if(position == 0){//全国远教直播
					Intent intent = new Intent(context,ZB_Video_small_Activity.class);
					intent.putExtra("ZBType", "qgyjzb");
					// Every live entry passes an empty vid, so ZBType alone distinguishes the
					// three channels.
					intent.putExtra("vid", "");
					startActivity(intent);
				}else if(position == 1){//重庆党员教育直播
					Intent intent = new Intent(context,ZB_Video_small_Activity.class);
					intent.putExtra("ZBType", "dyjyzb");
					intent.putExtra("vid", "");
					startActivity(intent);
				}else if(position == 2){//呼叫中心直播
					Intent intent = new Intent(context,ZB_Video_small_Activity.class);
					intent.putExtra("ZBType", "ZB");
					intent.putExtra("vid", "");
					startActivity(intent);
				}
			} 
		}
	};
}
