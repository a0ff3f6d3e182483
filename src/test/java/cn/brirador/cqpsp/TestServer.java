/*
 * Shared by the tests and the launcher: it runs one local web service per class loader and points
 * the app's preferences at it. It also supplies idle-and-sleep loops that let real background
 * threads and the Robolectric main looper make progress together. start must come first, and the
 * wait helpers are used after screens are built.
 */
package cn.brirador.cqpsp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.brirador.cqpsp.utils.ShowFlagHelper;
import hywws.WsServer;

/** 测试与启动共用：本机的 webservice 替身，及等待后台线程的结果 */
public final class TestServer {
	/**
	 * Static, so the server and its address are reused by every test run in the same class loader.
	 */
	public static WsServer server;
	public static String url;

	/** 启动替身（每个类加载器一次），把宿主从 1970 年起的时钟移到真实时间，把地址写入应用的设置并返回该设置 */
	public static SharedPreferences start() throws Exception {
		// Uptime below half the wall clock means the test clock is still near its epoch start. For
		// example, uptime 100 against a wall time of 1.7e12 ms triggers one advance, after which
		// uptime is about equal to wall time and later calls skip it.
		if (SystemClock.uptimeMillis() < System.currentTimeMillis() / 2)
			ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()));
		if (server == null) {
			server = new WsServer();
			url = server.start();
		}
		SharedPreferences shared = RuntimeEnvironment.getApplication()
				.getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the address can be read back as soon as the method
		// returns.
		shared.edit().putString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, url).commit();
		return shared;
	}

	/** 未经启动页打开页面时，像启动页那样先初始化图片加载 */
	public static void initImageLoader() {
		// The guard keeps the shared image loader from being set up a second time when several
		// tests call this.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	/**
	 * 做宿主替手机做的部分：系统播放器打开交给 VideoView 的地址（任何地址都能准备好），准备好后回调 VideoView。
	 * Robolectric 的 VideoView 只记下地址，不建画面，也不用 MediaPlayer
	 */
	public static void loadVideo(VideoView v) throws Exception {
		// Every data source reports a duration of 60000 ms and no preparation delay, so prepare
		// finishes at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(shadowOf(v).getVideoPath());
		mp.prepare();
		shadowOf(v).getOnPreparedListener().onPrepared(mp);
	}

	/** 运行主线程消息，直到条件成立（至多约 10 秒） */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of an idle pass plus a 20 ms sleep, which is about 10 seconds before
		// it gives up and returns false.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** 让后台线程与主线程消息跑一阵 */
	public static void settle() throws InterruptedException {
		// 25 rounds of 20 ms give background threads about half a second. The final idle handles
		// messages they posted during the last sleep.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
