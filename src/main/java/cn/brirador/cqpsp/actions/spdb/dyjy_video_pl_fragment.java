/*
 * Shows a pull-to-refresh, load-more list of video entries in a DragListView, with a ViewSwitcher
 * that covers the list until the first page arrives. Each load runs loadingMoreData on a worker
 * thread, which bumps currentPage, fills subList with a fixed set of three entries and posts
 * message 0. For a refresh, message 0 swaps in the page itself; for a load-more, it forwards to
 * message 1 (append) or to -1 (empty first page). isReflushLoadingFlag, set by the listener before
 * each load, picks the branch. currentPage==2 marks the first page because loads start at 1 and
 * increment before posting.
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
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.views.DragListView;

import java.util.ArrayList;
import java.util.List;

public class dyjy_video_pl_fragment extends Fragment{
	private Context context;
	private SharedPreferences sPreferences;
	private String LMid;
	private dyjy_zbyg_list_Adapter adapter;  
	private DragListView dragListView;
	private ViewSwitcher viewSwitcher;
	private int pageSize = 15; // 页面代表的条目总数  
	private int currentPage=1;// 当前页(当前是第几次加载)  
	private List<dyjy_entry> list;
	/**
	 * True only between onRefresh and the handling of its message 0; it decides whether message 0
	 * replaces the list or goes on to append it.
	 */
	private boolean isReflushLoadingFlag=false;
	private List<dyjy_entry> subList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dyjy_video_zbyg_item, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context=getActivity();		
		dragListView=(DragListView) view.findViewById(R.id.dyjy_video_zbyg_lv);
		viewSwitcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
		// Flips to the switcher's second child at once; message 1 on the first page, or message
		// -1, flips back with showPrevious.
		viewSwitcher.showNext();		
		dragListView.setOnRefreshListener(refreshLoadingMoreListener);
        adapter=new dyjy_zbyg_list_Adapter(context);
        dragListView.setAdapter(adapter);  
		loadingMoreData();
	}
	public void setSharedPreferences(SharedPreferences sharedPreferences,
			String lMid) {
		sPreferences = sharedPreferences;
		LMid = lMid ;
		
	}
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the fragment, where touching the views is allowed.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				if(isReflushLoadingFlag){//下拉刷新  
					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();//刷新完成  
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();//通知数据发生改变  
                    // With three entries per load, 3 is below pageSize 15, so the footer is
                    // removed after every refresh.
                    if (subList != null && subList.size()<pageSize) {//数据不足,隐藏"正在载入更多"  
                    	dragListView.setremoveLoadMoreView();  
                    }
                    isReflushLoadingFlag=false;
				}else{
					//加载更多  
                	dragListView.onLoadMoreComplete(false);
                	dragListView.setremoveLoadMoreView();//隐藏"正在载入更多"  
                    // An empty page reports "empty" only on the first load (currentPage is 2 after
                    // one increment); an empty later page just leaves the footer hidden.
                    if(subList==null||subList.size()==0){  
                    	if (currentPage==2) {
                    		handler.sendEmptyMessage(-1);
						}
                    }else{
                    	handler.sendEmptyMessage(1);
                    }
				}
			}else if (msg.what==1) {
				// After the first load currentPage is 2, so that page replaces list and is
				// revealed via showPrevious; later pages are appended to the existing list.
				if(currentPage==2){  
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					viewSwitcher.showPrevious();  
                }else{
					list.addAll(subList);
					adapter.setList(list);
	                adapter.notifyDataSetChanged();  
				}
				//判断是否显示  
				adjustShowLoadingMore();
			}else if (msg.what==-1) {
				viewSwitcher.showPrevious();
				Toast.makeText(context, "查询数据为空", Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	private DragListView.OnRefreshLoadingMoreListener refreshLoadingMoreListener=new DragListView.OnRefreshLoadingMoreListener() {
		
		@Override
		public void onRefresh() {
			isReflushLoadingFlag=true;
			// Resetting to 1 makes the coming increment yield 2, so the reload is treated like a
			// first page.
			currentPage=1;
			loadingMoreData();
		}
		
		@Override
		public void onLoadMore() {
			isReflushLoadingFlag=false;
			loadingMoreData();
		}
	};
	
	private void loadingMoreData() {
		new Thread(){
			public void run() {
				// Incremented on the worker thread before the message is posted, so the handler
				// already sees the new page number.
				currentPage++;
				subList=new ArrayList<dyjy_entry>();
				dyjy_entry entry=new dyjy_entry();
				entry.setVideoDate("2015年06月16日");
				entry.setVideoTime("15:00\n17:00");
				entry.setTitle("【现场教学】九叶青花椒主枝回缩修剪新技术");
				subList.add(entry);
				dyjy_entry entry1=new dyjy_entry();
				entry1.setVideoDate("2015年06月18日");
				entry1.setVideoTime("15:00\n17:00");
				entry1.setTitle("怎么吃不得癌");
				subList.add(entry1);
				dyjy_entry entry2=new dyjy_entry();
				entry2.setVideoDate("2015年06月23日");
				entry2.setVideoTime("15:00\n17:00");
				entry2.setTitle("女性创办微型企业知识讲座");
				subList.add(entry2);
				// The handler reads subList from the field rather than from msg.obj.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}
	
	/**
	 * The footer stays when the total is an exact multiple of the page size, since more may
	 * follow: 15 or 30 entries keep it, while 3 or 18 remove it.
	 */
	private void adjustShowLoadingMore(){
		//条目数为每页条数的整数倍时，显示"载入更多"  
        if(list.size() % pageSize == 0){   
        	dragListView.setLoadMoreView(context);
        }else{  
        	dragListView.setremoveLoadMoreView();
        }  
	};
}
