// Part of the stand-in for the .NET hywWebService.asmx server: video search, party members, study records, favourites (data/video.json, data/org.json).
package hywws;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索与个人：表 videos（vid、title、cId 栏目…）、users（role 0 为党员）、
 * records（pm、vid、begin、end、min 学习分钟）、favourites（pm 用户编号、type 5 党员/4 管理员、newId、
 * newType 1 视频/2 图文/3 直播、colTime，非视频另有 title、pageUrl）。
 */
public class PersonWs {
	private final WsData d;

	public PersonWs(WsData d) {
		this.d = d;
	}

	private String title(String vid) {
		JSONObject v = d.find("videos", "vid", vid);
		return v == null ? "" : v.optString("title");
	}

	/** 标题含 key（加密）的视频，新的在前，分页，加密 */
	public String td_getSearchVdoPage(Map<String, String> a) throws JSONException {
		String key = d.dec(a.get("key"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : WsData.newest(d.rows("videos"), "addTime"))
			if (WsData.has(v.optString("title"), key))
				rows.add(WsData.obj("vid", v.get("vid"), "title", v.get("title")));
		return d.enc(WsData.page(rows, a.get("pageSize"), a.get("PageNo")).toString());
	}

	/** 党员信息（数组），明文 */
	public String Pmices(Map<String, String> a) throws JSONException {
		JSONObject p = d.find("users", "id", a.get("pmid"));
		JSONArray res = new JSONArray();
		if (p != null && p.optInt("role") == 0)
			res.put(WsData.obj("PmName", p.get("name"), "Phone", p.get("phone"), "Sex", p.get("sex"), "BirthDate",
					p.get("birth"), "PmType", p.get("pmType"), "Address", p.get("address"), "OrgFullName", p.get("zb"),
					"PersonImage", d.url(p.optString("img"))));
		return res.toString();
	}

	/** 党员（pmid 加密）的学习记录，标题含 key（加密），新的在前，分页，加密 */
	public String td_getPmstuRcdPage(Map<String, String> a) throws JSONException {
		String pm = d.dec(a.get("pmid")), key = d.dec(a.get("key"));
		if (d.find("users", "id", pm) == null)
			return d.enc("-1:用户不存在");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : WsData.newest(d.rows("records"), "begin"))
			if (r.optString("pm").equals(pm) && WsData.has(title(r.optString("vid")), key))
				rows.add(WsData.obj("title", title(r.optString("vid")), "beginTime", r.get("begin"), "endTime",
						r.get("end"), "stuTime", "" + r.get("min"), "Vid", r.get("vid")));
		return d.enc(WsData.page(rows, a.get("pageSize"), a.get("PageNo")).toString());
	}

	/** 用户（pmid 加密）某类型的收藏，标题含 key（加密），新的在前，分页，加密 */
	public String td_getPmCollectPage(Map<String, String> a) throws JSONException {
		String pm = d.dec(a.get("pmid")), key = d.dec(a.get("key"));
		if (d.find("users", "id", pm) == null)
			return d.enc("-1:用户不存在");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject f : WsData.newest(d.rows("favourites"), "colTime")) {
			String t = "1".equals(f.optString("newType")) ? title(f.optString("newId")) : f.optString("title");
			if (f.optString("pm").equals(pm) && f.optString("type").equals(a.get("type")) && WsData.has(t, key))
				rows.add(WsData.obj("newId", f.get("newId"), "title", t, "colTime", f.get("colTime"), "newType",
						f.get("newType"), "pageUrl", d.url(f.optString("pageUrl"))));
		}
		return d.enc(WsData.page(rows, a.get("pageSize"), a.get("PageNo")).toString());
	}

	/** 取消收藏，加密返回 1 或 -1:原因 */
	public String td_RemovePmCollect(Map<String, String> a) {
		String pm = d.dec(a.get("pmid"));
		for (JSONObject f : d.rows("favourites"))
			if (f.optString("pm").equals(pm) && f.optString("type").equals(a.get("type"))
					&& f.optString("newId").equals(a.get("vid"))) {
				d.remove("favourites", f);
				return d.enc("1");
			}
		return d.enc("-1:未找到该收藏信息");
	}
}
