/*
 * Shows details of one video (title, duration, points, source) and lets a logged-in user add it to
 * their favourites. setVideoPlyer must run before the view is created, since onViewCreated
 * immediately starts the info and favourite-status loaders with Vid and SPreferences; only those
 * two of its arguments are kept. Each network call runs on its own worker thread and posts a
 * message to the handler (0 info, 1 add result, 2 status), which updates the views on the thread
 * that created the fragment. Once the video is known to be a favourite, the star button turns
 * yellow and is disabled.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.SthDataHelpor;
import cn.brirador.cqpsp.utils.StringUtils;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

public class dyjy_video_xq_fragment extends Fragment{
	private Context context;
	private SharedPreferences SPreferences;
	private TextView dyjy_video_xq_bt;
	private TextView dyjy_video_xq_sc_tv;
	private TextView dyjy_video_xq_jf_tv;
	private TextView dyjy_video_xq_ly_tv;
	private List<dyjy_entry> videoList;
	private ImageButton dyjy_video_xq_jrsc;
	private String Vid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dyjy_video_xq_item, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context=getActivity();
		dyjy_video_xq_jrsc=(ImageButton) view.findViewById(R.id.dyjy_video_xq_jrsc);
		dyjy_video_xq_jrsc.setOnClickListener(onClickListener);
		dyjy_video_xq_bt=(TextView) view.findViewById(R.id.dyjy_video_xq_bt);
		dyjy_video_xq_sc_tv=(TextView) view.findViewById(R.id.dyjy_video_xq_sc_tv);
		dyjy_video_xq_jf_tv=(TextView) view.findViewById(R.id.dyjy_video_xq_jf_tv);
		dyjy_video_xq_ly_tv=(TextView) view.findViewById(R.id.dyjy_video_xq_ly_tv);
		getVideoInfo(Vid);
		IsCollect(Vid);
	}
	
	public void setVideoPlyer(VideoView mvideoview, String vid,
			SharedPreferences sPreferences, String filename,
			MediaController mctler) {
		Vid=vid;
		SPreferences=sPreferences;
	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.dyjy_video_xq_jrsc) {
				// The logged-out flag defaults to true, so a missing preference is treated as not
				// logged in and only the toast is shown.
				if (SPreferences.getBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true)) {
					Toast.makeText(context, "登录后，才能进行视频收藏！", Toast.LENGTH_LONG).show();
				} else {
					addCollect(Vid);
				}
			}
		}
	};
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			String reslut;
			if (msg.what==0) {
				// Reads the videoList field set by the loader rather than msg.obj, and shows only
				// the first entry.
				if (videoList!=null && !videoList.isEmpty()) {
					dyjy_video_xq_bt.setText(videoList.get(0).getTitle());				
					// An empty duration shows the unknown text; otherwise a value such as "45"
					// becomes "45分钟".
					if (StringUtils.empty(videoList.get(0).getVideo_sc())) {
						dyjy_video_xq_sc_tv.setText("未知");
					} else {
						dyjy_video_xq_sc_tv.setText(videoList.get(0).getVideo_sc()+"分钟");
					}
					dyjy_video_xq_jf_tv.setText(videoList.get(0).getVideo_xf()+"分");
					dyjy_video_xq_ly_tv.setText(videoList.get(0).getFrom());
				}
			}else if (msg.what==1) {
				reslut=(String) msg.obj;
				if (!StringUtils.empty(reslut)) {
					// Only the reply "1" counts as success; any other non-empty reply shows the
					// failure toast, and an empty reply shows nothing.
					if (reslut.equals("1")) {
						Toast.makeText(context,"收藏成功！", Toast.LENGTH_LONG).show();
						// Disabling the button after success stops repeat adds.
						dyjy_video_xq_jrsc.setEnabled(false);
						dyjy_video_xq_jrsc.setBackgroundResource(R.drawable.mark_star_yellow);
					} else {
						Toast.makeText(context,"收藏失败！", Toast.LENGTH_LONG).show();
					}
				}
			}else if (msg.what==2) {
				reslut=(String) msg.obj;
				if (!StringUtils.empty(reslut)) {
					// A positive count means the video is already collected: "0" leaves the button
					// active, while "2" disables it. Integer.parseInt throws NumberFormatException
					// on a non-numeric reply.
					if (Integer.parseInt(reslut)>0) {
						dyjy_video_xq_jrsc.setEnabled(false);
						dyjy_video_xq_jrsc.setBackgroundResource(R.drawable.mark_star_yellow);
					}
				}
			}
		}
	};
	
	private void addCollect(final String vid) {
		new Thread(){
			
			@Override
			public void run() {
				Message msg=new Message();
				String reslut;
				// Role 0 maps to collect type "5" and any other role to "4"; the user id falls
				// back to "0" when absent.
				if (SPreferences.getInt(ShowFlagHelper.FLAG_LOGIN_USER_ROLE_TAG, 0)==0) {
					// td_AddPmCollect takes user id, type and video id, whereas IsCollect takes
					// the type first; keep each order when editing either call.
					reslut=SthDataHelpor.getInstall(SPreferences)
							.td_AddPmCollect(SPreferences
									.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID,"0"), "5",vid);
				} else {
					reslut=SthDataHelpor.getInstall(SPreferences)
							.td_AddPmCollect(SPreferences
									.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "0"), "4", vid);
				}
				msg.obj=reslut;
				msg.what=1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private void getVideoInfo(final String vid) {
		new Thread(){
			public void run() {
				Message msg=new Message();				
				// The result is stored in the field before posting, because the handler reads
				// videoList directly.
				videoList = SthDataHelpor.getInstall(SPreferences).GetVideoById(vid, "0");
				msg.obj=videoList;
				msg.what=0;
				handler.sendMessage(msg);
			}
		}.start();
	}
	private void IsCollect(final String vid) {
		new Thread(){
			public void run() {
				Message msg=new Message();
				String reslut;
				// Same role-to-type mapping as in addCollect, so status checks and adds use the
				// same collect type.
				if (SPreferences.getInt(ShowFlagHelper.FLAG_LOGIN_USER_ROLE_TAG, 0)==0) {
					reslut=SthDataHelpor.getInstall(SPreferences)
							.IsCollect("5", SPreferences.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID,"0"),vid);
				} else {
					reslut=SthDataHelpor.getInstall(SPreferences)
							.IsCollect("4", SPreferences.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "0"), vid);
				}
				msg.obj=reslut;
				msg.what=2;
				handler.sendMessage(msg);
			}
		}.start();
	}

	
}
