// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView: renders through android.widget.VideoView and keeps Vitamio's layout modes, listeners and controller.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

/**
 * 视频显示控件
 */
public class VideoView extends android.widget.VideoView {
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;

	private float videoRatio = 16f / 9f;
	private MediaController controller;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnInfoListener infoListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				if (mp.getVideoHeight() > 0)
					videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
				MediaPlayer player = new MediaPlayer(mp);
				if (preparedListener != null)
					preparedListener.onPrepared(player);
				// Vitamio 打开网络源后报告下载速率，系统播放器没有此事件，准备好时报告一次
				if (infoListener != null)
					infoListener.onInfo(player, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGE, 0);
			}
		});
		super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return infoListener != null && infoListener.onInfo(new MediaPlayer(mp), what, extra);
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		infoListener = l;
	}

	/** 画质：系统播放器没有对应设置，不做处理 */
	public void setVideoQuality(int quality) {
	}

	/**
	 * 按 Vitamio 的方式设置画面大小：STRETCH 铺满窗口，SCALE 按视频比例放入窗口
	 * @param aspectRatio 视频宽高比，不大于 0.01 时用视频本身的比例
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int ww = dm.widthPixels, wh = dm.heightPixels;
		float wr = ww / (float) wh;
		float vr = aspectRatio > 0.01f ? aspectRatio : videoRatio;
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Any layout other than STRETCH is fitted like SCALE here, whereas Vitamio also has an
		// original-size mode and a zoom mode.
		boolean full = layout == VIDEO_LAYOUT_STRETCH;
		lp.width = (full || wr < vr) ? ww : (int) (vr * wh);
		lp.height = (full || wr > vr) ? wh : (int) (ww / vr);
		setLayoutParams(lp);
	}

	public void setMediaController(MediaController controller) {
		this.controller = controller;
	}

	/** 点击画面时显示或隐藏控制器 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && controller != null)
			controller.toggle();
		return true;
	}
}
