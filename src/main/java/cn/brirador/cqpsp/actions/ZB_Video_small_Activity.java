/*
 * Plays a video stream chosen by the intent extras vid and ZBType in a Vitamio VideoView, and sets
 * anything up only after LibsChecker accepts the native libraries. onCreate picks the source: a
 * fixed live address for qgyjzb and dyjyzb, an empty path for ZB, or, for any other type, a fetch
 * by getVideoPath whose result comes back as handler message 1 and sets the path, title and like
 * count. The buffering callbacks set up in setupCtrls show or hide the progress overlay. They also
 * apply the same portrait or landscape layout that onConfigurationChanged applies on rotation. A
 * Timer posts received kilobytes to the same handler every two seconds for a speed readout, and
 * the bottom tabs swap fragments inside dyjy_video_show_content.
 */
package cn.brirador.cqpsp.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirador.cqpsp.actions.grzx.ShowDyjyLoginMainActivity;
import cn.brirador.cqpsp.actions.spdb.dyjy_spdb_list_Adapter;
import cn.brirador.cqpsp.actions.spdb.dyjy_video_xj_fragment;
import cn.brirador.cqpsp.actions.spdb.dyjy_video_xq_fragment;
import cn.brirador.cqpsp.actions.spdb.dyjy_video_zbyg_fragment;
import cn.brirador.cqpsp.entry.dyjy_entry;
import cn.brirador.cqpsp.utils.ShowApplyCheckHelpor;
import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.SthDataHelpor;
import cn.brirador.cqpsp.utils.StringUtils;
import cn.brirador.cqpsp.views.PopWinShare;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播模块
 */
public class ZB_Video_small_Activity extends ShowModelPMStudyActivity {

	/**
	 * getUidRxBytes looks up the ApplicationInfo for this name and uses its uid to test whether
	 * per-uid traffic counting is supported.
	 */
	private String PackageName = "cn.brirador.cqpsp.actions";
	private int mVolume = -1;
	private float mBrightness = -1f;
	private AudioManager mAudioManager;
	/**
	 * Starts as STRETCH. The info listener and onConfigurationChanged switch it to SCALE in
	 * portrait and back to STRETCH in landscape, and each change is pushed with
	 * setVideoLayout(mLayout, 0).
	 */
	private int mLayout = VideoView.VIDEO_LAYOUT_STRETCH;
	private GestureDetector mGestureDetector;

	/** Maximum volume */
	private int mMaxVolume;

	// 视频控制界面
	private MediaController mController;
	/** 设备电源管理 */
	private PowerManager powerManager = null;
	/** 唤醒锁 */
	private PowerManager.WakeLock wakeLock = null;

	private Sensor promixty; // 距离感应器
	private SensorManager sm; // 检测器的管理器,有重力感应，温度感应器等
	private SensorEventListener selistener; // 定义事件的监听器

	private VideoView mVideoView;

	private RelativeLayout Progress_video_lay;// 进度条
	private LinearLayout videoview_outher_lay;// 视频下方控制栏
	/**
	 * Vid and zbType come from intent extras, and zbType is compared with equals throughout, so it
	 * must be present. userID is "0" when logged out and otherwise the stored user id, and it is
	 * sent along with GetVideoById.
	 */
	private String Vid, zbType, userID;
	private PopWinShare popWinShare;

	private dyjy_video_zbyg_fragment dyjy_video_zbyg_fragment;
	private dyjy_video_xj_fragment dyjy_video_xj_fragment;
	private dyjy_video_xq_fragment dyjy_video_xq_fragment;
	private TextView videoview_lay_xj, videoview_lay_xq;
	private LinearLayout videoview_lay_dz;
	private TextView videoview_lay_dz_tv;
	private ImageButton videoview_lay_dz_btn;

	private List<dyjy_entry> hjzx_List;
	/**
	 * Written by the worker thread in getVideoPath and again on the main thread when handler
	 * message 1 arrives.
	 */
	private List<dyjy_entry> videoList;

