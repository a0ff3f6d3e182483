/*
 * Shows the latest course of the organization whose ID arrives in the FLAG_ZD_ID extra. A
 * background thread asks ShowDataApplyHelpor for that organization's course list and takes the
 * first course ID. It then fetches that course's basic record and plan list into the entry and
 * jxjhList fields. Results reach the main-thread handler as message codes (0 data ready, -1 error
 * text, -200 close), and the handler fills the adapter and text views and flips the ViewSwitcher
 * back. Two header texts show or hide their sections, and tapping a plan row opens the video page.
 */
package cn.brirador.cqpsp.actions.grzx.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.actions.ZB_Video_small_Activity;
import cn.brirador.cqpsp.entry.ShowDyjyCourseEntry;
import cn.brirador.cqpsp.entry.ShowDyjyCourseObjectEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdBasicEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyCoursePlanAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.StringUtils;
import cn.brirador.cqpsp.views.ScrollListView;

import java.util.List;

/**
 * 支部课程学习
 */
public class ShowDyjyPersonCourseActivity extends ShowModelPMStudyActivity{

	/**
	 * Held so the anonymous handler and listeners can pass the activity as a Context.
	 */
	private Context context=this;
	
	private ViewSwitcher viewSwitcher;
	
	/**
	 * Written by the loader thread and read by the handler; it is non-null whenever doLoadingData
	 * posts message 0.
	 */
	private ShowDyjyZdBasicEntry entry=null;
	private TextView zdxxTextView;
	private TextView jxjhTextView;
	
	private View zdxxView;
	private View jxjhView;
	
	private ScrollListView jxjhListView;
	
	private ShowDyjyCoursePlanAdapter jxjhAdapter;
	
	/**
	 * Plan rows shared between the loader thread and the handler; row i of this list sits at list
	 * position i+1 because of the header view.
	 */
	private List<ShowDyjyCourseEntry> jxjhList;
	
