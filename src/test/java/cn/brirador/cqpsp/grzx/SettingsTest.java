/*
 * Robolectric tests cover the settings screen that is opened from the My tab after a party member
 * logs in. Clear-cache is checked by creating a file under the cache folder on external storage
 * and confirming that it is gone once the completion dialog appears. About is checked by its
 * version label. The feedback test checks reset and the blank-title guard, then submits and looks
 * up the stored proposal in TestServer's data by a unique title.
 */
package cn.brirador.cqpsp.grzx;

import static cn.brirador.cqpsp.grzx.MyTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.actions.R;
import cn.brirador.cqpsp.actions.set.ShowDyjySetAboutActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySetAdviceActivity;
import cn.brirador.cqpsp.actions.set.ShowDyjySettingViewActivity;

/** 我的页的设置：清除缓存、关于、意见反馈 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** 设置页：清除缓存删掉缓存目录里的文件，关于显示本机版本 */
	@Test
	public void cacheAndAbout() throws Exception {
		login("500113199007250130");
		Activity s = menu(R.id.setting_title);
		assertTrue(s instanceof ShowDyjySettingViewActivity);

		// A file under the cache folder that clear-cache is expected to empty.
		File cached = new File(Environment.getExternalStorageDirectory() + "/cqdjy/dyjyceach/a/img.png");
		cached.getParentFile().mkdirs();
		// createNewFile returns false if the file already exists, so a leftover file fails this
		// line; the file's time is set one minute into the past.
		assertTrue(cached.createNewFile() && cached.setLastModified(System.currentTimeMillis() - 60000));
		int c = shown();
		s.findViewById(R.id.setting_clearn).performClick();
		// Each poll moves the main looper on by 500 ms so that delayed work can run; shown() > c +
		// 1 means two new dialogs, and the second one holds the completion message.
		assertTrue(TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shown() > c + 1;
		}));
		assertEquals("系统缓存文件已经清理完成！", message(dialogAfter(c + 1)));
		assertFalse(cached.exists());

		s.findViewById(R.id.setting_gy).performClick();
		assertEquals("当前版本: 1.0", text(next(s, ShowDyjySetAboutActivity.class), R.id.djy_version_name));
	}

	/** 意见反馈：重置只清内容；主题为空时提示且不提交；填好后提交，致谢框关闭后退出，服务端收到本人的反馈 */
	@Test
	public void feedbackForm() throws Exception {
		login("500113199007250130");
		Activity s = menu(R.id.setting_title);
		s.findViewById(R.id.settting_yjfk).performClick();
		Activity a = next(s, ShowDyjySetAdviceActivity.class);
		EditText title = (EditText) a.findViewById(R.id.djy_show_set_advice_title);
		EditText content = (EditText) a.findViewById(R.id.djy_show_set_advice);
		title.setText("功能");
		content.setText("内容");
		a.findViewById(R.id.djy_btn_reset).performClick();
		// Reset clears only the content, and the title keeps its text.
		assertEquals("功能|", title.getText() + "|" + content.getText());

		int before = TestServer.server.data.rows("proposals").size();
		title.setText("  ");
		content.setText("希望 增加字幕");
		// A title made only of spaces counts as empty: the prompt shows, no proposal is stored,
		// and submit stays enabled.
		assertTrue(clickForMsg(a.findViewById(R.id.djy_btn_submit)).startsWith("请输入您对《党员教育》app应用的意见主题。"));
		assertEquals(before, TestServer.server.data.rows("proposals").size());
		assertTrue(a.findViewById(R.id.djy_btn_submit).isEnabled());

		// nanoTime makes the title unique so that find returns this submission; a space is put
		// after the first two characters, and the server stores the title without it.
		String t = "字幕" + System.nanoTime();
		title.setText(t.substring(0, 2) + " " + t.substring(2));
		int n = shown();
		a.findViewById(R.id.djy_btn_submit).performClick();
		AlertDialog thanks = dialogAfter(n + 1);
		assertEquals("非常感谢您对《党员教育》应用的关注，您的意见我们会尽快进行处理。", message(thanks));
		JSONObject p = TestServer.server.data.find("proposals", "title", t);
		// The content is also stored without its inner space, together with the logged-in member's
		// id, name and area id.
		assertEquals("希望增加字幕 p02 李娟 12018", p.optString("content") + " " + p.optString("pmid") + " "
				+ p.optString("pmName") + " " + p.optString("areaid"));
		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Closing the thanks dialog finishes the form.
		assertTrue(TestServer.waitFor(a::isFinishing));
	}
}
