/*
 * Calls ShowDataApplyHelpor methods with inputs the test server rejects, then with a service URL
 * nothing answers, and checks both the return values and the messages posted to a main-looper
 * handler. The handler copies each message into msgs. lastMsg idles the looper, reads the newest
 * message and clears the list, so each check sees only messages from the call just before it.
 */
package cn.brirador.cqpsp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brirador.cqpsp.TestServer;

/** ShowDataApplyHelpor 的错误路径：服务报错时原因交给页面的 handler，服务不可达时返回空或 null */
@RunWith(RobolectricTestRunner.class)
public class ShowDataApplyHelporTest {
	private ShowDataApplyHelpor dah;
	private final List<Message> msgs = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Message.obtain copies the message because the original is recycled once
			// handleMessage returns.
			msgs.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		SharedPreferences shared = TestServer.start();
		dah = ShowDataApplyHelpor.getInstall(shared);
		// Assigned after getInstall so the shared instance uses the service URL in these
		// preferences.
		dah.webServiceHelpor = new WebServiceHelpor(shared);
	}

	/** 取出并清空处理过的消息，形如 "0" 或 "-1:原因" */
	private String lastMsg() {
		shadowOf(Looper.getMainLooper()).idle();
		Message m = msgs.get(msgs.size() - 1);
		msgs.clear();
		// Gives what as a number and adds a colon and obj only when obj is set, for example
		// -1:reason.
		return m.what + (m.obj == null ? "" : ":" + m.obj);
	}

	@Test
	public void errorsReachTheHandler() {
		assertNull(dah.getZdBasicInfors("zz", handler));
		assertEquals("-1:站点不存在", lastMsg());
		assertNull(dah.getZdStudyRecordBasicInfor("k99", handler));
		assertEquals("-1:课程不存在", lastMsg());
		assertNull(dah.getZdOldCourseList("zz", 15, 1));
		// 服务不可达：各方法返回空或 null
		SharedPreferences dead = RuntimeEnvironment.getApplication().getSharedPreferences("dead", Context.MODE_PRIVATE);
		// A separate preferences file points at a local port where no service is expected, so the
		// calls below end in connection failures.
		dead.edit().putString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, "http://127.0.0.1:1/hywWebService.asmx").commit();
		dah.webServiceHelpor = new WebServiceHelpor(dead);
		assertEquals(0, dah.doGetZdNoticeList("s01", "z01", "", 15, 1).size());
		assertEquals(0, dah.getUpdateList("-1").size());
		assertNull(dah.getZdOldCourseList("s01", 15, 1));
		assertNull(dah.getHomeSearchList("党", 20, 1, handler));
	}
}
