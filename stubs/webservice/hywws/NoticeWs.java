// Part of the stand-in for the .NET hywWebService.asmx server: notices units send to sites (data/notice.json).
package hywws;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知：表 notices（mid、area 发布单位、tutle、content、flag 1 正式发布/0 未生效/-1 删除、
 * jstype 1 下级/2 下级所有、addTime、reads 已读用户编号）。所有应答加密，ViewReceivingNews 除外。
 */
public class NoticeWs {
	private final WsData d;

	public NoticeWs(WsData d) {
		this.d = d;
	}

	private JSONObject out(JSONObject n) throws JSONException {
		JSONObject u = d.find("units", "id", n.optString("area"));
		return WsData.obj("mid", n.optString("mid"), "tutle", n.optString("tutle"), "addTime", n.optString("addTime"),
				"areaname", u == null ? "" : u.optString("name"), "flag", n.optString("flag"), "jstype",
				n.optString("jstype"));
	}

	private String list(List<JSONObject> rows, Map<String, String> a, String userId) throws JSONException {
		JSONArray page = WsData.page(WsData.newest(rows, "addTime"), a.get("PageSize"), a.get("PageIndex"));
		JSONArray res = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject n = page.getJSONObject(i), o = out(n);
			if (userId != null)
				o.put("yd", n.getJSONArray("reads").toString().contains("\"" + userId + "\"") ? "1" : "0");
			res.put(o);
		}
		return d.enc(res.toString());
	}

	public String AddSendNews(Map<String, String> a) throws JSONException {
		if (d.find("units", "id", a.get("areaid")) == null)
			return d.enc("-1:单位不存在");
		d.add("notices", WsData.obj("mid", d.nextId("notices", "mid"), "area", a.get("areaid"), "tutle", a.get("tutle"),
				"content", a.get("content"), "flag", a.get("flag"), "jstype", a.get("jstype"), "addTime", WsData.now(),
				"reads", new JSONArray()));
		return d.enc("0");
	}

	/** 单位发出的通知，name 为标题关键字 */
	public String SendNewsLsit(Map<String, String> a) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : d.rows("notices"))
			if (n.optString("area").equals(a.get("areaid")) && WsData.has(n.optString("tutle"), a.get("name")))
				rows.add(n);
		return list(rows, a, null);
	}

	/**
	 * 站点 areaid 收到的正式发布的通知：下级通知来自站点所在单位或其上一级，下级所有通知来自任一上级单位；
	 * yd 为 userId 是否已读
	 */
	public String ReceivingNewsLsit(Map<String, String> a) throws JSONException {
		JSONObject site = d.find("sites", "siteid", a.get("areaid"));
		if (site == null)
			return d.enc("-1:站点不存在");
		List<String> up = new ArrayList<String>();
		for (JSONObject u = d.find("units", "id", site.optString("unit")); u != null; u = d.find("units", "id",
				u.optString("parent")))
			up.add(u.optString("id"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject n : d.rows("notices")) {
			int level = up.indexOf(n.optString("area"));
			if ("1".equals(n.optString("flag")) && level >= 0 && (level <= 1 || "2".equals(n.optString("jstype")))
					&& WsData.has(n.optString("tutle"), a.get("name")))
				rows.add(n);
		}
		return list(rows, a, a.get("userId"));
	}

	public String UpSendNews(Map<String, String> a) throws JSONException {
		JSONObject n = d.find("notices", "mid", a.get("mid"));
		if (n == null)
			return d.enc("-1:通知不存在");
		n.put("tutle", a.get("tutle")).put("content", a.get("content")).put("flag", a.get("flag"))
				.put("jstype", a.get("jstype"));
		return d.enc("0");
	}

	public String DetailNews(Map<String, String> a) throws JSONException {
		JSONObject n = d.find("notices", "mid", a.get("mid"));
		if (n == null)
			return d.enc("-1:通知不存在");
		return d.enc(new JSONArray().put(out(n).put("content", n.optString("content"))).toString());
	}

	/** 标记已读，明文返回 1（通知不存在为 0） */
	public String ViewReceivingNews(Map<String, String> a) throws JSONException {
		JSONObject n = d.find("notices", "mid", a.get("mid"));
		if (n == null)
			return "0";
		JSONArray reads = n.getJSONArray("reads");
		if (!reads.toString().contains("\"" + a.get("userID") + "\""))
			reads.put(a.get("userID"));
		return "1";
	}
}
