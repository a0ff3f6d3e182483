/*
 * Wraps a set of remote calls to the app's web service. Each public method packs its inputs into a
 * String array of alternating names and values, always ending with the DeWebCmd pair. It sends
 * that array with an operation name through webServiceHelpor.getwebservice and turns the reply
 * text into entry objects or Handler messages. Most replies pass through
 * DesLockHelper.decryptString first, but the statistics queries, getZdManagerFcZdDbList,
 * getPersonInfor and doReadZdNotice use the raw text. Failures reach callers in two ways:
 * Handler-based methods post a Message with a negative what, while the others return an empty,
 * partial or null result. One shared instance, created by getInstall, owns the single
 * WebServiceHelpor that all methods use.
 */
package cn.brirador.cqpsp.utils;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import cn.brirador.cqpsp.entry.Dygl;
import cn.brirador.cqpsp.entry.Jm;
import cn.brirador.cqpsp.entry.Lm;
import cn.brirador.cqpsp.entry.ShowDyjyCourseEntry;
import cn.brirador.cqpsp.entry.ShowDyjyCourseObjectEntry;
import cn.brirador.cqpsp.entry.ShowDyjyPersonEntry;
import cn.brirador.cqpsp.entry.ShowDyjyRecordEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdBasicEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdManagerEntry;
import cn.brirador.cqpsp.entry.ShowDyjyZdNoticeEntry;
import cn.brirador.cqpsp.entry.ShowKeyValueEntry;
import cn.brirador.cqpsp.entry.Xygl;
import cn.brirador.cqpsp.update.Version;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要封装了用户各种数据请求和处理
 * */
