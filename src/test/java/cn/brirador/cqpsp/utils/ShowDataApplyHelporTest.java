package cn.brirador.cqpsp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brirador.cqpsp.TestServer;
import cn.brirador.cqpsp.entry.Dygl;
import cn.brirador.cqpsp.entry.Jm;
import cn.brirador.cqpsp.entry.ShowDyjyCourseEntry;
import cn.brirador.cqpsp.entry.ShowDyjyCourseObjectEntry;
import cn.brirador.cqpsp.entry.ShowDyjyPersonEntry;
import cn.brirador.cqpsp.entry.ShowDyjyRecordEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdBasicEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdManagerEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.entry.ShowKeyValueEntry;
import cn.brirador.cqpsp.entry.Xygl;

/** ShowDataApplyHelpor 对 webservice 替身的各项业务（数据见 stubs/webservice/data） */
@RunWith(RobolectricTestRunner.class)
public class ShowDataApplyHelporTest {
	private ShowDataApplyHelpor dah;
	private final List<Message> msgs = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			msgs.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		SharedPreferences shared = TestServer.start();
		dah = ShowDataApplyHelpor.getInstall(shared);
		dah.webServiceHelpor = new WebServiceHelpor(shared);
	}

	/** 取出并清空处理过的消息，形如 "0" 或 "-1:原因" */
	private String lastMsg() {
		shadowOf(Looper.getMainLooper()).idle();
		Message m = msgs.get(msgs.size() - 1);
		msgs.clear();
		return m.what + (m.obj == null ? "" : ":" + m.obj);
	}

	@Test
	public void noticesSendEditReadAndReach() {
		String t = "测试通知" + System.nanoTime();
		dah.doZdSendMessage(handler, "1860", t, "内容A", "2", "1");
		assertEquals("0", lastMsg());
		assertEquals(15, dah.doGetSendMessageList("1860", "", 15, 1).size());
		assertTrue(dah.doGetSendMessageList("1860", "", 15, 2).size() >= 3);
		List<ShowDyjyZdNoticeEntry> sent = dah.doGetSendMessageList("1860", t, 15, 1);
		assertEquals(1, sent.size());
		assertEquals("2", sent.get(0).getScope());
		String id = sent.get(0).getId();
		// 下级所有：孙级单位的站点也收到
		ShowDyjyZdNoticeEntry got = dah.doGetZdNoticeList("s19", "z19", t, 15, 1).get(0);
		assertEquals(id + "0巴南区正式发布", got.getId() + got.getIsReadFlag() + got.getOrgName() + got.getStates());
		assertEquals(15, dah.doGetZdNoticeList("s01", "z01", "", 15, 1).size());
		assertTrue(dah.doGetZdNoticeList("s01", "z01", "", 15, 2).size() >= 3);

		dah.doZdUpdateSendMessage(handler, id, t, "内容B", "1", "1");
		assertEquals("-3", lastMsg());
		ShowDyjyZdNoticeEntry detail = dah.doGetZdNoticeById(id);
		assertEquals("内容B下级正式发布", detail.getContent() + detail.getScope() + detail.getStates());
		// 改为下级后孙级单位的站点不再收到
		assertEquals(0, dah.doGetZdNoticeList("s19", "z19", t, 15, 1).size());
		dah.doReadZdNotice(handler, id, "z01");
		assertEquals("1", lastMsg());
		assertEquals("1", dah.doGetZdNoticeList("s01", "z01", t, 15, 1).get(0).getIsReadFlag());
		dah.doZdUpdateSendMessage(handler, "9999", t, "x", "1", "1");
		assertEquals("-2", lastMsg());
		assertNull(dah.doGetZdNoticeById("9999"));
	}

	@Test
	public void sitesAndCourses() throws Exception {
		assertEquals("马王坪社区站点", dah.getZdBasicInfors("s01", handler).getZdName());
		List<ShowDyjyCourseObjectEntry> old = dah.getZdOldCourseList("s01", 15, 1);
		assertEquals("15k012016年4月集中学习", old.size() + old.get(0).getCourseId() + old.get(0).getTitle());
		assertEquals(1, dah.getZdOldCourseList("s01", 15, 2).size());
		ShowDyjyZdBasicEntry kc = dah.getZdStudyRecordBasicInfor("k01", handler);
		assertEquals("44 20 18 5 87 达标", kc.getBx() + " " + kc.getXx() + " " + kc.getHdjx() + " " + kc.getGxhxx()
				+ " " + kc.getDfhj() + " " + kc.getScoreType());
		List<ShowDyjyCourseEntry> plan = dah.getZdCoursePlanList("k01", handler);
		assertEquals("4 v08 2 20", plan.size() + " " + plan.get(3).getId() + " " + plan.get(3).getType() + " "
				+ plan.get(3).getSourceScore());
		List<ShowDyjyCourseEntry> study = dah.getZdCourseStudyList("k01", handler);
		assertEquals("4 28", study.size() + " " + study.get(0).getScore());
		HttpURLConnection photo = (HttpURLConnection) new URL(study.get(0).getUrlStr()).openConnection();
		assertEquals(200, photo.getResponseCode());
		List<ShowDyjyCourseObjectEntry> month = dah.getUnitsCourseList("1861", "2016-4", handler);
		assertEquals(10, month.size());
		assertEquals("马王坪社区站点 1 90 2", month.get(0).getZdName() + " " + month.get(0).getSureType() + " "
				+ month.get(0).getCourseStudyScore() + " " + month.get(0).getBxCourse());
		assertEquals(1, dah.getUnitsCourseList("1861", "2015-4", handler).size());
	}

	@Test
	public void statistics() {
		List<ShowDyjyZdManagerEntry> units = dah.getZdManagerList("1860", "2016-4", handler);
		ShowDyjyZdManagerEntry u = units.get(0);
		assertEquals("3 1861 16 10 6 8 8", units.size() + " " + u.getOrgId() + " " + u.getZdCount() + " "
				+ u.getZdCourse() + " " + u.getZdUnCourse() + " " + u.getZdLevels() + " " + u.getZdUnLevels());
		assertEquals("1", dah.getZdManagerList("1860", "2015-4", handler).get(0).getZdCourse());
		assertEquals(15, dah.getZdManagerFcZdList("", 15, 1, "1861", "2016-4", 0, handler).size());
		assertEquals(1, dah.getZdManagerFcZdList("", 15, 2, "1861", "2016-4", 0, handler).size());
		assertEquals(6, dah.getZdManagerFcZdList("", 15, 1, "1861", "2016-4", 1, handler).size());
		assertEquals("s02", dah.getZdManagerFcZdList("土桥", 15, 1, "1861", "2016-4", 2, handler).get(0).getKey());
		assertEquals(8, dah.getZdManagerFcZdDbList("", 15, 1, "1861", "2016-4", 1, handler).size());
		assertEquals(0, dah.getZdManagerFcZdDbList("土桥", 15, 1, "1861", "2016-4", 0, handler).size());
		Xygl x = dah.xworVices("1860", 2016, 4).get(0);
		assertEquals("16 8 8 4 25.0%", x.getZs() + " " + x.getWxzs() + " " + x.getKdzs() + " " + x.getDbzs() + " " + x.getDbl());
		Dygl y = dah.pmVices("1860", 2016, 4).get(0);
		assertEquals("4 4 3", y.getDyzs() + " " + y.getTyx() + " " + y.getFtof());
		y = dah.pmVices("1863", 2016, 3).get(0);
		assertEquals("1871 桂花村", y.getId() + " " + y.getDw());
		assertEquals("理论学习", dah.clumnCount("2016-03-01", "2016-04-30", "3").get(0).getName());
		List<Jm> top = dah.videoCount("2016-04-01", "2016-04-30", "3");
		assertEquals("3 v02 226", top.size() + " " + top.get(0).getId() + " " + top.get(0).getSc());
	}

	@Test
	public void searchByKeywordPaged() {
		assertEquals(20, dah.getHomeSearchList("党", 20, 1, handler).size());
		assertEquals(3, dah.getHomeSearchList("党", 20, 2, handler).size());
		List<ShowKeyValueEntry> one = dah.getHomeSearchList("长征", 20, 1, handler);
		assertEquals("1 v06", one.size() + " " + one.get(0).getKey());
	}

	@Test
	public void personAndRecords() {
		ShowDyjyPersonEntry p = dah.getPersonInfor("p01", handler);
		assertEquals("张华男马王坪社区第一党支部", p.getName() + p.getSex() + p.getZbName());
		assertTrue(p.getImageUrl().endsWith("/files/img/pm.png"));
		assertEquals(15, dah.getPersonRecordList("p01", 15, 1, "", handler).size());
		assertEquals(3, dah.getPersonRecordList("p01", 15, 2, "", handler).size());
		List<ShowDyjyRecordEntry> ds = dah.getPersonRecordList("p01", 15, 1, "党史", handler);
		assertEquals("2 v05 59", ds.size() + " " + ds.get(0).getUrlStr() + " " + ds.get(0).getStudyLen());
	}

	@Test
	public void favouritesListAndCancel() {
		assertEquals(15, dah.getScRecordList("p01", "5", 15, 1, "", handler).size());
		int rest = dah.getScRecordList("p01", "5", 15, 2, "", handler).size();
		assertTrue(rest >= 3);
		assertTrue(dah.getScRecordList("m01", "4", 15, 1, "", handler).size() >= 2);
		assertEquals("图文：学习贯彻党章的十个要点", dah.getScRecordList("p01", "5", 15, 1, "十个要点", handler).get(0).getTitle());
		String vid = dah.getScRecordList("p01", "5", 15, 1, "", handler).get(0).getId();
		dah.doCancleScInfor(handler, "p01", "5", vid);
		assertEquals("10", lastMsg());
		dah.doCancleScInfor(handler, "p01", "5", vid);
		assertEquals("-10:未找到该收藏信息", lastMsg());
		assertEquals(rest - 1, dah.getScRecordList("p01", "5", 15, 2, "", handler).size());
		assertTrue(!vid.equals(dah.getScRecordList("p01", "5", 15, 1, "", handler).get(0).getId()));
	}

	@Test
	public void feedbackAddListDetail() {
		String t = "反馈" + System.nanoTime();
		dah.addAdviceInfor(handler, t, "反馈内容", "p01", "张华", "12018");
		assertEquals("0", lastMsg());
		List<ShowDyjyZdNoticeEntry> list = dah.getAdviceManagerList(15, 1, "12018", handler);
		assertEquals(15, list.size());
		assertEquals(t + "张华", list.get(0).getTitle() + list.get(0).getOrgName());
		assertTrue(dah.getAdviceManagerList(15, 2, "12018", handler).size() >= 3);
		assertEquals("反馈内容", dah.getAdviceManagerListDetials(list.get(0).getId(), handler).getContent());
		assertNull(dah.getAdviceManagerListDetials("9999", handler));
		assertEquals("-1:该反馈不存在", lastMsg());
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
		dead.edit().putString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING, "http://127.0.0.1:1/hywWebService.asmx").commit();
		dah.webServiceHelpor = new WebServiceHelpor(dead);
		assertEquals(0, dah.doGetZdNoticeList("s01", "z01", "", 15, 1).size());
		assertEquals(0, dah.getUpdateList("-1").size());
		assertNull(dah.getZdOldCourseList("s01", 15, 1));
		assertNull(dah.getHomeSearchList("党", 20, 1, handler));
	}
}
