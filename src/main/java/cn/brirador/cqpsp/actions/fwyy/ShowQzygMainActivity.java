/*
 * A job-search screen that fetches job postings page by page on background threads and shows them
 * in a pull-to-refresh list. A search dialog under the title bar collects filters, and dictionary
 * pick-lists load on demand for education, industry and accommodation. Worker threads store
 * results in shared fields (subList, types) and post a message code to one Handler, which updates
 * the list, paging footer and screen state on the UI thread. Every query goes through loadData,
 * which reads the current filter fields and currentPage, so callers set those first.
 */
package cn.brirador.cqpsp.actions.fwyy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.ShowModelJytjActivity;
import cn.brirador.cqpsp.adapter.JobAdapter;
import cn.brirador.cqpsp.adapter.TypeAdapter;
import cn.brirador.cqpsp.entry.Job;
import cn.brirador.cqpsp.entry.Result;
import cn.brirador.cqpsp.entry.Type;
import cn.brirador.cqpsp.utils.QzygDataHelper;
import cn.brirador.cqpsp.views.ChoiceDialog;
import cn.brirador.cqpsp.views.DateDialog;
import cn.brirador.cqpsp.views.DragListView;

import java.util.ArrayList;
import java.util.List;

public class ShowQzygMainActivity extends ShowModelJytjActivity{

