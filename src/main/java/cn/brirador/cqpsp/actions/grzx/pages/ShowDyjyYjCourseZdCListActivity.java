/*
 * Lists the courses set up under one organization for one period. The organization ID, its name
 * and a year-month value come in as intent extras, and the title shows the name and the period. A
 * background thread loads the list through ShowDataApplyHelpor while the ViewSwitcher shows its
 * loading child. The thread reports through the main-thread handler with codes 0 (data ready), -1
 * (error text in a dialog) and -200 (close). Tapping a row opens the course record page with that
 * row's course ID.
 */
package cn.brirador.cqpsp.actions.grzx.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.entry.ShowDyjyCourseObjectEntry;
import cn.brirador.cqpsp.helpor.ShowDyjyCourseAdapter;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;

import java.util.List;

public class ShowDyjyYjCourseZdCListActivity extends ShowModelPMStudyActivity {

	private Context context=this;
	
	private ViewSwitcher viewSwitcher;
	
	private String choiceOrgId;
	private String choiceYear2Month;
	private String choiceOrgName;

	private ShowDyjyCourseAdapter adapter;
	
	private List<ShowDyjyCourseObjectEntry> list;
	
	private ListView listView;
	
	private TextView dyjy_zd_course_title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_yjcourse_zdcourse_list);
		initView();
		addEvent();
	}
	
	
	private void initView(){
		doSetTitleBar(true, getString(R.string.setting_zd_manager), false);
		
		//   获取上一页传递过来的机构ID，用以数据的加载
		choiceOrgId=getIntent().getStringExtra("FLAG_CHOICE_ORG_ID");
		choiceOrgName=getIntent().getStringExtra("FLAG_CHOICE_ORG_NAME");
		choiceYear2Month=getIntent().getStringExtra("FLAG_CHOICE_YEAR2MONTH");
		dyjy_zd_course_title=(TextView) findViewById(R.id.dyjy_zd_course_title);
		// The title reads the name, a space, the period, then a fixed suffix.
		dyjy_zd_course_title.setText(choiceOrgName+" "+choiceYear2Month+" 已建立课表");
		
		viewSwitcher=(ViewSwitcher) findViewById(R.id.viewSwitcher);
		listView=(ListView) findViewById(R.id.listView);
		
		adapter=new ShowDyjyCourseAdapter(context);
	}
	
	
	private void addEvent(){
		listView.setAdapter(adapter);
		//    载入数据
		doLoadDataEvent();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//   跳转到支部课程记录页面
				Intent intent=new Intent(context, ShowDyjyZdCourseRecordActivity.class);
				// No header view is added on this page, so the click position indexes list
				// directly.
				intent.putExtra("FLAG_ZD_COURSE_ID", list.get(position).getCourseId());
				startActivity(intent);
			}
		});
	}
	
	private void doLoadDataEvent(){
		viewSwitcher.showNext();
		//    开启线程，获取本机构的课程中的支部课程列表
		new Thread(){
			public void run() {
				list=ShowDataApplyHelpor.getInstall(shared).getUnitsCourseList(choiceOrgId, choiceYear2Month, handler);
				// Message 0 is sent only for a non-null list; for a null result this thread posts
				// nothing, and the helper, which was given the handler, is the only other sender.
				if(list!=null){
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	};
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==-1){    //   异常数据
				viewSwitcher.showPrevious();
				// The switcher returns to the content before the error dialog is shown.
				ShowModelPMStudyActivity.doColsedDialog(context, "提示", msg.obj.toString(), handler);
			}else if(msg.what==0){
				//  更新UI
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				
				viewSwitcher.showPrevious();
			}else if(msg.what==-200){
				// Code -200 closes this page.
				finish();
			}
		};
	};
	
	
}
