/*
 * Plays a selected episode of a video series and shows a small grid of recommended videos beneath
 * it. onViewCreated starts two worker threads, one loading the episodes for Vid and one loading a
 * page of recommendations. Each posts its result to the handler (what 1 and 2), which builds the
 * grid adapters on the thread that created the fragment. setSharedPreferences must run before the
 * view is created, because both loaders read sPreferences and Vid, and episode clicks use the
 * VideoView it supplies. Clicking an episode switches playback in place; clicking a recommendation
 * opens another player activity and closes this one.
 */
package cn.brirador.cqpsp.actions.spdb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.actions.tjxx.dyjy_tjxx_sptj_Adapter;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.SthDataHelpor;
import cn.brirador.cqpsp.views.ScrollGridView;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class dyjy_video_xj_fragment extends Fragment {
	private Context context;
	private ScrollGridView dyjy_video_xj_gv;
	private ScrollGridView dyjy_video_cnxh_gv;
	private List<dyjy_entry> xj_list;
	private List<dyjy_entry> tjsp_list;
	private SharedPreferences sPreferences;
	private dyjy_tjxx_sptj_Adapter sptj_Adapter;
	/**
	 * 1-based page number of recommendations; the refresh button advances it one page per click.
	 */
	private int pageindex = 1;
	/**
	 * Recommendations are fetched three at a time.
	 */
	private int pagesize = 3;
	private String Vid;
	private VideoView mVideoView;
	private dyjy_videi_xj_gv_Adapter dGv_Adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dyjy_video_xj_item, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context=getActivity();
		dyjy_video_xj_gv=(ScrollGridView) view.findViewById(R.id.dyjy_video_xj_gv);
		View dyjy_cnxh_sx=view.findViewById(R.id.dyjy_cnxh_sx);
		dyjy_cnxh_sx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing first empties the grid at once; pageindex then moves on, so the next
				// fetch asks for the following page of three, e.g. page 2 after the first click.
				if (tjsp_list!=null) {
					tjsp_list.clear();
					if (sptj_Adapter!=null)// 格子随列表清空，新数据到前无可点项
						sptj_Adapter.notifyDataSetChanged();
					pageindex=pageindex+1;
					tjsp_data();
				}
				
			}
		});
		dyjy_video_cnxh_gv=(ScrollGridView) view.findViewById(R.id.dyjy_video_cnxh_gv);
		dyjy_video_cnxh_gv.setOnItemClickListener(onItemClickListener);
		xj_list=new ArrayList<dyjy_entry>();
		tjsp_list=new ArrayList<dyjy_entry>();
		xj_data(Vid);
		tjsp_data();
	}
	public void setSharedPreferences(SharedPreferences sharedPreferences,
			String vid, VideoView mvideoview) {
		sPreferences=sharedPreferences;
		Vid=vid;
		mVideoView=mvideoview;
	}
	
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// One listener serves both grids; the parent view's id tells which one was clicked.
			if (parent.getId()==R.id.dyjy_video_xj_gv) {
				// Stopping before setVideoPath restarts the shared player on the new episode's
				// URL.
				mVideoView.stopPlayback();
				mVideoView.setVideoPath(xj_list.get(position).getVideo_url());
				mVideoView.start();
				// Only the clicked entry keeps the select tag, so the adapter can highlight it.
				for (int i = 0; i < xj_list.size(); i++) {
					if (i==position) {
						xj_list.get(i).setSelectTag(true);
					} else {
						xj_list.get(i).setSelectTag(false);
					}
					dGv_Adapter.notifyDataSetChanged();
				}
			}else if (parent.getId()==R.id.dyjy_video_cnxh_gv) {
				// The opened activity gets type "db" and the recommendation's video id; finishing
				// the host activity leaves only the new player.
				Intent intent=new Intent(context, ZB_Video_small_Activity.class);
				intent.putExtra("ZBType", "db");
				intent.putExtra("vid", tjsp_list.get(position).getVideoId());
				startActivity(intent);
				((Activity) context).finish();
			}
		}
	};
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				// The list from the message replaces the field; a null result leaves the episode
				// grid without an adapter.
				xj_list=(List<dyjy_entry>) msg.obj;
				if (xj_list!=null) {
					dGv_Adapter=new dyjy_videi_xj_gv_Adapter(context);
					dGv_Adapter.setList(xj_list);
					dyjy_video_xj_gv.setAdapter(dGv_Adapter);
					// Clicks are wired only when there are at least two episodes, so a single
					// episode cannot be re-selected.
					if (xj_list.size()>1) {
						dyjy_video_xj_gv.setOnItemClickListener(onItemClickListener);
					}
				}
			}else if (msg.what==2) {
				// Each result gets a fresh adapter, so a refresh replaces the grid contents rather
				// than adding to them.
				tjsp_list=(List<dyjy_entry>) msg.obj;
				sptj_Adapter=new dyjy_tjxx_sptj_Adapter(context, true);
				sptj_Adapter.setList(tjsp_list);
				dyjy_video_cnxh_gv.setAdapter(sptj_Adapter);
				sptj_Adapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};
	
	private void xj_data(final String vid) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				xj_list = SthDataHelpor.getInstall(sPreferences).GetVideoListById(vid);
				msg.obj = xj_list;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	private void tjsp_data() {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// pageindex is read when the thread runs, so it reflects the increment the refresh
				// click made just before.
				msg.obj = SthDataHelpor.getInstall(sPreferences).GetNewsTopVideoListByCode("m_",String.valueOf(pageindex),String.valueOf(pagesize));
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
