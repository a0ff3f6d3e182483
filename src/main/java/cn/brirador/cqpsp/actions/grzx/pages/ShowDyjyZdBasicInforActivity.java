/*
 * Shows the basic details of the organization whose ID arrives in the FLAG_ZD_ID extra. A
 * background thread fetches them through ShowDataApplyHelpor while the ViewSwitcher shows its
 * loading child. The main-thread handler fills five text views on code 0, shows an error dialog on
 * -1 and closes the page on -200. One clickable view opens the history course list and passes the
 * same ID on.
 */
package cn.brirador.cqpsp.actions.grzx.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.actions.grzx.ShowDyjyZdOldCourseListActivity;
import cn.brirador.cqpsp.entry.ShowDyjyZdBasicEntry;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;
import cn.brirador.cqpsp.utils.StringUtils;

/**
 * 支部基本信息
 */
public class ShowDyjyZdBasicInforActivity extends ShowModelPMStudyActivity {

	/**
	 * This page as a Context for the handler and the click listener.
	 */
	private Context context=this;
	
	private ViewSwitcher viewSwitcher;
	
	//   支部ID
	private String zdId;

	/**
	 * Written by the loader thread and read by doSetContentShow only after message 0.
	 */
	private ShowDyjyZdBasicEntry entry=null;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_basicinfor);
		initView();
		addEvent();
	}
	
	
	private void initView(){
		doSetTitleBar(true, getString(R.string.setting_zd_manager), false);
		viewSwitcher=(ViewSwitcher) findViewById(R.id.viewSwitcher);
		
		zdId=getIntent().getStringExtra("FLAG_ZD_ID");
	}
	
	private void addEvent(){
		// The history link works even before loading finishes, because it needs only zdId.
		findViewById(R.id.dyjy_zd_basicinfor_lskc).setOnClickListener(listener);
		//   加载数据
		doLoadingData();
	}
	
	
	private void doLoadingData(){
		viewSwitcher.showNext();
		//    开启线程， 获取支部的基本信息
		new Thread(){
			public void run() {
				entry=ShowDataApplyHelpor.getInstall(shared).getZdBasicInfors(zdId, handler);
				//   获取到基本信息后通知界面更新
				if(entry!=null){
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	};
	
	
	
	/**
	 * Declared as a field, so it is bound to the main thread's looper and may update views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){     //   数据更新
				//   将基础数据赋值到界面
				doSetContentShow();
				viewSwitcher.showPrevious();
			}else if(msg.what==-1){    //   异常
				ShowModelPMStudyActivity.doColsedDialog(context, "提示", msg.obj.toString(), handler);
				viewSwitcher.showPrevious();
			}else if(msg.what==-200){
				finish();
			}
		};
	};
	
	
	/**
	 * These are the same five fields as on the course page; each goes through doSetTextShow, so
	 * empty values get a placeholder.
	 */
	private void doSetContentShow(){
		doSetTextShow(R.id.dyjy_zd_course_title, entry.getZdName());
		doSetTextShow(R.id.dyjy_zd_course_dyxx, entry.getDyInfor());
		doSetTextShow(R.id.dyjy_zd_course_zbsj, entry.getZbsjInfor());
		doSetTextShow(R.id.dyjy_zd_course_zdgly, entry.getManagerInfor());
		doSetTextShow(R.id.dyjy_zd_course_zdjs, entry.getZdInfor());
	}
	
	private void doSetTextShow(int id,String param){
		TextView textView=(TextView)findViewById(id);
		if(StringUtils.empty(param)){
			textView.setText(" 暂无");
		}else{
			textView.setText(param);
		}
	}
	
	
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dyjy_zd_basicinfor_lskc:
				//   跳转到历史课程列表
				Intent intent=new Intent(context, ShowDyjyZdOldCourseListActivity.class);
				// Forwards the ID under the same key this page read it from.
				intent.putExtra("FLAG_ZD_ID", zdId);
				goActivity(intent);
				break;

			default:
				break;
			}
		}
	};
}
