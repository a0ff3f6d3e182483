/*
 * Wraps the video, column, like and favourite web-service calls. Every public method goes through
 * call, which appends the DeWebCmd token to the name/value parameters and decrypts the reply. List
 * queries then pass through getList, which turns a JSON array reply into dyjy_entry objects. The
 * instance is a lazily created singleton bound to the SharedPreferences given on the first call.
 */
package cn.brirador.cqpsp.utils;

import android.content.SharedPreferences;

import cn.brirador.cqpsp.entry.dyjy_entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要封装了视频、栏目、点赞和收藏的数据请求和处理
 * */
public class SthDataHelpor implements Serializable {

	private static final long serialVersionUID = 1L;
	private static SthDataHelpor sthDataHelpor = null;
	public WebServiceHelpor webServiceHelpor;

	/** 单例设计模式 */
	private SthDataHelpor(SharedPreferences shared) {
		webServiceHelpor = new WebServiceHelpor(shared);
	}

	/**
	 * 对类中变量进行初始化的方法
	 * */
	public static SthDataHelpor getInstall(SharedPreferences shared) {
		// Later calls ignore their argument, so the WebServiceHelpor keeps reading the first
		// SharedPreferences passed in; ShowLoginHelpor, by contrast, rebuilds when the argument
		// changes.
		if (null == sthDataHelpor) {
			sthDataHelpor = new SthDataHelpor(shared);
		}
		return sthDataHelpor;
	}

	/**
	 * 首页轮播的推荐视频
	 * */
	public List<dyjy_entry> GetNewsTopVideo(String top) {
		return getList("GetNewsTopVideo", "vid", "top", top);
	}

	/**
	 * 最新视频，分页
	 * */
	public List<dyjy_entry> GetNewsTopVideoList(String pageIndex, String pageSize) {
		return getList("GetNewsTopVideoList", "vid", "PageIndex", pageIndex, "PageSize", pageSize);
	}

	/**
	 * 栏目（含下级栏目）中最新的若干视频
	 * @param flag "1" 只取推荐视频（轮播），"0" 全部
	 * */
	public List<dyjy_entry> GetNewsTopVideoByCode(String code, String top, String flag) {
		return getList("GetNewsTopVideoByCode", "vid", "code", code, "top", top, "flag", flag);
	}

	/**
	 * 栏目（含下级栏目）中的最新视频，分页
	 * */
	public List<dyjy_entry> GetNewsTopVideoListByCode(String code, String pageIndex, String pageSize) {
		return getList("GetNewsTopVideoListByCode", "vid", "code", code, "PageIndex", pageIndex, "PageSize", pageSize);
	}

	/**
	 * 栏目中的必学（type "1"）或公共（type "0"）视频，分页
	 * */
	public List<dyjy_entry> GetVideoListByCode(String code, String type, String pageIndex, String pageSize) {
		return getList("GetVideoListByCode", "vid", "code", code, "type", type, "PageIndex", pageIndex,
				"PageSize", pageSize);
	}

	/**
	 * 下级栏目列表：videoId为栏目编码，title为栏目名称
	 * */
	public List<dyjy_entry> GetColumnListByFcode(String fcode) {
		// The id key is code here, so every row must contain code or the whole list becomes null.
		return getList("GetColumnListByFcode", "code", "fcode", fcode);
	}

	/**
	 * 视频详情（一条），含播放地址和点赞数
	 * */
	public List<dyjy_entry> GetVideoById(String vid, String userId) {
		return getList("GetVideoById", "vid", "vid", vid, "userId", userId);
	}

	/**
	 * 视频的选集
	 * */
	public List<dyjy_entry> GetVideoListById(String vid) {
		return getList("GetVideoListById", "vid", "vid", vid);
	}

	/**
	 * 点赞，返回点赞后的数量
	 * */
	public String SetZan(String vid) {
		return call("SetZan", "vid", vid);
	}

	/**
	 * 是否已收藏，返回收藏条数
	 * */
	public String IsCollect(String type, String userId, String vid) {
		// Only the user id is encrypted; type and vid are sent as given.
		return call("IsCollect", "type", type, "pmid", DesLockHelper.encryptString(userId), "vid", vid);
	}

	/**
	 * 收藏视频，成功返回"1"
	 * */
	public String td_AddPmCollect(String userId, String type, String vid) {
		return call("td_AddPmCollect", "pmid", DesLockHelper.encryptString(userId), "type", type, "vid", vid);
	}

	/** 调用接口（参数后加上DeWebCmd），返回解密后的内容 */
	private String call(String method, String... args) {
		// For example, args {"vid","5"} becomes {"vid","5","DeWebCmd",token}; the array grows by
		// two so the pairs stay aligned.
		String[] arrays = Arrays.copyOf(args, args.length + 2);
		arrays[args.length] = "DeWebCmd";
		arrays[args.length + 1] = ShowFlagHelper.FLAG_LOGIN_KEY_DES;
		// A decryption failure returns "", which the string methods pass on unchanged and getList
		// turns into null.
		return DesLockHelper.decryptString(webServiceHelpor.getwebservice(method, arrays).toString());
	}

	/** 调用接口并把返回的json数组转成列表，出错时返回null */
	private List<dyjy_entry> getList(String method, String idKey, String... args) {
		try {
			JSONArray array = new JSONArray(call(method, args));
			List<dyjy_entry> list = new ArrayList<dyjy_entry>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				dyjy_entry entry = new dyjy_entry();
				// getString makes the id required, so a single row without it discards the list,
				// while the other fields fall back to "" through getJsonObjectStr.
				entry.setVideoId(object.getString(idKey));
				entry.setTitle(ShowFlagHelper.getJsonObjectStr(object, "title"));
				entry.setImgUrl(ShowFlagHelper.getJsonObjectStr(object, "imgUrl"));
				entry.setVideo_url(ShowFlagHelper.getJsonObjectStr(object, "videoUrl"));
				entry.setVideo_sc(ShowFlagHelper.getJsonObjectStr(object, "sc"));
				entry.setVideo_xf(ShowFlagHelper.getJsonObjectStr(object, "xf"));
				entry.setZan(ShowFlagHelper.getJsonObjectStr(object, "zan"));
				entry.setFrom(ShowFlagHelper.getJsonObjectStr(object, "from"));
				list.add(entry);
			}
			return list;
		} catch (JSONException e) {
			// Callers get null on any parse failure, but a valid empty array still gives an empty
			// list.
			return null;
		}
	}
}
