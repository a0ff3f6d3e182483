// Part of the stand-in for the .NET hywWebService.asmx server: video columns, lists, details, episodes, likes and adding favourites (data/video.json, data/vod.json).
package hywws;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频点播：表 columns（cId、className、fcode 上级栏目）、videos（vid、title、cId、bx 1 必学/0 公共、
 * top 1 推荐、img、url、zan、sc、xf、from、addTime）、episodes（vid、no 集数、url），
 * 点赞改 videos.zan，收藏写入 favourites，登录用户打开视频时写入 records。应答均加密。
 */
public class VideoWs {
	private final WsData d;

	public VideoWs(WsData d) {
		this.d = d;
	}

	/** 栏目及其所有下级栏目中的视频，新的在前 */
	private List<JSONObject> under(String code) {
		List<String> codes = new ArrayList<String>();
		codes.add(code);
		for (int i = 0; i < codes.size(); i++)
			for (JSONObject c : d.rows("columns"))
				if (c.optString("fcode").equals(codes.get(i)))
					codes.add(c.optString("cId"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject v : WsData.newest(d.rows("videos"), "addTime"))
			if (codes.contains(v.optString("cId")))
				list.add(v);
		return list;
	}

	/** 视频行转为应答对象（地址为完整地址） */
	private JSONObject item(JSONObject v) throws JSONException {
		return WsData.obj("vid", v.get("vid"), "title", v.get("title"), "imgUrl", d.url(v.optString("img")), "videoUrl",
				d.url(v.optString("url")), "sc", v.optString("sc"), "xf", v.optString("xf"), "zan", v.optString("zan"),
				"from", v.optString("from"));
	}

	private String list(List<JSONObject> rows, String pageSize, String pageNo) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject v : rows)
			items.add(item(v));
		return d.enc(WsData.page(items, pageSize, pageNo).toString());
	}

	/** 下级栏目 [{code, title}] */
	public String GetColumnListByFcode(Map<String, String> a) {
		JSONArray res = new JSONArray();
		for (JSONObject c : d.rows("columns"))
			if (c.optString("fcode").equals(a.get("fcode")))
				res.put(WsData.obj("code", c.optString("cId"), "title", c.optString("className")));
		return d.enc(res.toString());
	}

	/** 最新的 top 个推荐视频 */
	public String GetNewsTopVideo(Map<String, String> a) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : WsData.newest(d.rows("videos"), "addTime"))
			if ("1".equals(v.optString("top")))
				rows.add(v);
		return list(rows, a.get("top"), "1");
	}

	/** 全部视频，新的在前，分页 */
	public String GetNewsTopVideoList(Map<String, String> a) throws JSONException {
		return list(WsData.newest(d.rows("videos"), "addTime"), a.get("PageSize"), a.get("PageIndex"));
	}

	/** 栏目中的前 top 个视频；flag 为 1 时只取推荐视频 */
	public String GetNewsTopVideoByCode(Map<String, String> a) throws JSONException {
		List<JSONObject> rows = under(a.get("code"));
		if ("1".equals(a.get("flag")))
			rows.removeIf(v -> !"1".equals(v.optString("top")));
		return list(rows, a.get("top"), "1");
	}

	/** 栏目中的视频，新的在前，分页 */
	public String GetNewsTopVideoListByCode(Map<String, String> a) throws JSONException {
		return list(under(a.get("code")), a.get("PageSize"), a.get("PageIndex"));
	}

	/** 栏目中 type（1 必学/0 公共）的视频，新的在前，分页 */
	public String GetVideoListByCode(Map<String, String> a) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : under(a.get("code")))
			if (v.optString("bx").equals(a.get("type")))
				rows.add(v);
		return list(rows, a.get("PageSize"), a.get("PageIndex"));
	}

	/** 视频详情（一条的数组）；userId 为已有用户时记下这次学习的开始 */
	public String GetVideoById(Map<String, String> a) throws JSONException {
		JSONObject v = d.find("videos", "vid", a.get("vid"));
		if (v == null)
			return d.enc("-1:视频不存在");
		if (d.find("users", "id", a.get("userId")) != null) {
			String now = WsData.now();
			d.add("records", WsData.obj("pm", a.get("userId"), "vid", v.get("vid"), "begin", now, "end", now, "min", 0));
		}
		return d.enc(new JSONArray().put(item(v)).toString());
	}

	/** 选集：episodes 中的各集，没有时视频本身为第1集 */
	public String GetVideoListById(Map<String, String> a) throws JSONException {
		JSONObject v = d.find("videos", "vid", a.get("vid"));
		if (v == null)
			return d.enc("-1:视频不存在");
		List<JSONObject> parts = new ArrayList<JSONObject>();
		for (JSONObject e : d.rows("episodes"))
			if (e.optString("vid").equals(v.optString("vid")))
				parts.add(e);
		if (parts.isEmpty())
			parts.add(WsData.obj("no", 1, "url", v.optString("url")));
		parts.sort((x, y) -> x.optInt("no") - y.optInt("no"));
		JSONArray res = new JSONArray();
		for (JSONObject e : parts)
			res.put(WsData.obj("vid", v.get("vid"), "title", "第" + e.optInt("no") + "集", "videoUrl", d.url(e.optString("url"))));
		return d.enc(res.toString());
	}

	/** 点赞数加 1，返回新的点赞数；视频不存在时为 0 */
	public String SetZan(Map<String, String> a) throws JSONException {
		JSONObject v = d.find("videos", "vid", a.get("vid"));
		if (v == null)
			return d.enc("0");
		v.put("zan", v.optInt("zan") + 1);
		return d.enc(v.optString("zan"));
	}

	private List<JSONObject> collects(String pm, String type, String vid) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : d.rows("favourites"))
			if (f.optString("pm").equals(pm) && f.optString("type").equals(type) && f.optString("newId").equals(vid)
					&& "1".equals(f.optString("newType")))
				list.add(f);
		return list;
	}

	/** 用户（pmid 加密）是否已收藏该视频，返回条数 */
	public String IsCollect(Map<String, String> a) {
		return d.enc(String.valueOf(collects(d.dec(a.get("pmid")), a.get("type"), a.get("vid")).size()));
	}

	/** 收藏视频，返回 1 或 -1:原因 */
	public String td_AddPmCollect(Map<String, String> a) {
		String pm = d.dec(a.get("pmid"));
		if (d.find("users", "id", pm) == null)
			return d.enc("-1:用户不存在");
		if (d.find("videos", "vid", a.get("vid")) == null)
			return d.enc("-1:视频不存在");
		if (!collects(pm, a.get("type"), a.get("vid")).isEmpty())
			return d.enc("-1:已收藏该视频");
		d.add("favourites", WsData.obj("pm", pm, "type", a.get("type"), "newId", a.get("vid"), "newType", "1", "colTime",
				WsData.now()));
		return d.enc("1");
	}
}
