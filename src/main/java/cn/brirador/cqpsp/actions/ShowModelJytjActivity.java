/*
 * Base FragmentActivity that holds helpers shared by screens. onCreate opens the private shared
 * preferences and passes them to QzygDataHelper; the class then offers title-bar setup, a progress
 * and error area, navigation, toasts, dialogs, a network check and soft-keyboard control. The
 * title-bar and setUI helpers look views up by fixed ids, so a subclass must call setContentView
 * with a layout containing them before using these helpers. Clicks on the title bar and on the
 * error text all pass through titleOnclick, which calls the overridable hooks goSetting, goReturn
 * and onProgressClick. The dialog helpers report button presses to a caller's Handler as message
 * codes.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirador.cqpsp.utils.QzygDataHelper;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.StringUtils;

public class ShowModelJytjActivity extends FragmentActivity {

	public Context context = this;
	/**
	 * Set in onCreate, so it is null until a subclass has called super.onCreate.
	 */
	public SharedPreferences shared;
	/**
	 * Time in milliseconds of the last doClickTwiceExit call; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long firstTime = 0; // 再按退出
	/**
	 * Set only in doSetTitleBar and passed to goSetting by titleOnclick, so it is null before that
	 * call.
	 */
	private View settingImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME, MODE_PRIVATE);
		QzygDataHelper.setShared(shared);
	}

	public void doSetTitleBar(boolean isShowReturn, String titleName, boolean isShowSetting) {
		// title_return
		doSetTitleBarName(titleName);
		if (isShowReturn) {

			findViewById(R.id.dyjy_show_return).setVisibility(View.VISIBLE);
			// Both the icon and its surrounding layout get the listener, so a tap on either
			// returns; titleOnclick treats the two ids the same.
			findViewById(R.id.dyjy_show_return).setOnClickListener(titleOnclick);
			findViewById(R.id.dyjy_show_return_layout).setOnClickListener(titleOnclick);
		} else {
			// INVISIBLE keeps the icon's space in the bar; doSetTitleBarGoneReturn uses GONE to
			// collapse it.
			findViewById(R.id.dyjy_show_return).setVisibility(View.INVISIBLE);
		}
		// title_setting
		settingImageView = findViewById(R.id.dyjy_show_setting);
		if (isShowSetting) {
			settingImageView.setVisibility(View.VISIBLE);
			settingImageView.setOnClickListener(titleOnclick);
			findViewById(R.id.dyjy_show_setting_layout).setOnClickListener(titleOnclick);
		} else {
			settingImageView.setVisibility(View.INVISIBLE);
		}
	}

	public void doSetTitleBarName(String titleName) {
		// A null or empty name leaves the current title as it is.
		if (StringUtils.notEmpty(titleName)) {
			TextView titleNameTextView = (TextView) findViewById(R.id.dyjy_show_title_name);
			titleNameTextView.setText(titleName);
		}
	}

	public void doSetTitleBarGoneReturn() {
		findViewById(R.id.dyjy_show_return).setVisibility(View.GONE);
	}

	public void doSetTitleBarSetting(boolean isShowSetting) {
		if (isShowSetting) {
			findViewById(R.id.dyjy_show_setting).setVisibility(View.VISIBLE);
			findViewById(R.id.dyjy_show_setting).setOnClickListener(titleOnclick);
			findViewById(R.id.dyjy_show_setting_layout).setOnClickListener(titleOnclick);
		} else {
			findViewById(R.id.dyjy_show_setting).setVisibility(View.INVISIBLE);
		}
	}

	public void doSetTitleBarSettingImage(int resId, String name) {
		TextView imageView = (TextView) findViewById(R.id.dyjy_show_setting);
		// -1 removes every compound drawable instead of loading a resource.
		if (resId == -1) {
			imageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			Drawable right = getResources().getDrawable(resId);
			imageView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null); // 画在右边
		}
		if (StringUtils.notEmpty(name)) {
			imageView.setText(name);
		} else {
			// An empty or null name clears the text rather than keeping the old label.
			imageView.setText("");
		}
	}

	public void doSetTitleBarReturnImage(int resId) {
		ImageView imageView = (ImageView) findViewById(R.id.dyjy_show_return);
		imageView.setImageResource(resId);
	}

	private View.OnClickListener titleOnclick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// result_tv gets this listener only in setUI case 2, so a tap on the error text asks
			// the subclass to reload.
			case R.id.result_tv:
				// 加载数据
				onProgressClick();
				break;
			case R.id.dyjy_show_setting_layout:
			case R.id.dyjy_show_setting:
				goSetting(settingImageView);
				break;
			case R.id.dyjy_show_return_layout:
			case R.id.dyjy_show_return:
				goReturn();
				break;

			default:
				break;
			}
		}
	};

	/*
	 * 0显示提示框 1取消提示框 2显示服务器异常提示框
	 */

	public void setUI(int resultcode, String result) {

		TextView resulttv = (TextView) findViewById(R.id.result_tv);
		LinearLayout progressLayout = (LinearLayout) findViewById(R.id.dyjy_progress_lay);
		// Case 1 hides only the progress layout and leaves result_tv as it was; case 2 shows the
		// progress layout and the error text together.
		switch (resultcode) {
		case 0:
			resulttv.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			progressLayout.setVisibility(View.GONE);

			break;
		case 2:
			resulttv.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			resulttv.setText(result);
			resulttv.setOnClickListener(titleOnclick);
			break;

		default:
			break;
		}
	}

	// 设置
	public void goSetting(View view) {

	}

	// 返回
	public void goReturn() {

		// Default return just closes this activity; subclasses may override it.
		this.finish();
	}

	// 刷新
	protected void onProgressClick() {

	}

	public void goActivity(Class<?> cla) {
		Intent intent = new Intent(this, (cla));
		startActivity(intent);
	}

	public void goActivity(Intent intent) {
		startActivity(intent);
	}

	public void doClickTwiceExit() {
		// Kills the process if the previous call was under 3000 ms ago. Calls at 10000 and 12000
		// ms exit, since 10000 + 3000 > 12000; calls at 10000 and 14000 ms only show the toast
		// again.
		if (firstTime + 3 * 1000 > System.currentTimeMillis()) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			ShowToast("3秒内再按一次,即可退出程序");
		}
		// Updated on every call, so each toast restarts the three-second window.
		firstTime = System.currentTimeMillis();
	}

	private Toast mToast;

	public void ShowToast(final String text) {
		if (StringUtils.empty(text)) {
			return;
		}
		// Posting to the UI thread lets worker threads call this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One Toast is reused, so a new text replaces the one on screen instead of
				// queueing behind it.
				if (mToast == null) {
					mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
				} else {
					mToast.setText(text);
				}
				mToast.show();
			}
		});
	}

	/**
	 * 判断当前网络是否可用
	 */
	public boolean isNetworkAvailable() {
		NetworkInfo info = getNetworkInfo(this);
		// No active network gives false.
		return info != null ? info.isAvailable() : false;
	}

	private NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static void doColsedDialog(Context context, String title, String message, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dyjy_btn_closed, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null handler just closes the dialog; touching outside also cancels it without
				// sending -200.
				if (handler != null) {
					handler.sendEmptyMessage(-200);
				}
				dialog.cancel();
			}
		});

		AlertDialog dialogs = builder.create();
		dialogs.setCanceledOnTouchOutside(true);
		dialogs.show();
	}

	public static void doSureDialog(Context context, String title, String message, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dyjy_btn_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// handler must not be null here; -100 means confirm and -101 means stay, the codes
				// that callers' handlers check.
				handler.sendEmptyMessage(-100);
				dialog.cancel();
			}
		});

		builder.setNegativeButton(R.string.dyjy_btn_resit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(-101);
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		this.finish();
		super.onDestroy();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// Skips when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN. When no view
		// has focus there is no window token to hide from, so nothing happens.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public void showSoftInputView(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 make this an explicit request rather than an implicit one.
		inputMethodManager.showSoftInput(view, 0);
	}
}
