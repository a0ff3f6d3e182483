// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer: the constants and listeners the app uses, handing on to android.media.MediaPlayer.
package io.vov.vitamio;

import android.media.PlaybackParams;

/**
 * 播放器：包装系统 MediaPlayer
 */
public class MediaPlayer {
	public static final int VIDEOQUALITY_HIGH = 16;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGE = 901;

	private final android.media.MediaPlayer mp;

	public MediaPlayer(android.media.MediaPlayer mp) {
		this.mp = mp;
	}

	/**
	 * 设置播放速度，1.0f 为正常速度。系统播放器设置非零速度即开始播放，而 Vitamio 不会，
	 * 所以只在播放中设置；未播放时保持系统播放器默认的正常速度
	 */
	public void setPlaybackSpeed(float speed) {
		if (mp.isPlaying())
			mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}
}