	//   课程ID
	private String courseId;
	//   支部ID
	private String zdOrgId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_course_person);
		initView();
		addEvent();
	}
	
	private void initView(){
		doSetTitleBar(true, "学习课程 ", false);
		viewSwitcher=(ViewSwitcher) findViewById(R.id.viewSwitcher);
		jxjhListView=(ScrollListView) findViewById(R.id.jxjhListView);
		
		//   获取上一页传递的支部机构ID
		zdOrgId=getIntent().getStringExtra("FLAG_ZD_ID");
		
		zdxxTextView=(TextView) findViewById(R.id.dyjy_show_zd_course_zdxx);
		jxjhTextView=(TextView) findViewById(R.id.dyjy_show_zd_course_jxjh);
		
		zdxxView=findViewById(R.id.dyjy_show_zd_course_zdxx_layout);
		jxjhView=findViewById(R.id.dyjy_show_zd_course_jxjh_layout);
		
		// The header takes position 0 of the list, so itemClickListener subtracts one from every
		// click position.
		View jxjhHeadView=LayoutInflater.from(context).inflate(R.layout.dyjy_show_zd_course_items, null);
		jxjhListView.addHeaderView(jxjhHeadView);
		
		jxjhAdapter=new ShowDyjyCoursePlanAdapter(context);
	}
	
	private void addEvent(){
		jxjhListView.setAdapter(jxjhAdapter);
		jxjhListView.setOnItemClickListener(itemClickListener);
		zdxxTextView.setOnClickListener(listener);
		jxjhTextView.setOnClickListener(listener);
		//   加载数据
		doLoadingData();
	}
	
	
	private void doLoadingData(){
		// Shows the switcher's second child while loading; the handler's branches for 0 and -1
		// both call showPrevious to return to the content.
		viewSwitcher.showNext();

		new Thread(){
			@Override
			public void run() {
				//   获取最新课程
				List<ShowDyjyCourseObjectEntry> data=ShowDataApplyHelpor.getInstall(shared).getZdOldCourseList(zdOrgId, 1, 1);
				if(data!=null && data.size()!=0){
					// Only the first element of the returned list is used.
					courseId=data.get(0).getCourseId();
					//   获取支部课程的基本信息
					entry= ShowDataApplyHelpor.getInstall(shared).getZdStudyRecordBasicInfor(courseId, handler);
					//   如果获取到基本信息，那么继续获取教学计划
					if(entry != null){
						//   获取支部课程的教学计划列表
						jxjhList=ShowDataApplyHelpor.getInstall(shared).getZdCoursePlanList(courseId, handler);
						// Message 0 is posted only when both the basic record and the plan list
						// are non-null; otherwise this thread posts nothing itself, and the
						// helper, which was given the handler, is the only other sender.
						if(jxjhList!=null){
							//   发送消息到handler，用以Listview更新界面
							handler.sendEmptyMessage(0);
						}
					}
				}else{
					// A null or empty course list ends here with code -1 and a text that the
					// handler shows in a dialog.
					Message msg=new Message();
					msg.what=-1;
					msg.obj="未能找到其相关数据！";
					handler.sendMessage(msg);
				}
			}
			
		}.start();
	} 
	
	private void doSetContentShow(){
		doSetTextShow(R.id.dyjy_zd_course_title, entry.getZdName());
		doSetTextShow(R.id.dyjy_zd_course_dyxx, entry.getDyInfor());
		doSetTextShow(R.id.dyjy_zd_course_zbsj, entry.getZbsjInfor());
		doSetTextShow(R.id.dyjy_zd_course_zdgly, entry.getManagerInfor());
		doSetTextShow(R.id.dyjy_zd_course_zdjs, entry.getZdInfor());
	}
	
	private void doSetTextShow(int id,String param){
		TextView textView=(TextView)findViewById(id);
		// Empty values are replaced by a fixed placeholder text, so no field is left blank.
		if(StringUtils.empty(param)){
			textView.setText("        暂无");
		}else{
			textView.setText(param);
		}
	}
			
	
	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread and may touch
	 * the views that the loader thread must not touch.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){     //   数据更新
				// The adapter gets the list before the text fields are filled, and only then does
				// the switcher return to the content.
				jxjhAdapter.setList(jxjhList);
				jxjhAdapter.notifyDataSetChanged();
				
				//    将基础数据赋值到界面
				doSetContentShow();
				
				viewSwitcher.showPrevious();
			}else if(msg.what==-1){    //   异常
				// The handler is passed to the dialog helper together with the message text.
				ShowModelPMStudyActivity.doColsedDialog(context, "提示", msg.obj.toString(), handler);
				viewSwitcher.showPrevious();
			}else if(msg.what==-200){
				// Code -200 closes this page.
				finish();
				
			}
		};
	};
	
	
	
	
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each header text keeps its toggle in its selected flag, where selected means its
			// section is hidden. From the start state (not selected), one tap hides the section
			// and a second tap shows it again.
			switch (v.getId()) {
			case R.id.dyjy_show_zd_course_zdxx:
				if(zdxxTextView.isSelected()){
					zdxxTextView.setSelected(false);
					zdxxView.setVisibility(View.VISIBLE);
				}else{
					zdxxTextView.setSelected(true);
					zdxxView.setVisibility(View.GONE);
				}
				break;
			case R.id.dyjy_show_zd_course_jxjh:
				if(jxjhTextView.isSelected()){
					jxjhTextView.setSelected(false);
					jxjhView.setVisibility(View.VISIBLE);
				}else{
					jxjhTextView.setSelected(true);
					jxjhView.setVisibility(View.GONE);
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 is the header view and is ignored; a click at position 3 uses
			// jxjhList.get(2).
			if(position != 0){
				//   判断数据是否符合跳转条件
				if((jxjhList==null)||(jxjhList.size()==0)||jxjhList.get(position-1).getType().equals("2")){
					ShowModelPMStudyActivity.doColsedDialog(context, "提示", "互动教学类型资源暂不支持点播进入播放！", null);
				}else{
					//  点播页面跳转
					Intent intent=new Intent(context, ZB_Video_small_Activity.class);
					// The player page receives mode "db" and the row's ID as vid.
					intent.putExtra("ZBType", "db");
					intent.putExtra("vid", jxjhList.get(position-1).getId());
					goActivity(intent);
				}
			}
		}
	};
}
