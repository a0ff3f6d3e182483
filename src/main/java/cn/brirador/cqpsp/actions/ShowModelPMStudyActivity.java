/*
 * Base activity for screens that share a title bar with a return control and a setting control,
 * plus helpers for navigation, toasts, network checks, dialogs and the soft keyboard. onCreate
 * opens the private shared-preferences file named by ShowFlagHelper into the shared field, so
 * subclasses can read it only after calling super.onCreate. The title-bar methods look views up by
 * fixed ids, so a subclass must set a layout containing those ids before calling them. Clicks on a
 * control or on its surrounding layout go through one listener that dispatches to goSetting or
 * goReturn, and the static dialog helpers report button presses to a caller's Handler as negative
 * message codes.
 */
package cn.brirador.cqpsp.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.StringUtils;

public class ShowModelPMStudyActivity extends FragmentActivity  {

	public Context context = this;
	/**
	 * Opened in onCreate, so it stays null until super.onCreate has run.
	 */
	public SharedPreferences shared;
	/**
	 * Stored by doSetTitleBar so the click listener can pass the setting view to goSetting even
	 * when the tap landed on its surrounding layout; null until doSetTitleBar is called.
	 */
	private View settingImageView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = this.getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME, MODE_PRIVATE);
	}
	
	/**
	 * 设置title
	 * @param showReturn
	 * @param titleName
	 * @param showSetting
	 */
	public void doSetTitleBar(boolean showReturn,String titleName,boolean showSetting){
		// A null or empty title leaves the current text unchanged, because doSetTitleBarName only
		// writes non-empty names.
		doSetTitleBarName(titleName);
		if(showReturn){
			findViewById(R.id.dyjy_show_return).setVisibility(View.VISIBLE);
			findViewById(R.id.dyjy_show_return).setOnClickListener(titleOnclick);
			findViewById(R.id.dyjy_show_return_layout).setOnClickListener(titleOnclick);
		}else{
			// INVISIBLE keeps the control's space in the layout, unlike doSetTitleBarGoneReturn,
			// which uses GONE and frees it.
			findViewById(R.id.dyjy_show_return).setVisibility(View.INVISIBLE);
		}
		settingImageView = findViewById(R.id.dyjy_show_setting);
		if(showSetting){
			settingImageView.setVisibility(View.VISIBLE);
			settingImageView.setOnClickListener(titleOnclick);
			findViewById(R.id.dyjy_show_setting_layout).setOnClickListener(titleOnclick);
		}else{
			settingImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void doSetTitleBarName(String titleName){
		if(StringUtils.notEmpty(titleName)){
			TextView titleNameTextView= (TextView) findViewById(R.id.dyjy_show_title_name);
			titleNameTextView.setText(titleName);
		}
	}

	public void doSetTitleBarGoneReturn(){
		findViewById(R.id.dyjy_show_return).setVisibility(View.GONE);
	}
	
	public void doSetTitleBarSetting(boolean showSetting){
		if(showSetting){
			findViewById(R.id.dyjy_show_setting).setVisibility(View.VISIBLE);
			findViewById(R.id.dyjy_show_setting).setOnClickListener(titleOnclick);
			findViewById(R.id.dyjy_show_setting_layout).setOnClickListener(titleOnclick);
		}else{
			findViewById(R.id.dyjy_show_setting).setVisibility(View.INVISIBLE);
		}
	}
	
	public void doSetTitleBarSettingImage(int resId,String name){
		// The setting control is a TextView with its icon drawn on the right; a resId of -1 clears
		// all drawables instead of loading a resource.
		TextView imageView = (TextView) findViewById(R.id.dyjy_show_setting);
		if(resId==-1){
			imageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		}else{
			Drawable right = this.getResources().getDrawable(resId);
			imageView.setCompoundDrawablesWithIntrinsicBounds(null, null, right,
					null);
		}
		if(StringUtils.notEmpty(name)){
			imageView.setText(name);
		}else{
			// Setting an empty string rather than skipping means a null or empty name removes any
			// earlier label.
			imageView.setText("");
		}
		
	}
	
	public void doSetTitleBarReturnImage(int resId){
		ImageView imageView = (ImageView) findViewById(R.id.dyjy_show_return);
		imageView.setImageResource(resId);
		
	}
	private View.OnClickListener titleOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The control and its enclosing layout map to the same action, so the tap target can
			// be larger than the icon itself.
			switch (v.getId()) {
			
			case R.id.dyjy_show_setting_layout:
			case R.id.dyjy_show_setting:
				// Passes the stored setting view rather than v, so an override sees the same view
				// whichever of the two ids was tapped.
				goSetting(settingImageView);
				break;
			case R.id.dyjy_show_return_layout:
			case R.id.dyjy_show_return:
				goReturn();
				break;
			}
		}
	};
	
	/**
	 * Does nothing here; a subclass overrides it to react to the setting control.
	 */
	public void goSetting(View view){}
	
	public void goReturn(){
		finish();
	}
	
	
	 /** 
     * 跳转到目标Activity
     *  
     * @param cla 
     *            目标Activity的类名Class对象 
     */ 
    public void goActivity(Class<?> cla) { 
        startActivity(new Intent(this, cla)); 
    } 

       /** 
     * 按给定的Intent跳转到目标Activity
     *  
     * @param intent 
     *            跳转用的Intent 
     */ 
    public void goActivity(Intent  intent) { 
        startActivity(intent); 
    } 
	
	/**
	 * Time in milliseconds of the last back press; starting at 0 makes the first press always fall
	 * outside the window.
	 */
	private long firstTime = 0;
	
	public void doClickTwiceExit() {
		// Example: a press at t=10000 stores 10000; a second press at 12500 satisfies 10000+3000 >
		// 12500 and kills the process, while one at 13500 only shows the hint again.
		if (firstTime + 3000 > System.currentTimeMillis()) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			ShowToast("3秒内再按一次,即可退出程序");
		}
		// Updated on every call, so each press opens a new three-second window.
		firstTime = System.currentTimeMillis();
	}

	/**
	 * A single Toast is reused so a new message replaces the current text instead of stacking
	 * another toast.
	 */
	private Toast mToast;

	// 在主线程中显示toast
	public void ShowToast(final String text) {
		if (!StringUtils.empty(text)) {
			// Posted with runOnUiThread so the method can be called from worker threads.
			runOnUiThread(new Runnable() {
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			});
		}
	}

	/**
	 * 判断当前网络是否可用
	 */
	public boolean isNetworkAvailable() {
		boolean netstate = false;
		// With no active network the info is null, so the method returns false.
		NetworkInfo info = getNetworkInfo(this);
		if (info != null) {
			netstate = info.isAvailable();
		}
		return netstate;
	}
	
	 private NetworkInfo getNetworkInfo(Context context) {  
	        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        return cm.getActiveNetworkInfo();  
	  }

	  /**
	   * Dismiss-only dialog: its button sends -200 to handler when one is given, while tapping
	   * outside cancels the dialog without sending anything.
	   */
	  public static void doColsedDialog( Context  context,String title,String message,final Handler handler){
		    AlertDialog.Builder  builder = new AlertDialog.Builder(context);
	    	builder.setTitle(title);
		    builder.setMessage(message);
		    builder.setPositiveButton(R.string.dyjy_btn_closed,
		      new DialogInterface.OnClickListener()
		      {
		        public void onClick(DialogInterface dialog, int which)
		        {
		        	if(handler!=null){
		        	  handler.sendEmptyMessage(-200);
		        	}
		          dialog.cancel();
		        }
		      });
		   AlertDialog dialogs = builder.create();
		   dialogs.setCanceledOnTouchOutside(true);
		   dialogs.show();
	   }
	   
	   /**
	    * Confirm or retry dialog: the positive button sends -100 and the negative sends -101, so
	    * handler must not be null.
	    */
	   public static void doSureDialog( Context  context,String title,String message,final Handler handler){
		    AlertDialog.Builder  builder = new AlertDialog.Builder(context);
	    	builder.setTitle(title);
		    builder.setMessage(message);
		    builder.setPositiveButton(R.string.dyjy_btn_sure,
		      new DialogInterface.OnClickListener()
		      {
		        public void onClick(DialogInterface dialog, int which)
		        {
		          handler.sendEmptyMessage(-100);
		          dialog.cancel();
		        }
		      });
		    builder.setNegativeButton(R.string.dyjy_btn_resit,
				      new DialogInterface.OnClickListener()
				      {
				        public void onClick(DialogInterface dialog, int which)
				        {
				          handler.sendEmptyMessage(-101);
				          dialog.cancel();
				        }
				      });
		   AlertDialog dialogs = builder.create();
		   dialogs.show();
	   }
	   

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
		// Skips hiding when the window's soft input mode is already the hidden state; with no
		// focused view there is no window token, so nothing happens.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	public void showSoftInputView(View view){
		InputMethodManager manager= ((InputMethodManager) this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
		manager.showSoftInput(view, 0);  
	}
}
