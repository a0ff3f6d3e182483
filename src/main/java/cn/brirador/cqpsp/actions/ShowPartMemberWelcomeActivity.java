/*
 * Welcome screen that shows three swipeable pages while it checks the network, looks for an app
 * update and, when launched from another app, logs the user in before opening
 * ShowDyjyHomeMainActivity. onCreate sets the layout, reads the stored org id, configures the
 * global image loader, builds the pages and then calls doAjustEvent, which picks a path from the
 * launching intent's extras. Each path shows a progress dialog, runs the update check and any
 * login on a background thread, and reports through handler with integer codes. handler cancels
 * the shared dialog and then goes home, starts the update, shows an error dialog or finishes.
 */
package cn.brirador.cqpsp.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.helpor.ShowWelcomeFragment;
import cn.brirador.cqpsp.helpor.ShowWelcomeFragmentSPAdapter;
import cn.brirador.cqpsp.update.NetException;
import cn.brirador.cqpsp.update.UpdateAPP;
import cn.brirador.cqpsp.utils.DesLockHelper;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.ShowLoginHelpor;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowPartMemberWelcomeActivity extends ShowModelPMStudyActivity{

	private ViewPager viewPager;
	private ShowWelcomeFragmentSPAdapter adapter;
	private List<ShowWelcomeFragment> lists;
	private String orgId;
	/**
	 * Shadows the base class's context field; both refer to this activity.
	 */
	private  Context context = this; 
	private UpdateAPP updateAPP=null;
	/**
	 * Created by each background path before its thread starts; handler cancels it for every code
	 * except 0 and -200.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Also saved to shared preferences; on code -11 it decides whether to go straight home.
	 */
	private boolean isFromOther=false;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.show_part_member_welcome);
		 initView();
		 addEvent();
	}
	 
	
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Falls back to "-1" when no org id is stored; the value is passed unchanged to every
		// update check.
		orgId = shared.getString(ShowFlagHelper.FLAG_LOGIN_ORG_ID, "-1");
		// Sets up the process-wide ImageLoader before the pages are created.
		initImageLoader(context);
	}
 
	
	private void addEvent() {
		lists = new ArrayList<ShowWelcomeFragment>();
		ShowWelcomeFragment  ShowWelcomeFragment1=new ShowWelcomeFragment();
		// Each page shares the activity's handler and is given its index: 0, 1 or 2.
		ShowWelcomeFragment1.setHandler(handler);
		ShowWelcomeFragment1.setChoicePosition(0);
		lists.add(ShowWelcomeFragment1);
		ShowWelcomeFragment  ShowWelcomeFragment2=new ShowWelcomeFragment();
		ShowWelcomeFragment2.setHandler(handler);
		ShowWelcomeFragment2.setChoicePosition(1);
		lists.add(ShowWelcomeFragment2);
		ShowWelcomeFragment  ShowWelcomeFragment3=new ShowWelcomeFragment();
		ShowWelcomeFragment3.setHandler(handler);
		ShowWelcomeFragment3.setChoicePosition(2);
		lists.add(ShowWelcomeFragment3);
		
		adapter = new ShowWelcomeFragmentSPAdapter(getSupportFragmentManager(),lists);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Sets the page the pager has just selected as current again, which repeats the
				// pager's own state.
				viewPager.setCurrentItem(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// Starts the network, update and login checks once the pages are in place.
		doAjustEvent();
	}
  
	
	/**
	 * 图片缓存修饰的程序
	 * @param context
	 */
	 public void initImageLoader(Context context) {
		    File cacheDir = StorageUtils.getOwnCacheDirectory(context, "cqdjy/dyjyceach/");
		    // Images are cached on disk under the given relative path with MD5-based file names
		    // and no size limit, memory copies are held weakly so they can be reclaimed, and LIFO
		    // order loads the most recently requested image first.
		    ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
		    .threadPoolSize(3)
		    .threadPriority(Thread.NORM_PRIORITY - 2)
		    .memoryCache(new WeakMemoryCache())
		    .denyCacheImageMultipleSizesInMemory()
		    .discCacheFileNameGenerator(new Md5FileNameGenerator())
		    .tasksProcessingOrder(QueueProcessingType.LIFO)
		    .discCache(new UnlimitedDiscCache(cacheDir))
		    .writeDebugLogs()
		    .build();
		    // Initialize ImageLoader with configuration.
		    ImageLoader.getInstance().init(config);
	}
  

	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never closes the screen normally: the first press shows a hint and a second
			// press within three seconds ends the process.
			doClickTwiceExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	 @Override
	 protected void onDestroy() {
		 finish();
		 super.onDestroy();
	 }

	
	/**
	 * Created on the main thread, so messages sent from the worker threads are handled on the UI
	 * thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 0 is also re-sent by the -11 branch below when the app was launched from
			// another app.
			if (msg.what == 0) {
				goActivity(ShowDyjyHomeMainActivity.class);
				finish();
			}
			else if(msg.what == -1){
				// Code -1 carries the failure reason in msg.obj, which is appended to the message;
				// this dialog gets no handler, so closing it sends nothing further.
				dialog.cancel();
				doColsedDialog(context, "提示", "登录失败！"+msg.obj,null);
			}else if(msg.what == -10){
				dialog.cancel();
				// Code -10 means an update is needed, so the update flow runs instead of the
				// login.
				updateAPP.updateOldApp();
			}else if(msg.what == -11){
				// Code -11 means no update is needed: a normal launch stays on the welcome pages,
				// while a launch from another app goes home by re-sending 0.
				dialog.cancel();
				if(isFromOther){
					handler.sendEmptyMessage(0);
				}
			}else if(msg.what ==-12){
				//检测更新时网络出现异常
				dialog.cancel();
				// Passing handler means the close button sends -200, which finishes the activity.
				doColsedDialog(context, "更新提示", "检测更新时网络出现了异常，请检测网络！",handler);
			}else if(msg.what==-30){
				dialog.cancel();
				goActivity(ShowDyjyHomeMainActivity.class);
				finish();
			}else if(msg.what == -200){
				// Code -200 comes from the close button of dialogs built with this handler.
				finish();
			}
		}
	};


	public void doAjustEvent() {
		// No progress dialog is created on this path, and closing the warning sends -200 and ends
		// the activity.
		if(!isNetworkAvailable()){
			doColsedDialog(context, "提示", "当前网络不可用,请检查您的网络!",handler);
		}else{
			isFromOther = this.getIntent().getBooleanExtra("FLAG_IS_FROM_OTHER", false);
			// Saved with commit, which writes synchronously, so the launch source is on disk
			// before any login starts.
			shared.edit().putBoolean("FLAG_IS_FROM_OTHER", isFromOther).commit();
			//判断是否是由外面进入的
			if(isFromOther){
				String tag = this.getIntent().getStringExtra("FLAG_IS_OTHER_KEY");
				// The caller's tag must equal this encrypted value; a missing or different tag
				// leads to the rejection dialog.
				if(tag != null && tag.equals(DesLockHelper.encryptString("YOUR_ACCESS_SECRET", "YOUR_DES_KEY"))){
			     // The role and login-state extras default to false, so a missing role extra
			     // selects the key-based login and a missing login state selects the plain update
			     // check.
			     boolean isNormal = this.getIntent().getBooleanExtra("FLAG_FROM_ROLE_IS_NORMAL", false);
			      if(isNormal){
			    	 //非管理员进入
			    	 boolean isLogin = this.getIntent().getBooleanExtra("FLAG_FROM_LOGIN_STATE", false);
			    	 if(isLogin){
			    		 String  pmid=this.getIntent().getStringExtra("FLAG_FROM_DY_LOGIN_PMID");
			    		 doLoginByPMAndUpdate(pmid);
			    	 }else{
			    		 doAdjustReflush();
			    	 }
			      }else{
			    	  doLoginByKeyAndUpdate();
			      }
				}else{
					doColsedDialog(context, "提示", "您进入系统的权限不够，为非法进入应用系统！请检测...",handler);
				}
			}else{
				//正常
				doAdjustReflush();
			}
		}
	}
	
	 /**
	  *使用key进入的服务系统
	  */
	private void doLoginByKeyAndUpdate(){
		// The progress dialog is created on the UI thread before the worker starts, so handler can
		// cancel it when a result arrives.
		dialog =  ProgressDialog.show(context, "","获取服务请求中，请等待...");
		updateAPP = new UpdateAPP(context);
		new Thread(){
			public void run() {
				   // Both key extras are decrypted on the worker thread with the same key string
				   // before the update check runs.
				   String loginKeyStr =  DesLockHelper.decryptString(ShowPartMemberWelcomeActivity.this.getIntent().getStringExtra("FLAG_IS_FROM_KEY_TAG"),"YOUR_DES_KEY");
				   String loginApplyKeyStr =  DesLockHelper.decryptString(ShowPartMemberWelcomeActivity.this.getIntent().getStringExtra("FLAG_IS_FROM_KEY_WORK_TAG"),"YOUR_DES_KEY");
					try {
						// The update check runs first and the login runs only when no update is
						// pending; a NetException thrown inside the try block is reported as -12.
						boolean flags =updateAPP.isUpdateApp(orgId);
						if(flags){
							handler.sendEmptyMessage(-10);
						}else{
							// The login is given the activity's handler and the stored
							// preferences, along with the two decrypted key strings.
							ShowLoginHelpor.getInstalls(shared).doLoginManagerByOtherEnter(handler,loginKeyStr,loginApplyKeyStr);
						}
					} catch (NetException e) {
						handler.sendEmptyMessage(-12);
					}
			}
		}.start();
	}
	
	private void doLoginByPMAndUpdate(final String pmid){
		dialog =  ProgressDialog.show(context, "","获取服务请求中，请等待...");
		updateAPP = new UpdateAPP(context);
		new Thread(){
			public void run() {
					// Prints the member id to standard output before the update check.
					System.out.println("--------登录pmid----->>>>"+pmid);
					try {
						boolean flags =updateAPP.isUpdateApp(orgId);
						if(flags){
							handler.sendEmptyMessage(-10);
						}else{
							// Same order as the key path, but the login uses the member id taken
							// from the intent extra.
							ShowLoginHelpor.getInstalls(shared).doLoginPMByOtherEnter(handler,pmid);
						}
					} catch (NetException e) {
						handler.sendEmptyMessage(-12);
					}
			}
		}.start();
	}
	
	/**
	 * Update check only, used for a normal launch and for an outside launch that is not logged in;
	 * its result is -10, -11 or -12.
	 */
	private void doAdjustReflush(){
		dialog =  ProgressDialog.show(context, "","获取服务请求中，请等待...");
		updateAPP = new UpdateAPP(context);
		new Thread(){
			public void run() {
					try {
						boolean flags =updateAPP.isUpdateApp(orgId);
						if(flags){
							handler.sendEmptyMessage(-10);
						}else{
							handler.sendEmptyMessage(-11);
						}
					} catch (NetException e) {
						handler.sendEmptyMessage(-12);
					}
			}
		}.start();
	}
   
}
