package cn.brirador.cqpsp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.brirador.cqpsp.utils.ShowFlagHelper;
import hywws.WsServer;

/** 测试与启动共用：本机的 webservice 替身，及等待后台线程的结果 */
public final class TestServer {
	public static WsServer server;
	public static String url;

	/** 启动替身（每个类加载器一次），把地址写入应用的设置并返回该设置 */
	public static SharedPreferences start() throws Exception {
		if (server == null) {
			server = new WsServer();
			url = server.start();
		}
		SharedPreferences shared = RuntimeEnvironment.getApplication()
				.getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME, Context.MODE_PRIVATE);
		shared.edit().putString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, url).commit();
		return shared;
	}

	/** 未经启动页打开页面时，像启动页那样先初始化图片加载 */
	public static void initImageLoader() {
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	/** 运行主线程消息，直到条件成立（至多约 10 秒） */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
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
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
