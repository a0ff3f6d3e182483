/*
 * Starts the local web service, launches the first screen under Robolectric, and lets background
 * work finish. It then prints every visible text on the main window and on any open dialog, and
 * saves a PNG drawn from the window's view tree.
 */
package cn.brirador.cqpsp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.brirador.cqpsp.actions.ShowPartMemberWelcomeActivity;

/**
 * 应用的启动（宿主为 Robolectric，不做断言）：启动 webservice 替身，写入其地址，启动启动页，
 * 运行主线程，打印屏幕上的文字，并把窗口保存为 target/start.png。
 * 运行：mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server address must be in the preferences before the activity is built, because the
		// startup screen reads it while setup runs.
		TestServer.start();
		System.out.println("webservice: " + TestServer.url);
		Activity activity = Robolectric.buildActivity(ShowPartMemberWelcomeActivity.class).setup().get();
		// Lets threads the screen started post their results and lets the main looper handle them
		// before the screen is read.
		TestServer.settle();
		View root = activity.getWindow().getDecorView();
		print(root);
		// Returns null when no dialog has been shown, so the null check is needed and not just the
		// isShowing check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			print(dialog.getWindow().getDecorView());
		// createBitmap throws if the root has not been laid out to a width and height above zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves from the working directory, so the target folder must already
		// exist or the stream fails to open.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window saved: target/start.png");
	}

	/**
	 * Walks the tree depth-first and skips a whole subtree when its root is invisible or gone.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