	/**
	 * Holds the title of the first fetched entry. The xq fragment receives it only when that
	 * fragment is first created, so opening the tab before the fetch returns passes null.
	 */
	private String filename;

	private dyjy_spdb_list_Adapter dSpdb_list_Adapter;

	private TextView show_progress_tv;
	private long s_KB;// 网速
	/**
	 * Set when a buffering start had to pause a playing video. While it is true, BUFFERING_END
	 * breaks out before the shared restart code below it.
	 */
	private boolean needResume;// 缓冲判断
	private boolean screenSmallTAG;
	/**
	 * Alias of this activity, used where a Context is needed inside listeners and for the static
	 * dialog helpers.
	 */
	private Context context = this;

	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private View mVolumeBrightnessLayout;
	private boolean bufferTAG = true;
	private String videoHost = "http://video.vms.sobeycache.com/zqdyycjypt/vod/";
	/**
	 * Gates a one-shot restart in the info listener. BUFFERING_START sets it, and the first
	 * BUFFERING_END or DOWNLOAD_RATE_CHANGE that sees it true hides the overlay, starts playback
	 * and clears it, so later rate events only reapply the orientation layout.
	 */
	private boolean SettingTag = true;

	/**
	 * old_KB is the previous tick's cumulative reading in KB, and new_KB is the difference between
	 * that reading and the current one.
	 */
	private long old_KB, new_KB;

	/**
	 * Created only when the library check passes, which is why onDestroy tests it for null.
	 */
	private Timer timer;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// When the check returns false, nothing below runs, so fields such as timer, wakeLock and
		// mVideoView stay null.
		if (LibsChecker.checkVitamioLibs(this)) {

			Intent intent = getIntent();
			Vid = intent.getStringExtra("vid");
			zbType = intent.getStringExtra("ZBType");
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A full wake lock keeps the screen on. It is acquired in onResume and released in
			// onPause.
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
					"My Lock");
			// Baseline reading, so the first timer tick reports only what arrived after creation.
			old_KB = getUidRxBytes();
			timer = new Timer();
			// 相隔2秒执行一次
			timer.schedule(task, 1000, 2000);

			setContentView(R.layout.videoview_small);
			// Must follow setContentView because it looks up views, and must precede the wifi
			// check and the zbType branches, which use mVideoView, Progress_video_lay and
			// videoview_outher_lay.
			setupCtrls();