	private Context context=this;
	private ProgressDialog pdialog;
	/**
	 * Page number of the next request. loadData sends the value and then increments it, so once
	 * the first page has been requested it reads 2; the handler uses currentPage==2 to recognise a
	 * first-page result.
	 */
	protected int currentPage=1;
	protected int pageSize=20;
	/**
	 * True only from a pull-to-refresh until its result is handled; it selects which branch of
	 * message 0 runs.
	 */
	private boolean isReflushLoadingFlag=false;
	private List<Type> types;
	private LinearLayout titb;
	private TypeAdapter typeAdapter;
	private EditText lowyxet,upyxet,jobnameet,startdateet,enddateet,xlet,hyet,zset,gzet;
	private DragListView dl;
	private List<Job> list;
	/**
	 * Written by the worker thread in loadData and read by the handler after message 0, so it
	 * holds only the most recently fetched page.
	 */
	private List<Job> subList;
	private JobAdapter adapter;
	/**
	 * Active filters sent with the query; of these ids only xlid, hyid and zsid are passed to
	 * getPostJob.
	 */
	private String yxid="",fbid="",xlid="",hyid="",zsid="",gzid="";
	private String fyxid="",ffbid="",fxlid="",fhyid="",fzsid="",fgzid="";//保存供应端id
	private String jobname="",wageupper="",wagelower="",startdate="",enddate="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_qzyg_main);
		doSetTitleBar(true, "找工作", true);
		doSetTitleBarSettingImage(R.drawable.dyjy_home_search_view, "");
		initUI();		
		addEvent();
	}
	private void initUI(){
		list=new ArrayList<Job>();
		titb=(LinearLayout) findViewById(R.id.title_bar_layout);
		dl=(DragListView) findViewById(R.id.qgpt_qzyg_list);
		adapter=new JobAdapter(context);
		dl.setAdapter(adapter);
		setUI(0, "");
		loadData();
	}
	
	private void addEvent(){		
		dl.setOnRefreshListener(onRLListener);
		dl.setOnItemClickListener(listener);  
	}
	
	
	//加载数据
	private void loadData(){
		// The network call runs off the UI thread; all view updates wait for the handler message.
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Reset first, so a failed request or a result code other than "1" yields an empty
				// page rather than the previous one.
				subList=new ArrayList<Job>();
				try {
					// The post-increment sends page 1 for a fresh query and leaves currentPage at
					// 2.
					String xml=QzygDataHelper.getPostJob(jobname, xlid, wageupper, wagelower, zsid, hyid,startdate,enddate,
							String.valueOf(pageSize), String.valueOf(currentPage++));
					Result result=QzygDataHelper.parsePostJob(xml);
					if("1".equals(result.getCode())){
						subList=(List<Job>) result.getObject();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent whether or not the request succeeded; the handler tells failure apart only
				// by an empty or null subList.
				handler.sendEmptyMessage(0);
			}			
		}).start();	
	}

	private void adjustShowLoadingMore(){
		// A full last page suggests more may follow. For example 40 rows with pageSize 20 gives
		// remainder 0 and the footer is shown, while 35 rows gives 15 and it is removed.
		if(list.size() % pageSize == 0){
			dl.setLoadMoreView(context);
		}else{
			dl.setremoveLoadMoreView();
		}
	}
	
	@Override
	protected void onProgressClick() {
		setUI(0, "");
		// isReflushLoadingFlag stays false here, so the result takes the load-more branch, where
		// currentPage==2 replaces the list instead of appending.
		currentPage = 1;
		loadData();
	}
	
	
	
	private DragListView.OnRefreshLoadingMoreListener onRLListener=new DragListView.OnRefreshLoadingMoreListener() {
		
		@Override
		public void onRefresh() {
			isReflushLoadingFlag = true;
			// Refresh restarts from page 1; onLoadMore leaves currentPage as is, so it continues
			// from the next page.
			currentPage=1;
			loadData();
		}
		
		@Override
		public void onLoadMore() {
			isReflushLoadingFlag = false;
			loadData();
		}
	};
	
	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent=new Intent(context,QzygInfoActivty.class);
			// The row position is shifted down by one before indexing list, so row 1 opens
			// list.get(0).
			intent.putExtra("JOB_ID", list.get(position-1).getId());
			startActivity(intent);
		}
	};
	
	
	@SuppressLint("HandlerLeak") private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Refresh result: the list is replaced outright, and the footer is removed when
				// fewer than pageSize rows came back.
				if(isReflushLoadingFlag){
					dl.setLoadMoreView(context);
					dl.onRefreshComplete();						
					list = subList;
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					if(subList!=null&&subList.size()<pageSize){
						dl.setremoveLoadMoreView();
					}
					isReflushLoadingFlag = false;
				}else{
					// Load-more, retry or search result: the footer is removed first and restored
					// later by adjustShowLoadingMore only if rows arrived.
					dl.onLoadMoreComplete(false);
					dl.setremoveLoadMoreView();
					if(subList==null||subList.size()==0){
						// An empty result is reported only for a first page; an empty later page
						// just leaves the footer removed.
						if(currentPage==2){
							handler.sendEmptyMessage(-1);
						}
					}else{
						handler.sendEmptyMessage(1);
					}
				}
				break;
			case 1:
				// currentPage==2 means the first page just arrived, so the list is replaced and
				// the content view is shown; any later page is appended.
				if(currentPage==2){
					list = subList;
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					setUI(1, "");
				}else{
					list.addAll(subList);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				}
				adjustShowLoadingMore();
				break;
				case 10:
					// The dictionary type comes in arg2; for types other than 2, 3 and 4 the
					// progress dialog is only dismissed.
					int type=msg.arg2;
					pdialog.dismiss();
					if(type==2){
						showtypeDialog("请选择学历要求",types, xlet,type);
					}else if(type==3){
						showtypeDialog("请选择行业类型",types, hyet,type);
					}else if(type==4){
						showtypeDialog("请选择住宿条件",types, zset,type);}
					break;
				case -1:
					setUI(2, "查询数据为空，请点击重试！");
					break;
				case 11:
					// Sent when the dictionary request failed or returned a code other than "1".
					pdialog.dismiss();
					Toast.makeText(context, "数据加载失败,请重试!", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	@Override
	public void goSetting(View view) {
		super.goSetting(view);
		searchChoice();
	}
	
	
	private void searchChoice(){
			final ChoiceDialog dialog=new ChoiceDialog(context, R.layout.qgpt_qzyg_gw_search_layout,R.style.dialog);
			dialog.show();
			Window win=dialog.getWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	        params.gravity = Gravity.TOP;
	        params.width = WindowManager.LayoutParams.MATCH_PARENT;
		    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        // The y offset places the top-anchored dialog directly below the title bar.
	        params.y=titb.getHeight();
			win.setAttributes(params);
			Button searbt=(Button) dialog.findViewById(R.id.qzyg_search_bt);//搜索内容里的搜索按钮   	
			lowyxet=(EditText) dialog.findViewById(R.id.qzyg_search_moneylow);
			upyxet=(EditText) dialog.findViewById(R.id.qzyg_search_moneyup);	
			
			// Fields are filled from the filters of the last search, so reopening the dialog shows
			// them again.
			lowyxet.setText(wagelower);
			upyxet.setText(wageupper);//钱
			
			jobnameet=(EditText) dialog.findViewById(R.id.qzyg_search_gwname);
			jobnameet.setText(jobname);//名字
			
           	 startdateet=(EditText) dialog.findViewById(R.id.qzyg_search_startdate);
           	 enddateet=(EditText) dialog.findViewById(R.id.qzyg_search_enddate);//开始结束时间
           	 startdateet.setText(startdate);
           	 enddateet.setText(enddate);
			xlet=(EditText) dialog.findViewById(R.id.qzyg_search_edu);//学历要求
			hyet=(EditText) dialog.findViewById(R.id.qzyg_search_hytype);//行业类型
			zset=(EditText) dialog.findViewById(R.id.qzyg_search_zx);//住宿条件
			// Pending ids are cleared on each open, so a type not re-picked in this dialog is
			// searched without that filter.
			fxlid = ""; fhyid = ""; fzsid = "";//类型输入框打开时为空，已选类型随之清空
			
			startdateet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					DateDialog dateDialog=new DateDialog(context);
					dateDialog.showet(startdateet);
				}
			});
			enddateet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					DateDialog dateDialog=new DateDialog(context);
					dateDialog.showet(enddateet);
				}
			});
			xlet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog(2);
				}
			});
			hyet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog(3);
				}
			});
			zset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProgressDialog(4);
				}
			});
			searbt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 dialog.dismiss();
					// Filter values are read only when search is pressed; closing the dialog
					// another way keeps the previous filters.
					wagelower = lowyxet.getText().toString().trim();
					wageupper = upyxet.getText().toString().trim();
					jobname=jobnameet.getText().toString().trim();
					startdate=startdateet.getText().toString().trim();
					enddate=enddateet.getText().toString().trim();
					
					// Only these three pending ids become active; the others picked in
					// showtypeDialog are not copied here.
					xlid = fxlid;              //学历
					zsid = fzsid;              //住宿要求
					hyid = fhyid;              //行业类型
					
					setUI(0, "");
					// A new search restarts at page 1, and the result replaces the list through
					// the currentPage==2 check.
					currentPage = 1;
					loadData();
				}
			});					
	}


	/**
	 * 获取类型，真正获取对应行业、职位类型ID,岗位薪资及其他条件,由于输出类型不一样所以分开刷取
	 * 
	 * @param type_data
	 *            0表示选择岗位薪资，1表示选择发布时间，2表示选择学历要求，3表示所有行业类型，4表示住宿条件，5表示职业资格
	 */
	private void showProgressDialog(final int type_data) {
		// pdialog is shared with the handler, which dismisses it on message 10 or 11; it cannot be
		// cancelled, so one of those messages must arrive.
		pdialog = new ProgressDialog(context,R.style.dialog);
		pdialog.setCancelable(false);
		pdialog.setMessage("正在加载数据,请稍等...");
		pdialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				types = new ArrayList<Type>();
				Result result = null;
				try {
					// This is a separate if rather than part of the chain below, so type 0 also
					// runs the later checks, but none of them match it.
					if(type_data==0){
						String xml = QzygDataHelper.getDic("DicWageApp", "");                 
						result = QzygDataHelper.parseDicType(xml);
						types = (List<Type>) result.getObject();
					}
					if(type_data==1){
						String xml = QzygDataHelper.getDic("DicPubdate", "");
						result = QzygDataHelper.parseDicType(xml);
						types = (List<Type>) result.getObject();
					}
					else if (type_data == 2) {
						String xml = QzygDataHelper.getDic("DicEducation", "");
						result = QzygDataHelper.parseDicType(xml);
						types = (List<Type>) result.getObject();
					} else if (type_data == 3) {
						String xml = QzygDataHelper.getDic("DicBusiness", "0");
						result = QzygDataHelper.parseDicType(xml);
						types = (List<Type>) result.getObject();
					} else if (type_data == 4) {
						String xml = QzygDataHelper.getDic(
								"DicAccommodation", "");
						result = QzygDataHelper.parseDicType(xml);
						types = (List<Type>) result.getObject();
					} else if (type_data == 5) {
						String xml = QzygDataHelper.getDic(
								"DicVocationalTitle", "0");
						result = QzygDataHelper.parseDicType(xml);
						types = (List<Type>) result.getObject();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null result means the request or parsing threw before a result was assigned,
				// and it is reported as a failure like a non-"1" code.
				if (result != null) {
					if ("1".equals(result.getCode())) {
						Message message = new Message();
						message.what = 10;
						message.arg2 = type_data;
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(11);
					}
				} else {
					handler.sendEmptyMessage(11);
				}
			}
		}).start();
	}
	
		
	
	/**
	 * 根据类型设置相应界面的输入信息,输入model测试，传入 类型表，要输入类型表信息的文本，以及类型值
	 *@param sname 管理标题名字
	 *@param list 字段信息对应|id:name|
	 *@param et  代表输入控件
	 */
	private void showtypeDialog(String sname,final List<Type> list,final EditText et,final int type) {
		View v=LayoutInflater.from(context).inflate(R.layout.show_type_layout, null);
		ListView lv=(ListView) v.findViewById(R.id.type_lv);
		// typeAdapter is replaced on every call, so it always belongs to the dialog opened most
		// recently.
		typeAdapter=new TypeAdapter(context, list);
		lv.setAdapter(typeAdapter);
		final AlertDialog adialog=new AlertDialog.Builder(context).setTitle(sname).setView(v).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		}).show();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The picked name is shown in the field that opened the dialog, while its id goes
				// to the pending field matching type; it takes effect only when search copies it.
				et.setText(list.get(position).getName());
				// 给选中的id赋值
				String typeid = list.get(position).getId();
             if(type==0){
            	 fyxid = typeid;               // 岗位薪资
			} else if (type == 1) {
				ffbid = typeid;               // 发布时间
			} else if (type == 2) {
				fxlid = typeid;               // 学历要求
			} else if (type == 3) {
				fhyid = typeid;               // 行业类型
			} else if (type == 4) {
				fzsid = typeid;               // 住宿条件
			} else if (type == 5) {
				fgzid = typeid;               // 职业资格
			}
				adialog.dismiss();
			}
		});
	}
}
