// Stand-in for the forked Vitamio io.vov.vitamio.widget.MediaController used by the player: play/pause, seek bar, times, title, full-screen button and quality panel, laid out from the app's "mediacontroller" layout as Vitamio does.
package io.vov.vitamio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 视频控制器：叠放在画面下方
 */
public class MediaController extends FrameLayout {
	private final VideoView videoView;
	private ImageButton playPause;
	private SeekBar seekBar;
	private TextView timeCurrent, timeTotal, fileName;
	private View screeCG, videoQxd;
	private boolean screenSmallTAG = true;
	private String url, title;

	/**
	 * @param bar 视频下方控制栏，由调用方按横竖屏显示或隐藏，这里不改动
	 */
	public MediaController(Context context, LinearLayout bar, VideoView videoView) {
		super(context);
		this.videoView = videoView;
		LayoutInflater.from(context).inflate(res("layout", "mediacontroller"), this);
		playPause = (ImageButton) findViewById(res("id", "mediacontroller_play_pause"));
		seekBar = (SeekBar) findViewById(res("id", "mediacontroller_seekbar"));
		timeCurrent = (TextView) findViewById(res("id", "mediacontroller_time_current"));
		timeTotal = (TextView) findViewById(res("id", "mediacontroller_time_total"));
		fileName = (TextView) findViewById(res("id", "mediacontroller_file_name"));
		screeCG = findViewById(res("id", "screeCG"));
		videoQxd = findViewById(res("id", "video_qxd"));
		seekBar.setMax(1000);
		playPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MediaController.this.videoView.isPlaying())
					MediaController.this.videoView.pause();
				else
					MediaController.this.videoView.start();
				update();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser)
					MediaController.this.videoView.seekTo((int) ((long) MediaController.this.videoView.getDuration() * progress / 1000));
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		// 全屏按钮：小屏时转横屏，全屏时转回竖屏
		screeCG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).setRequestedOrientation(screenSmallTAG ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		// 清晰度：只有一个播放地址，选择后从当前位置重新打开并显示所选清晰度
		for (final String[] q : new String[][] { { "qxd_lc_tv", "流畅" }, { "qxd_bq_tv", "标清" }, { "qxd_gq_tv", "高清" } })
			findViewById(res("id", q[0])).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = MediaController.this.videoView.getCurrentPosition();
					setFileName("【" + q[1] + "】" + title);
					MediaController.this.videoView.setVideoPath(url);
					MediaController.this.videoView.seekTo(pos);
					MediaController.this.videoView.start();
				}
			});
	}

	private int res(String type, String name) {
		return getResources().getIdentifier(name, type, getContext().getPackageName());
	}

	/** 放在画面所在布局中，贴着底部 */
	public void setAnchorView(View view) {
		((ViewGroup) view.getParent()).addView(this,
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setVisibility(View.GONE);
		toggle();
	}

	public void setFileName(String name) {
		fileName.setText(name);
	}

	/** 当前播放地址和标题，切换清晰度时使用 */
	public void setValues(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public void setscreenSmallTAG(boolean small) {
		screenSmallTAG = small;
	}

	public View getscreeCG() {
		return screeCG;
	}

	public View getvideo_qxd() {
		return videoQxd;
	}

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			update();
			if (getVisibility() == View.VISIBLE)
				postDelayed(this, 1000);
		}
	};

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	/** 显示或隐藏；显示 3 秒后自动隐藏（Vitamio 的默认时长），显示期间每秒刷新进度 */
	void toggle() {
		removeCallbacks(hide);
		removeCallbacks(progress);
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			post(progress);
			postDelayed(hide, 3000);
		}
	}

	private void update() {
		int pos = videoView.getCurrentPosition(), dur = videoView.getDuration();
		if (dur > 0)
			seekBar.setProgress((int) (1000L * pos / dur));
		timeCurrent.setText(time(pos));
		timeTotal.setText(time(Math.max(dur, 0)));
		playPause.setImageResource(res("drawable", videoView.isPlaying() ? "mediacontroller_pause" : "mediacontroller_play"));
	}

	private static String time(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(progress);
		removeCallbacks(hide);
		super.onDetachedFromWindow();
	}
}