public class ShowDataApplyHelpor implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Lazily created shared instance; once set, every later getInstall call returns this same
	 * object.
	 */
	private static ShowDataApplyHelpor dataApplyHelpor = null;
	/**
	 * Performs every request in this class. It is built once, from the SharedPreferences given to
	 * the first getInstall call.
	 */
	public WebServiceHelpor webServiceHelpor;

	/** 单例设计模式 */
	private ShowDataApplyHelpor(SharedPreferences shared) {
		webServiceHelpor = new WebServiceHelpor(shared);
	}

	/**
	 * 对类中变量进行初始化的方法
	 * */
	public static ShowDataApplyHelpor getInstall(SharedPreferences shared) {
		// Only the first call builds the helper, so a SharedPreferences passed on any later call
		// is not used.
		if (null == dataApplyHelpor) {
			dataApplyHelpor = new ShowDataApplyHelpor(shared);
		}
		return dataApplyHelpor;
	}

	/**
	 * 获取下载地址
	 */
	public String getDownLoadStr(int type) {
		// Arguments are laid out as name, value, name, value. type is sent as its decimal text, so
		// 2 becomes "2".
		String[] arrays = new String[] { "type", type + "", "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("VideoState", arrays)
				.toString();
		// The decrypted reply is returned as is, without parsing or checking its content.
		return DesLockHelper.decryptString(response);
	}

	/**
	 * 判断当前应用程序是否有更新
	 * */
	public List<Version> getUpdateList(String orgid) {
		List<Version> list = new ArrayList<Version>();
		// orgid is sent encrypted, unlike the plain type value in getDownLoadStr.
		String[] arrays = new String[] { "orgid",
				DesLockHelper.encryptString(orgid), "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor
				.getwebservice("GradeApkList", arrays).toString();
		try {
			// Any exception, from a parse error or a missing key, is caught, and the list built so
			// far is returned. A failure at the third record therefore yields only the first two
			// versions.
			JSONArray jsonArray = new JSONArray(
					DesLockHelper.decryptString(response));
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					Version version = new Version();
					version.setVersionCode(object.getString("version"));
					// Only the part of TimePK before the first space is kept, so a value shaped
					// like "yyyy-MM-dd hh:mm:ss" becomes "yyyy-MM-dd".
					version.setPublishDate(object.getString("TimePK")
							.split(" ")[0]);
					version.setVersonDetails(object.getString("Rarmik"));
					version.setUrl(object.getString("VerUrl"));
					list.add(version);
				}
				return list;
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 站点用户发布通知方法
	 * */
	public void doZdSendMessage(final Handler handler, String areaid,
			String title, String content, String scope, String state) {
		// The title is sent under "tutle" and the scope under "jstype"; the same key spellings
		// appear in the notice replies parsed further down.
		String[] arrays = new String[] { "areaid", areaid, "tutle", title,
				"content", content, "flag", state, "jstype", scope, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("AddSendNews", arrays)
				.toString();
		response = DesLockHelper.decryptString(response);
		// Success is a decrypted reply of exactly "0". The handler gets what 0 on success and -1
		// otherwise, with no obj, so the server's own reply text is not passed on.
		if ("0".equals(response)) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 获取接受的通知列表方法
	 * */
	public List<ShowDyjyZdNoticeEntry> doGetZdNoticeList(String areaid,
			String userId, String name, int PageSize, int PageIndex) {
		List<ShowDyjyZdNoticeEntry> list = new ArrayList<ShowDyjyZdNoticeEntry>();
		String[] arrays = new String[] { "areaid", areaid, "userId", userId,
				"name", name, "PageSize", PageSize + "", "PageIndex",
				PageIndex + "", "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("ReceivingNewsLsit",
				arrays).toString();
		try {
			// A parse error or a missing key (getString throws JSONException for one) ends the
			// loop, and the list built so far is returned, possibly empty. No signal is sent,
			// because this method has no handler.
			JSONArray array = new JSONArray(DesLockHelper.decryptString(response));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ShowDyjyZdNoticeEntry entry = new ShowDyjyZdNoticeEntry();
				entry.setId(object.getString("mid"));
				entry.setTitle(object.getString("tutle"));
				// addTime is cut at its first space to keep only the date part.
				entry.setDate(object.getString("addTime").split(" ")[0]);
				entry.setOrgName(object.getString("areaname"));
				entry.setIsReadFlag(object.getString("yd"));
				// Flag codes become display text: "1" is formally published, "0" is not yet in
				// effect, and any other value, including an unexpected one, is shown as deleted.
				String statesTag = object.getString("flag");
				if ("1".equals(statesTag)) {
					entry.setStates("正式发布");
				} else if ("0".equals(statesTag)) {
					entry.setStates("未生效");
				} else {
					entry.setStates("删除");
				}
				list.add(entry);
			}
			return list;
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 获取发送的通知列表方法
	 * */
	public List<ShowDyjyZdNoticeEntry> doGetSendMessageList(String areaid,
			String name, int PageSize, int PageIndex) {
		List<ShowDyjyZdNoticeEntry> list = new ArrayList<ShowDyjyZdNoticeEntry>();
		String[] arrays = new String[] { "areaid", areaid, "name", name,
				"PageSize", PageSize + "", "PageIndex", PageIndex + "",
				"DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("SendNewsLsit", arrays)
				.toString();
		try {
			JSONArray array = new JSONArray(DesLockHelper.decryptString(response));
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				ShowDyjyZdNoticeEntry entry = new ShowDyjyZdNoticeEntry();
				entry.setId(object.getString("mid"));
				entry.setTitle(object.getString("tutle"));
				entry.setDate(object.getString("addTime").split(" ")[0]);
				entry.setOrgName(object.getString("areaname"));
				// Unlike doGetZdNoticeList, flag and jstype are stored here as the raw codes from
				// the reply, not as text labels.
				entry.setStates(object.getString("flag"));
				entry.setScope(object.getString("jstype"));
				list.add(entry);
			}
			return list;
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 更新发送通知方法
	 * */
	public void doZdUpdateSendMessage(final Handler handler, String id,
			String title, String content, String scope, String state) {
		String[] arrays = new String[] { "mid", id, "tutle", title, "content",
				content, "flag", state, "jstype", scope, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("UpSendNews", arrays)
				.toString();
		response = DesLockHelper.decryptString(response);
		// Success posts what -3 and failure posts -2, which differ from doZdSendMessage's 0 and
		// -1, so one Handler can tell an update result from a send result.
		if ("0".equals(response)) {
			handler.sendEmptyMessage(-3);
		} else {
			handler.sendEmptyMessage(-2);
		}
	}

	/**
	 * 获取具体通知明细方法
	 * */
	public ShowDyjyZdNoticeEntry doGetZdNoticeById(String id) {
		// Stays null when the reply is an empty array or cannot be parsed, so null is the only
		// failure signal from this method.
		ShowDyjyZdNoticeEntry entry = null;
		String[] arrays = new String[] { "mid", id, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("DetailNews", arrays)
				.toString();
		try {
			JSONArray jsonArray = new JSONArray(
					DesLockHelper.decryptString(response));
			// Only the first element of the array is read; any further elements are ignored.
			if (null != jsonArray && jsonArray.length() != 0) {
				JSONObject object = jsonArray.getJSONObject(0);
				entry = new ShowDyjyZdNoticeEntry();
				entry.setId(object.getString("mid"));
				entry.setTitle(object.getString("tutle"));
				entry.setDate(object.getString("addTime").split(" ")[0]);
				entry.setContent(object.getString("content"));
				entry.setOrgName(object.getString("areaname"));
				String statesTag = object.getString("flag");
				if ("1".equals(statesTag)) {
					entry.setStates("正式发布");
				} else if ("0".equals(statesTag)) {
					entry.setStates("未生效");
				} else {
					entry.setStates("删除");
				}
				String scope = object.getString("jstype");
				// jstype "1" shows as direct subordinates; every other value shows as all
				// subordinates.
				if ("1".equals(scope)) {
					entry.setScope("下级");
				} else {
					entry.setScope("下级所有");
				}
			}
		} catch (Exception e) {
			entry = null;
		}
		return entry;
	}

	/**
	 * 标记通知已读将方法
	 * */
	public void doReadZdNotice(final Handler handler, String mid, String opterid) {
		String[] arrays = new String[] { "mid", mid, "userID", opterid,
				"DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("ViewReceivingNews",
				arrays).toString();
		// The raw reply is compared without decryption, and here "1" means success, not the "0"
		// used by the send and update calls. The handler gets what 1 or -1.
		if ("1".equals(response)) {
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 学员积分统计
	 * 
	 * @param areaid
	 *            区域ID
	 * @param yy
	 *            年
	 * @param mm
	 *            月
	 * */
	public List<Xygl> xworVices(String areaid, int yy, int mm) {
		List<Xygl> list = new ArrayList<Xygl>();
		// The area id goes under "Aretid". Year and month are sent as plain decimal text, so mm 7
		// becomes "7", not "07".
		String[] arrays = new String[] { "Aretid", areaid, "yy", yy + "", "mm",
				mm + "", "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("XworVices", arrays)
				.toString();
		try {
			// The reply is parsed without decryption. Each element must hold every key read below,
			// because getString throws on a missing key. On a JSONException the rows read before
			// the bad one are returned.
			JSONArray array = new JSONArray(response);
			int len = array.length();
			JSONObject item;
			Xygl o;
			for (int i = 0; i < len; i++) {
				item = (JSONObject) array.get(i);
				o = new Xygl();
				o.setId(item.getString("AretID"));
				o.setDwName(item.getString("AretName"));
				o.setZs(item.getString("SiteCount"));
				o.setWxzs(item.getString("WxstieCount"));
				o.setWxfmzs(item.getString("WxOMoenth"));
				o.setWxsmzs(item.getString("WxTmoenth"));
				o.setWxdb(item.getString("WxSDabiao"));
				o.setKdzs(item.getString("KdstieCount"));
				o.setKdfmzs(item.getString("KdOMoenth"));
				o.setKdsmzs(item.getString("KdTmoenth"));
				o.setKdhdzs(item.getString("KdSHdsum"));
				o.setKddb(item.getString("KdSDabiao"));
				o.setDbzs(item.getString("SumDabiao"));
				o.setDbl(item.getString("DaLive"));
				o.setRole(item.getString("GanreLeve"));

				list.add(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return list;
		}
		return list;

	}

	/**
	 * 按区域和年月获取人员统计列表
	 * 
	 * @param areaid
	 *            区域ID
	 * @param yy
	 *            年
	 * @param mm
	 *            月
	 * */
	public List<Dygl> pmVices(String areaid, int yy, int mm) {
		List<Dygl> list = new ArrayList<Dygl>();
		// Same request layout as xworVices, but for PmVices. Note that the reply's id key is
		// "AretId" here but "AretID" in xworVices.
		String[] arrays = new String[] { "Aretid", areaid, "yy", yy + "", "mm",
				mm + "", "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("PmVices", arrays)
				.toString();
		try {
			JSONArray array = new JSONArray(response);
			int len = array.length();
			JSONObject item;
			Dygl o;
			for (int i = 0; i < len; i++) {
				item = (JSONObject) array.get(i);
				o = new Dygl();
				o.setId(item.getString("AretId"));
				o.setDw(item.getString("AretName"));
				o.setDyzs(item.getString("pmCount"));
				o.setTyx(item.getString("TpmCount"));
				o.setTtot(item.getString("TspmCount"));
				o.setTtof(item.getString("SFpmCount"));
				o.setFtof(item.getString("SwpmCount"));
				o.setFys(item.getString("WouCount"));
				o.setCxl(item.getString("CxLment"));
				o.setRole(item.getString("AreLevev"));

				list.add(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return list;
		}
		return list;

	}

	/**
	 * 从web获得栏目总的播放数量
	 * */
	public List<Lm> clumnCount(String sdate, String edate, String top) {
		List<Lm> list = new ArrayList<Lm>();
		// sdate, edate and top are sent unchanged, with no format check here.
		String[] arrays = new String[] { "begindate", sdate, "enddate", edate,
				"top", top, "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("ClumnCount", arrays)
				.toString();
		try {
			// The reply is parsed raw. Each element yields an Lm from cId, className and astuTime,
			// and a JSONException returns the rows read so far.
			JSONArray array = new JSONArray(response);
			int len = array.length();
			JSONObject item;
			Lm o;
			for (int i = 0; i < len; i++) {
				item = (JSONObject) array.get(i);
				o = new Lm();
				o.setId(item.getString("cId"));
				o.setName(item.getString("className"));
				o.setSc(item.getString("astuTime"));
				list.add(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return list;
		}
		return list;

	}

	/**
	 * 从web获得每个视频的播放总数量
	 * */
	public List<Jm> videoCount(String sdate, String edate, String top) {
		List<Jm> list = new ArrayList<Jm>();
		String[] arrays = new String[] { "begindate", sdate, "enddate", edate,
				"top", top, "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("VideoCount", arrays)
				.toString();
		try {
			// Same flow as clumnCount, but each element is a video read from vId, title and
			// stuTime.
			JSONArray array = new JSONArray(response);
			int len = array.length();
			JSONObject item;
			Jm o;
			for (int i = 0; i < len; i++) {
				item = (JSONObject) array.get(i);
				o = new Jm();
				o.setId(item.getString("vId"));
				o.setName(item.getString("title"));
				o.setSc(item.getString("stuTime"));
				list.add(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return list;
		}
		return list;

	}

	/**
	 * 根据站点编码获取站点基本信息方法
	 * */
	public ShowDyjyZdBasicEntry getZdBasicInfors(String zdId,
			final Handler handler) {
		ShowDyjyZdBasicEntry entry = null;
		String[] arrays = new String[] { "siteID", zdId, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor
				.getwebservice("td_GetSiteInfo", arrays).toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			System.out.println("===========2015-06-06===>>>>" + resultStr);
			// An error reply is recognised by the substring "-1:" anywhere in the decrypted text.
			// For a reply "-1:msg", split(":")[1] is "msg"; it is escaped, posted with what -1,
			// and null is returned. Only the text up to the next colon is kept.
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -1;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				JSONObject jsonObject = new JSONObject(resultStr);
				entry = new ShowDyjyZdBasicEntry();
				entry.setCourseId(jsonObject.getString("siteid"));
				entry.setZdName(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"siteName"));
				entry.setDyInfor(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"dyxx"));
				entry.setZbsjInfor(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"zbsj"));
				entry.setManagerInfor(ShowFlagHelper.getJsonObjectStr(
						jsonObject, "zdgly"));
				entry.setZdInfor(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"zdinfo"));
			}
		} catch (JSONException e) {
			// Only JSONException is caught here. The handler gets what -1 with a fixed support
			// message, and null is returned.
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			entry = null;
		}
		return entry;
	}

	/**
	 * 根据站点站点请求获取集中学习记录的详情方法,通过返回对象里面包括的内容较多，无法在列表中直接显示
	 * */
	public ShowDyjyZdBasicEntry getZdStudyRecordBasicInfor(String courseId,
			final Handler handler) {
		// Same error flow as getZdBasicInfors, but for a course. The id comes from "kcid", and the
		// reply also carries the score fields read below.
		ShowDyjyZdBasicEntry entry = null;
		String[] arrays = new String[] { "kcID", courseId, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("td_kc_GetKcInfo",
				arrays).toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			System.out.println("===========2015-06-06===>>>>" + resultStr);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -1;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				JSONObject jsonObject = new JSONObject(resultStr);
				entry = new ShowDyjyZdBasicEntry();
				entry.setCourseId(jsonObject.getString("kcid"));
				entry.setZdName(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"courseName"));
				entry.setDyInfor(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"dyxx"));
				entry.setZbsjInfor(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"zbsj"));
				entry.setManagerInfor(ShowFlagHelper.getJsonObjectStr(
						jsonObject, "zdgly"));
				entry.setZdInfor(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"zdinfo"));
				// Scores stay as the strings from the reply. No arithmetic is done, so the total
				// is taken from totalscore rather than summed from the parts.
				entry.setBx(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"bxscore"));
				entry.setXx(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"xxscore"));
				entry.setHdjx(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"hdscore"));
				entry.setGxhxx(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"gxhscore"));
				entry.setDfhj(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"totalscore"));
				entry.setScoreType(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"scoremark"));
				entry.setScoreInfor(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"scoredescript"));
				entry.setByxj(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"summarize"));
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			entry = null;
		}
		return entry;
	}

	/**
	 * 根据站点站点编码获取该站点的课程安排明细数组
	 * */
	public List<ShowDyjyCourseEntry> getZdCoursePlanList(String courseId,
			final Handler handler) {
		// null means an error has already been posted to the handler; an empty list means the
		// reply held no plan items.
		List<ShowDyjyCourseEntry> list = null;
		String[] arrays = new String[] { "kcID", courseId, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("td_kc_GetJxjh", arrays)
				.toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -1;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				// Any JSONException during the loop returns null rather than the partly filled
				// list.
				list = new ArrayList<ShowDyjyCourseEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ShowDyjyCourseEntry entry = new ShowDyjyCourseEntry();
					entry.setId(jsonObject.getString("vid"));
					entry.setTitle(ShowFlagHelper.getJsonObjectStr(jsonObject,
							"courseName"));
					entry.setType(jsonObject.getString("courseType"));
					entry.setSourceScore(jsonObject.getString("score"));
					list.add(entry);
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 根据站点站点编码获取每个集中学习人员的明细数组
	 * */
	public List<ShowDyjyCourseEntry> getZdCourseStudyList(String courseId,
			final Handler handler) {
		List<ShowDyjyCourseEntry> list = null;
		String[] arrays = new String[] { "kcID", courseId, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor
				.getwebservice("td_kc_getXxqk", arrays).toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -1;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				list = new ArrayList<ShowDyjyCourseEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				// The length check only skips the loop, so an empty array still returns an empty,
				// non-null list.
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowDyjyCourseEntry entry = new ShowDyjyCourseEntry();
						entry.setTitle(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "title"));
						entry.setType(jsonObject.getString("courseType"));
						entry.setDate(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "beginTime"));
						entry.setScore(jsonObject.getString("stuScore"));
						entry.setUrlStr(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "stuImgs"));
						entry.setId(jsonObject.getString("videoId"));
						list.add(entry);

					}
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 根据站点站点编码和分页信息获取站点的历史课程信息列表方法
	 * */
	public List<ShowDyjyCourseObjectEntry> getZdOldCourseList(
			String zdOrgId, int pageSize, int currentPage) {
		// Unlike the other paged queries, this one takes no handler. A "-1:" reply is only
		// printed, and both that case and a parse failure return null.
		List<ShowDyjyCourseObjectEntry> list = null;
		String[] arrays = new String[] { "siteId", zdOrgId, "pageSize",
				pageSize + "", "PageNo", currentPage + "",
				"DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice(
				"td_kc_getKclstBySitePage", arrays).toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			System.out.println("===========2015-06-07===>>>>" + resultStr);
			if (resultStr.contains("-1:")) {
				System.out.println("======error=====td_kc_getKclstBySitePage===>>>>"
						+ resultStr);
			} else {
				list = new ArrayList<ShowDyjyCourseObjectEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowDyjyCourseObjectEntry entry = new ShowDyjyCourseObjectEntry();
						entry.setCourseId(jsonObject.getString("cid"));
						entry.setTitle(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "courseName"));
						entry.setSureType(jsonObject.getString("flag"));
						list.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			list = null;
		}
		return list;
	}

	/**
	 * 根据单位和年月信息查询集中学习记录列表方法
	 * */
	public List<ShowDyjyCourseObjectEntry> getUnitsCourseList(
			String orgId, String year2month, final Handler handler) {
		// year2month is sent unchanged under "month", whereas getZdManagerList splits it into yy
		// and mm.
		List<ShowDyjyCourseObjectEntry> list = null;
		String[] arrays = new String[] { "unitID", orgId, "month", year2month,
				"DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice(
				"td_kc_getZjsiteKcByMonth", arrays).toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			System.out.println("===========2015-06-07===>>>>" + resultStr);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -1;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				list = new ArrayList<ShowDyjyCourseObjectEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowDyjyCourseObjectEntry entry = new ShowDyjyCourseObjectEntry();
						entry.setCourseId(jsonObject.getString("cId"));
						entry.setTitle(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "courseName"));
						entry.setZdName(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "siteName"));
						entry.setZdId(jsonObject.getString("siteID"));
						entry.setStudyDate(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "stuTime"));
						entry.setAddDate(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "addtime"));
						entry.setSureDate(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "confiremtime"));
						entry.setSureType(jsonObject.getString("flag"));
						entry.setCourseStudyScore(jsonObject.getString("credit"));
						entry.setBxCourse(jsonObject.getString("bxNum"));
						entry.setXxCourse(jsonObject.getString("xxNum"));
						entry.setHdCourse(jsonObject.getString("hdNum"));
						list.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 根据关键字和分页信息查询单位下的所有课程列表方法
	 * */
	public List<ShowKeyValueEntry> getHomeSearchList(
			String keySearch, int pageSize, int currentPage, final Handler handler) {
		List<ShowKeyValueEntry> list = null;
		// keySearch is encrypted before sending, while the page size and page number go as plain
		// text.
		String[] arrays = new String[] { "pageSize", pageSize + "", "PageNo",
				currentPage + "", "key",
				DesLockHelper.encryptString(keySearch), "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("td_getSearchVdoPage",
				arrays).toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				// A server error is posted with what -2, but a parse error posts -1, so the caller
				// can tell the two apart.
				mg.what = -2;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				list = new ArrayList<ShowKeyValueEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowKeyValueEntry entry = new ShowKeyValueEntry(
								jsonObject.getString("vid"),
								ShowFlagHelper.getJsonObjectStr(jsonObject,
										"title"));
						list.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 根据类型单位编码查询类型单位下的所有子单位和单位的培训状况方法
	 * */
	public List<ShowDyjyZdManagerEntry> getZdManagerList(
			String orgId, String year2month, final Handler handler) {
		List<ShowDyjyZdManagerEntry> list = null;
		// year2month must contain a '-' followed by the month. "yyyy-07" gives yy "yyyy" and mm
		// "07". A value with no '-' makes y2m[1] throw ArrayIndexOutOfBoundsException before the
		// try block.
		String[] y2m = year2month.split("-");
		String[] arrays = new String[] { "Aretid", orgId, "yy", y2m[0], "mm",
				y2m[1], "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("ZdrVices", arrays)
				.toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -1;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				list = new ArrayList<ShowDyjyZdManagerEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowDyjyZdManagerEntry entry = new ShowDyjyZdManagerEntry();
						// Month parity is stored on each row. "07" parses to 7, and 7 % 2 == 1
						// gives setDoubleMonth(false), while "08" gives true. A non-numeric month
						// throws NumberFormatException, which this catch does not handle.
						if (Integer.parseInt(y2m[1]) % 2 == 1) {
							entry.setDoubleMonth(false);
						} else {
							entry.setDoubleMonth(true);
						}
						entry.setOrgId(jsonObject.getString("AretID"));
						entry.setId(jsonObject.getString("CsiteID"));
						entry.setZdName(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "AretName"));
						entry.setZdCount(jsonObject.getString("SiteCount"));
						entry.setZdCourse(jsonObject.getString("ykcbiao"));
						entry.setZdUnCourse(jsonObject.getString("wkcbiao"));
						entry.setZdLevels(jsonObject.getString("SumDabiao"));
						entry.setZdUnLevels(jsonObject.getString("mbiao"));
						list.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 根据关键字查询站点集中学习完成情况，并根据培训类型进行分页显示方法
	 * */
	public List<ShowKeyValueEntry> getZdManagerFcZdList(
			String keySearch, int pageSize, int currentPage, String orgId,
			String year2month, int choiceTypePosition, final Handler handler) {
		List<ShowKeyValueEntry> list = null;
		// The chosen type position is sent as decimal text, and only keySearch is encrypted.
		String[] arrays = new String[] { "unitID", orgId, "type",
				choiceTypePosition + "", "pageSize", pageSize + "", "PageNo",
				currentPage + "", "month", year2month, "key",
				DesLockHelper.encryptString(keySearch), "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice(
				"td_kc_getSiteLstByKctypePage", arrays).toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -1;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				list = new ArrayList<ShowKeyValueEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowKeyValueEntry entry = new ShowKeyValueEntry(
								jsonObject.getString("siteID"),
								ShowFlagHelper.getJsonObjectStr(jsonObject,
										"siteName"));
						list.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 根据关键字查询站点达标状况列表，并根据培训类型进行分页显示方法
	 * */
	public List<ShowKeyValueEntry> getZdManagerFcZdDbList(
			String keySearch, int pageSize, int currentPage, String orgId,
			String year2month, int choiceTypePosition, final Handler handler) {
		List<ShowKeyValueEntry> list = null;
		// Same year-month split as getZdManagerList, with the same need for a '-'. Here keySearch
		// is sent without encryption.
		String[] dateStr = year2month.split("-");
		String[] arrays = new String[] { "unitID", orgId, "yy", dateStr[0],
				"mm", dateStr[1], "type", choiceTypePosition + "", "pageSize",
				pageSize + "", "PageNo", currentPage + "", "key", keySearch,
				"DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("ZdDbices", arrays)
				.toString();
		try {
			// This reply is checked and parsed without decryption. The text after the first colon
			// of an error reply is escaped and posted with what -1.
			if (response.contains("-1:")) {
				Message mg = new Message();
				mg.what = -1;
				mg.obj = ShowFlagHelper.getObjectEscape(response.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				list = new ArrayList<ShowKeyValueEntry>();
				JSONArray jsonArray = new JSONArray(response);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowKeyValueEntry entry = new ShowKeyValueEntry(
								jsonObject.getString("siteID"),
								ShowFlagHelper.getJsonObjectStr(jsonObject,
										"sortName"));
						list.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 根据用户的编码获取信息方法
	 * */
	public ShowDyjyPersonEntry getPersonInfor(String opterId, final Handler handler) {
		ShowDyjyPersonEntry entry = null;
		String[] arrays = new String[] { "pmid", opterId, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor
				.getwebservice("Pmices", arrays).toString();
		try {
			// The reply is parsed raw and only the first person is used. An empty array returns
			// null with no handler message.
			JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length() != 0) {
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				entry = new ShowDyjyPersonEntry();
				entry.setName(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"PmName"));
				entry.setPhone(jsonObject.getString("Phone"));
				String sexType = jsonObject.getString("Sex");
				// Sex "1" shows as male; any other value shows as female.
				if ("1".equals(sexType)) {
					entry.setSex("男");
				} else {
					entry.setSex("女");
				}
				entry.setBrithdate(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"BirthDate"));
				entry.setPartType(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"PmType"));
				entry.setAddress(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"Address"));
				entry.setZbName(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"OrgFullName"));
				entry.setImageUrl(ShowFlagHelper.getJsonObjectStr(jsonObject,
						"PersonImage"));
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return entry;
	}

	/**
	 * 根据用户编码和分页信息获取个人学习记录列表方法
	 * */
	public List<ShowDyjyRecordEntry> getPersonRecordList(
			String opterId, int pageSize, int currentPage, String searchStr,
			final Handler handler) {
		List<ShowDyjyRecordEntry> list = null;
		// Both the user id and the search text are encrypted here, unlike getPersonInfor, which
		// sends pmid plain.
		String[] arrays = new String[] { "pmid", DesLockHelper.encryptString(opterId),
				"pageSize", pageSize + "", "PageNo", currentPage + "", "key",
				DesLockHelper.encryptString(searchStr), "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("td_getPmstuRcdPage",
				arrays).toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				// Both a server error and a parse error use what -2 in this method, and obj holds
				// the text that tells them apart.
				mg.what = -2;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				list = new ArrayList<ShowDyjyRecordEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowDyjyRecordEntry entry = new ShowDyjyRecordEntry();
						entry.setTitle(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "title"));
						entry.setDateStr(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "beginTime"));
						entry.setEndDate(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "endTime"));
						entry.setStudyLen(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "stuTime"));
						entry.setUrlStr(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "Vid"));
						list.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -2;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 根据人员的编码和查询的类型和分页信息查人员收藏列表方法
	 * */
	public List<ShowDyjyRecordEntry> getScRecordList(
			String opterId, String type, int pageSize, int currentPage,
			String searchStr, final Handler handler) {
		List<ShowDyjyRecordEntry> list = null;
		// Same encryption as getPersonRecordList, plus a plain type value that selects which
		// favourites are listed.
		String[] arrays = new String[] { "pmid", DesLockHelper.encryptString(opterId),
				"type", type, "pageSize", pageSize + "", "PageNo",
				currentPage + "", "key", DesLockHelper.encryptString(searchStr),
				"DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("td_getPmCollectPage",
				arrays).toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -2;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				list = new ArrayList<ShowDyjyRecordEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowDyjyRecordEntry entry = new ShowDyjyRecordEntry();
						entry.setId(jsonObject.getString("newId"));
						entry.setTitle(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "title"));
						entry.setDateStr(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "colTime"));
						// newType is kept as the raw code, and newId becomes the entry id.
						entry.setType(jsonObject.getString("newType"));
						entry.setUrlStr(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "pageUrl"));
						list.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -2;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 根据用户编码、类型和新闻的主键Id取消收藏方法
	 * */
	public void doCancleScInfor(final Handler handler, String userId,
			String roleType, String vid) {
		String[] arrays = new String[] { "pmid", DesLockHelper.encryptString(userId),
				"type", roleType, "vid", vid, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("td_RemovePmCollect",
				arrays).toString();
		// Success is a decrypted reply of "1", posted as what 10. Otherwise the reply is decrypted
		// again. A non-empty reply is escaped with every "-1:" removed, so "-1:msg" becomes "msg";
		// an empty one falls back to a fixed text. Either goes out with what -10.
		if ("1".equals(DesLockHelper.decryptString(response))) {
			handler.sendEmptyMessage(10);
		} else {
			String str = DesLockHelper.decryptString(response);
			Message msg = new Message();
			msg.what = -10;
			if (StringUtils.notEmpty(str)) {
				msg.obj = ShowFlagHelper.getObjectEscape(str).replace("-1:", "");
			} else {
				msg.obj = "未能取消收藏该条信息！";
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * 联机发送系统问题反馈方法
	 * */
	public void addAdviceInfor(final Handler handler, String title,
			String content, String pmid, String pmName, String areaid) {
		// title, content and pmName are encrypted, while areaid and pmid are sent plain.
		String[] arrays = new String[] { "title",
				DesLockHelper.encryptString(title), "content", DesLockHelper.encryptString(content),
				"areaid", areaid, "pmid", pmid, "pmName", DesLockHelper.encryptString(pmName),
				"DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("AddProposal", arrays)
				.toString();
		// Any reply other than "1" is reported with a fixed network-failure text, so the server's
		// own message is not passed on.
		if ("1".equals(DesLockHelper.decryptString(response))) {
			handler.sendEmptyMessage(0);
		} else {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = "需求建议提交失败！请确定其网络连接是否通畅！";
			handler.sendMessage(msg);
		}
	}

	/**
	 * 获取问题反馈列表
	 * */
	public List<ShowDyjyZdNoticeEntry> getAdviceManagerList(
			int pageSize, int currentPage, String orgId, final Handler handler) {
		List<ShowDyjyZdNoticeEntry> list = null;
		String[] arrays = new String[] { "areaid", orgId, "PageSize",
				pageSize + "", "PageIndex", currentPage + "", "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("ProposalLsit", arrays)
				.toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			// Paged by PageSize and PageIndex like the notice lists. Server errors and parse
			// errors both post what -2.
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -2;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
			} else {
				list = new ArrayList<ShowDyjyZdNoticeEntry>();
				JSONArray jsonArray = new JSONArray(resultStr);
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ShowDyjyZdNoticeEntry entry = new ShowDyjyZdNoticeEntry();
						entry.setId(jsonObject.getString("row"));
						entry.setTitle(ShowFlagHelper.getJsonObjectStr(
								jsonObject, "title"));
						// The submitter's pmName is stored in the orgName slot, so notice entries
						// can carry advice items.
						entry.setOrgName(jsonObject.getString("pmName"));
						entry.setDate(jsonObject.getString("addTime"));
						list.add(entry);
					}
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -2;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
			return null;
		}
		return list;
	}

	/**
	 * 获取建议的详情方法
	 * */
	public ShowDyjyZdNoticeEntry getAdviceManagerListDetials(
			String adviceId, final Handler handler) {
		String[] arrays = new String[] { "pId", adviceId, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String response = webServiceHelpor.getwebservice("ProposalDetail", arrays)
				.toString();
		try {
			String resultStr = DesLockHelper.decryptString(response);
			if (resultStr.contains("-1:")) {
				Message mg = new Message();
				mg.what = -1;
				mg.obj = ShowFlagHelper.getObjectEscape(resultStr.split(":")[1]);
				handler.sendMessage(mg);
				return null;
			} else {
				JSONArray jsonArray = new JSONArray(resultStr);
				// Only an array of exactly one element yields an entry. Zero or several elements
				// fall through to return null with no handler message. The id is set from
				// adviceId, not from the reply.
				if (jsonArray.length() == 1) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					ShowDyjyZdNoticeEntry entry = new ShowDyjyZdNoticeEntry();
					entry.setId(adviceId);
					entry.setTitle(ShowFlagHelper.getJsonObjectStr(jsonObject,
							"title"));
					entry.setContent(ShowFlagHelper.getJsonObjectStr(jsonObject,
							"content"));
					entry.setOrgName(ShowFlagHelper.getJsonObjectStr(jsonObject,
							"pmName"));
					entry.setDate(jsonObject.getString("addTime"));
					return entry;
				}
			}
		} catch (JSONException e) {
			Message mg = new Message();
			mg.what = -1;
			mg.obj = "数据解析异常，请联系应用开发服务技术支持！";
			handler.sendMessage(mg);
		}
		return null;
	}

}
