/*
 * Shows one advice record whose ID comes in the FLAG_ADVICE_ID extra. A background thread fetches
 * the record through ShowDataApplyHelpor while the ViewSwitcher shows its loading child. The
 * main-thread handler fills four text views on code 0, shows an error dialog on -1 and closes the
 * page on -200.
 */
package cn.brirador.cqpsp.actions.grzx.pages;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelPMStudyActivity;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.utils.ShowDataApplyHelpor;

public class ShowDyjyZdAdviceDetailsActivity extends ShowModelPMStudyActivity{

	private Context context=this;
	
	private ViewSwitcher viewSwitcher;
	
	private String adviceId;
	
	private ShowDyjyZdNoticeEntry entry=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dyjy_show_zd_advice_details);
		initView();
		addEvent();
	}
	
	private void initView(){
		doSetTitleBar(true, "建议详情", false);
		adviceId=getIntent().getStringExtra("FLAG_ADVICE_ID");
		
		viewSwitcher=(ViewSwitcher) findViewById(R.id.viewSwitcher);
	}
	
	private void addEvent(){
		viewSwitcher.showNext();
		// The worker thread stores the record in entry, and it is read only after message 0
		// arrives on the main thread.
		new Thread(){
			@Override
			public void run() {
				//   获取数据
				entry=ShowDataApplyHelpor.getInstall(shared).getAdviceManagerListDetials(adviceId, handler);
				// A null record sends nothing from here; the helper also holds the handler and is
				// the only other sender.
				if(entry!=null){
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==-1){     //   异常数据
				viewSwitcher.showPrevious();
				ShowModelPMStudyActivity.doColsedDialog(context, "提示", msg.obj.toString(), handler);
			}else if(msg.what==0){
				//  更新UI
				doSetContentShow();
				
			
				viewSwitcher.showPrevious();
			}else if(msg.what==-200){
				finish();
			}
		};
	};
	
	
	/**
	 * Runs only after message 0, when entry is non-null.
	 */
	private void doSetContentShow(){
		doSetTextViewShow(R.id.dyjy_zd_advice_details_title, entry.getTitle());
		doSetTextViewShow(R.id.dyjy_zd_advice_details_optername, entry.getOrgName());
		doSetTextViewShow(R.id.dyjy_zd_advice_details_date, entry.getDate());
		doSetTextViewShow(R.id.dyjy_zd_advice_details_content, entry.getContent());
	}
	
	
	private void doSetTextViewShow(int id,String param){
		TextView textView=(TextView) findViewById(id);
		// Unlike the other pages, values are set as given, with no placeholder for empty text.
		textView.setText(param);
	}
}