			// 非wifi网络时提示流量费用
			if (!isWifiConnected(context)) {
				// The overlay stays hidden and playback paused until the dialog's continue button
				// shows the overlay again and starts the view.
				Progress_video_lay.setVisibility(View.GONE);
				mVideoView.pause();
				doSureWifiDialog(context, "提示", "您正在使用非wifi网络，播放将产生流量费用！",
						mVideoView, Progress_video_lay);

			}
			if (zbType.equals("qgyjzb")) {
				mVideoView
						.setVideoPath("http://fms.cntv.lxdns.com/live/flv/channel178.flv?AUTH=YOUR_AUTH_TOKEN&amp;streamName=&amp;isRtmp=false&amp;vodURL2=&amp;streamName2=&amp;isChannelRight=true&amp;tai=pa://cctv_p2p_hddangyuanwang&amp;channelId=pa://cctv_p2p_hddangyuanwang&amp;videoName=dangyuanwang&amp;cdn=LIVE-FLV-CDN-FW");
				videoview_outher_lay.setVisibility(View.GONE);
			} else if (zbType.equals("ZB")) {
				// 默认加载
				setDefaultFragment();
				mVideoView.setVideoPath("");
			} else if (zbType.equals("dyjyzb")) {
				videoview_outher_lay.setVisibility(View.GONE);
				mVideoView.setVideoPath("rtmp://203.0.113.10:7012/live/yj");
			} else {
				// Any other type is on-demand: the default tab fragment is shown, userID is
				// settled from the login flag, and the path is fetched asynchronously.
				setDefaultFragment();
				// The flag defaults to true, so a missing key is treated as logged out and
				// triggers the login prompt.
				if (shared.getBoolean(
						ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, true)) {
					userID = "0";
					// The dialog does not block, so getVideoPath below starts at once with userID
					// "0" while the prompt is still open.
					doSureDialog(context, "提示", "您暂未登陆，学习将不会计时,是否立即登录？");
				} else {

					userID = shared.getString(
							ShowFlagHelper.FLAG_LOGIN_USER_ID, "0");
				}
				getVideoPath(Vid);

			}

		}

	}

	/**
	 * 弹出dialog
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 */
	public static void doSureDialog(final Context context, String title,
			String msg) {

		// The positive slot carries 否 and only dismisses. The negative slot 是 opens the login
		// screen and finishes the caller, so context must be an Activity or the cast fails.
		AlertDialog.Builder mbBuilder = new AlertDialog.Builder(context);
		mbBuilder.setTitle(title);
		mbBuilder.setMessage(msg);

		mbBuilder.setPositiveButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		mbBuilder.setNegativeButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Finishing after startActivity removes this player, so the login screen takes its
				// place rather than returning to it.
				context.startActivity(new Intent(context,
						ShowDyjyLoginMainActivity.class));
				((Activity) context).finish();
				dialog.cancel();

			}
		});
		AlertDialog malertDialog = mbBuilder.create();
		malertDialog.show();

	}

	/**
	 * Static, so the view and overlay are passed in. 退出播放 finishes the caller, which must be an
	 * Activity, and 继续播放 restores the overlay before starting playback.
	 */
	public static void doSureWifiDialog(final Context context, String title,
			String msg, final VideoView mVideoView,
			final RelativeLayout Progress_video_lay) {

		AlertDialog.Builder mbBuilder = new AlertDialog.Builder(context);
		mbBuilder.setTitle(title);
		mbBuilder.setMessage(msg);

		mbBuilder.setPositiveButton("退出播放",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						((Activity) context).finish();
					}
				});

		mbBuilder.setNegativeButton("继续播放",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.cancel();
						Progress_video_lay.setVisibility(View.VISIBLE);
						mVideoView.start();
					}
				});
		AlertDialog malertDialog = mbBuilder.create();
		malertDialog.show();

	}

	/**
	 * ZB gets the preview fragment given shared and Vid, and every other type gets the xj
	 * fragment, which also receives the VideoView. Both are stored in fields so the tab listener
	 * reuses them, and the xj tab is marked selected.
	 */
	private void setDefaultFragment() {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (zbType.equals("ZB")) {
			dyjy_video_zbyg_fragment = new dyjy_video_zbyg_fragment();
			dyjy_video_zbyg_fragment.setSharedPreferences(shared, Vid);
			transaction.replace(R.id.dyjy_video_show_content,
					dyjy_video_zbyg_fragment);
			transaction.commit();
		} else {
			dyjy_video_xj_fragment = new dyjy_video_xj_fragment();
			dyjy_video_xj_fragment.setSharedPreferences(shared, Vid, mVideoView);
			transaction.replace(R.id.dyjy_video_show_content,
					dyjy_video_xj_fragment);
			transaction.commit();
		}
		videoview_lay_xj.setSelected(true);
		videoview_lay_xq.setSelected(false);

	}

	// 初始化按钮
	private void setupCtrls() {
		Progress_video_lay = (RelativeLayout) findViewById(R.id.Progress_video_lay);
		show_progress_tv = (TextView) Progress_video_lay
				.findViewById(R.id.show_progress_tv);
		videoview_outher_lay = (LinearLayout) findViewById(R.id.videoview_outher_lay);

		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		mOperationPercent = (ImageView) findViewById(R.id.operation_percent);

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		mVideoView = (VideoView) findViewById(R.id.surface_view);

		// 视频品质高
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
		// The controller receives the bottom bar and the view. Later code toggles its screen
		// button and quality view through getscreeCG and getvideo_qxd and tells it the
		// small-screen state.
		mController = new MediaController(this, videoview_outher_lay,
				mVideoView);
		mController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mController);

		mVideoView.setVideoLayout(mLayout, 0);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Resets normal speed each time a source finishes preparing.
				mp.setPlaybackSpeed(1.0f);
			}
		});

		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// BUFFERING_END falls through into DOWNLOAD_RATE_CHANGE unless needResume breaks
				// first, so both codes run the restart and orientation block.
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					if (mVideoView.isPlaying()) {
						mVideoView.pause();
						needResume = true;
					}
					// Shows the overlay and re-arms SettingTag so the next end or rate event
					// restarts playback.
					Progress_video_lay.setVisibility(View.VISIBLE);
					SettingTag = true;
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					if (needResume)
						break;
				case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGE:
					// For example, after START sets the flag, the first rate change hides the
					// overlay, starts playback and clears the flag, and the next rate change skips
					// this block.
					if (SettingTag) {
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mLayout = VideoView.VIDEO_LAYOUT_SCALE;
						mVideoView.setVideoLayout(mLayout, 0);
						SettingTag = false;
						// 隐藏缓冲画面
						Progress_video_lay.setVisibility(View.GONE);
						mVideoView.start();
					}
					// Landscape hides the bottom bar and goes fullscreen with STRETCH. The quality
					// view stays hidden for the two fixed live types and is shown for the others.
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏显示
						videoview_outher_lay.setVisibility(View.GONE);
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mLayout = VideoView.VIDEO_LAYOUT_STRETCH;
						mVideoView.setVideoLayout(mLayout, 0);
						mController.getscreeCG().setSelected(true);
						if (zbType.equals("qgyjzb") || zbType.equals("dyjyzb")) {
							mController.getvideo_qxd()
									.setVisibility(View.GONE);
						} else {
							mController.getvideo_qxd().setVisibility(
									View.VISIBLE);
						}
						mController.setscreenSmallTAG(false);
					} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏显示
						if (zbType.equals("qgyjzb") || zbType.equals("dyjyzb")) {
							videoview_outher_lay.setVisibility(View.GONE);
						} else {
							videoview_outher_lay.setVisibility(View.VISIBLE);
						}
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mLayout = VideoView.VIDEO_LAYOUT_SCALE;
						mVideoView.setVideoLayout(mLayout, 0);
						mController.getscreeCG().setSelected(false);
						mController.getvideo_qxd().setVisibility(View.GONE);
						mController.setscreenSmallTAG(true);
					}

					break;
				}
				// Every info code, handled or not, is reported as consumed.
				return true;

			}
		});
		videoview_lay_xj = (TextView) findViewById(R.id.videoview_lay_xj);
		videoview_lay_xq = (TextView) findViewById(R.id.videoview_lay_xq);
		videoview_lay_dz = (LinearLayout) findViewById(R.id.videoview_lay_dz);
		videoview_lay_dz_btn = (ImageButton) findViewById(R.id.videoview_lay_dz_btn);
		videoview_lay_dz_tv = (TextView) findViewById(R.id.videoview_lay_dz_tv);
		// Relabels the two tabs. ZB's second tab opens an external app instead of a fragment, as
		// the click listener shows.
		if (zbType.equals("ZB")) {

			videoview_lay_xj.setText("直播预告");
			videoview_lay_xq.setText("视频会议");

		}
		if (zbType.equals("dyjyzb")) {

			videoview_lay_xj.setText("直播预告");
			// For dyjyzb the second tab is blanked, and onCreate also hides the whole bottom bar
			// for this type.
			videoview_lay_xq.setText("");

		}
		videoview_lay_xj.setOnClickListener(onClickListener);
		videoview_lay_xq.setOnClickListener(onClickListener);
		videoview_lay_dz_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the like request off the main thread, and the reply updates the button
				// through handler message 3.
				SetZan(Vid);
			}
		});

	}

	// 下方标签按钮点击
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both tab branches commit a replace into the same container, reusing the fragment
			// stored in the field when there is one.
			int id = v.getId();

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			switch (id) {

			case R.id.videoview_lay_xj:

				videoview_lay_xj.setSelected(true);
				videoview_lay_xq.setSelected(false);

				if (zbType.equals("ZB")) {
					if (dyjy_video_zbyg_fragment == null) {
						dyjy_video_zbyg_fragment = new dyjy_video_zbyg_fragment();
					}
					transaction.replace(R.id.dyjy_video_show_content,
							dyjy_video_zbyg_fragment);
					transaction.commit();
				} else {
					if (dyjy_video_xj_fragment == null) {
						dyjy_video_xj_fragment = new dyjy_video_xj_fragment();
					}
					transaction.replace(R.id.dyjy_video_show_content,
							dyjy_video_xj_fragment);
					transaction.commit();
				}

				break;
			case R.id.videoview_lay_xq:

				// For ZB this tab does not change the selection. It opens an external login
				// activity by package and class name, and only when doCheckV2ExitCheck returns
				// true.
				if (zbType.equals("ZB")) {
					ShowApplyCheckHelpor mGoCheckhelpor = new ShowApplyCheckHelpor();

					if (mGoCheckhelpor.doCheckV2ExitCheck(context)) {
						Intent intent = new Intent();
						intent.setClassName("com.v2", "com.v2.Login");
						intent.setAction(Intent.ACTION_VIEW);
						startActivity(intent);

					}
				} else {
					videoview_lay_xj.setSelected(false);
					videoview_lay_xq.setSelected(true);
					if (dyjy_video_xq_fragment == null) {
						// Created once with the player, Vid, shared, the current filename and the
						// controller. Later clicks reuse it with those values.
						dyjy_video_xq_fragment = new dyjy_video_xq_fragment();
						dyjy_video_xq_fragment.setVideoPlyer(mVideoView, Vid,
								shared, filename, mController);
					}
					transaction.replace(R.id.dyjy_video_show_content,
							dyjy_video_xq_fragment);
					transaction.commit();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏显示
			if (zbType.equals("qgyjzb") || zbType.equals("dyjyzb")) {
				videoview_outher_lay.setVisibility(View.GONE);
			} else {
				videoview_outher_lay.setVisibility(View.VISIBLE);
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mLayout = VideoView.VIDEO_LAYOUT_SCALE;
			mVideoView.setVideoLayout(mLayout, 0);
			mController.getscreeCG().setSelected(false);
			mController.getvideo_qxd().setVisibility(View.GONE);
			mController.setscreenSmallTAG(true);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			videoview_outher_lay.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mLayout = VideoView.VIDEO_LAYOUT_STRETCH;
			mVideoView.setVideoLayout(mLayout, 0);
			mController.getscreeCG().setSelected(true);
			if (zbType.equals("qgyjzb") || zbType.equals("dyjyzb")) {
				mController.getvideo_qxd().setVisibility(View.GONE);
			} else {
				mController.getvideo_qxd().setVisibility(View.VISIBLE);
			}
			mController.setscreenSmallTAG(false);
		}
	}

	/**
	 * Returns 0 when the per-uid counter reports UNSUPPORTED, and otherwise
	 * TrafficStats.getTotalRxBytes() in whole KB, so 2,048,000 bytes gives 2000.
	 */
	public long getUidRxBytes() {
		PackageManager pm = getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(PackageName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return (TrafficStats.getUidRxBytes(ai.uid) == TrafficStats.UNSUPPORTED) ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the acquire in onResume.
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}

	@Override
	protected void onDestroy() {
		if (timer != null)// 播放库检查未通过时没有计时器
			timer.cancel();// 停止网速计时线程
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键
			if (mVideoView.isPlaying()) {
				createExitDialog(context);
			} else {
				if (mVideoView != null)
					mVideoView.stopPlayback();

				this.finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void createExitDialog(Context context) {

		// 确定 calls goReturn and then stops playback. 返回 has no listener and only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("注意");
		builder.setMessage("视频正在播放中，确定退出？");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						goReturn();
						if (mVideoView != null)
							mVideoView.stopPlayback();
					}
				});

		builder.setNegativeButton("返回", null);
		builder.create().show();
	}

	/**
	 * The network lookup runs on a worker thread, and the list reaches the UI as message what=1
	 * for handler to apply.
	 */
	private void getVideoPath(final String vid) {
		new Thread() {

			@Override
			public void run() {

				Message msg = new Message();
				// 获取视频相关数据
				videoList = SthDataHelpor.getInstall(shared).GetVideoById(vid,
						userID);
				msg.obj = videoList;
				msg.what = 1;
				handler.sendMessage(msg);

			}

		}.start();

	}

	/**
	 * The like call returns a string that handler treats as the new count, posted as what=3.
	 */
	private void SetZan(final String vid) {
		new Thread() {

			@Override
			public void run() {

				Message msg = new Message();
				// 点赞
				String rString = SthDataHelpor.getInstall(shared)
						.SetZan(vid);
				msg.obj = rString;
				msg.what = 3;
				handler.sendMessage(msg);

			}

		}.start();

	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Both values are in KB, so new_KB is the amount received since the previous tick. For
			// example, 1000 at the last tick and 1300 now gives 300. Halved, it is then shown as
			// the speed per second.
			new_KB = getUidRxBytes() - old_KB;
			old_KB = getUidRxBytes();
			Message msg = new Message();
			msg.what = 0;
			// The long is boxed to Long, which handler case 0 unboxes before halving.
			msg.obj = new_KB;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Built during field initialization on the main thread, so every posted message is handled
	 * there. Codes are 0 speed, 1 video data, 2 hjzx list and 3 like result.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Integer division, so 301 KB over two seconds shows as 150K/S.
				s_KB = (Long) msg.obj / 2;// 两秒的量折成每秒
				show_progress_tv.setText(s_KB + "K/S");
				break;

			case 1:
				// Only the first entry is used; an empty result is skipped like a null one.
				videoList = (List<dyjy_entry>) msg.obj;
				if (videoList != null && !videoList.isEmpty() && mVideoView != null) {

					videoview_lay_dz_tv
							.setText(videoList.get(0).getZan());
					// Setting the path starts loading. The title is shown with the 【流畅】 prefix and
					// also kept in filename for the xq fragment.
					mVideoView.setVideoPath(videoList.get(0).getVideo_url());
					mController.setFileName("【流畅】" + videoList.get(0).getTitle());
					filename = videoList.get(0).getTitle();
					mController.setValues(videoList.get(0).getVideo_url(),
							videoList.get(0).getTitle());
				}
				break;
			case 2:
				hjzx_List = (List<dyjy_entry>) msg.obj;
				if (hjzx_List != null && mVideoView != null) {
					mVideoView.setVideoPath(videoList.get(0).getVideo_url());
				}
				break;
			case 3:
				String rsString = (String) msg.obj;
				// A reply that is neither empty nor "0" counts as success and turns the button
				// pressed and the count red with the returned text.
				if (!StringUtils.empty(rsString) && !rsString.equals("0")) {
					videoview_lay_dz_btn.setBackgroundResource(R.drawable.good_pressed);
					videoview_lay_dz_tv.setTextColor(Color.RED);
					videoview_lay_dz_tv.setText(rsString);
				}
				break;

			}

		}

	};

	/**
	 * Reports only whether the Wi-Fi network info is connected, so any other connection counts as
	 * non-wifi.
	 */
	public static boolean isWifiConnected(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo.isConnected();

	}
}
