// Part of the stand-in for the .NET hywWebService.asmx server: sites and their monthly courses (data/org.json, data/course.json).
package hywws;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站点与课程表：表 sites（siteid、siteName、unit、type kd 宽带/wx 卫星、dyxx、zbsj、zdgly、zdinfo），
 * 表 courses（每站点每月一个：kcid、site、stuTime、addtime、confiremtime、flag 1 已确定、gxh 个性化得分、
 * img 学习照片、summarize、plan 教学计划行 [vid, 类型 0 必学/1 选学/2 互动, 学分, 得分（未学为空）]）。
 * 应答均加密。
 */
public class CourseWs {
	private final WsData d;

	public CourseWs(WsData d) {
		this.d = d;
	}

	static String courseName(JSONObject c) {
		int ym = WsData.ym(c.optString("stuTime"));
		return ym / 100 + "年" + ym % 100 + "月集中学习";
	}

	/** 站点某月（y*100+m）的课程表，没有为 null */
	JSONObject courseOf(String siteId, int ym) {
		for (JSONObject c : d.rows("courses"))
			if (c.optString("site").equals(siteId) && WsData.ym(c.optString("stuTime")) == ym)
				return c;
		return null;
	}

	/** 得分 [必学, 选学, 互动, 个性化, 合计]，及计划行数 [必学, 选学, 互动] 与学分合计 */
	static int[] scores(JSONObject c) {
		int[] s = new int[9];
		JSONArray plan = c.optJSONArray("plan");
		for (int i = 0; i < plan.length(); i++) {
			JSONArray p = plan.optJSONArray(i);
			int t = p.optInt(1);
			s[t] += p.optInt(3);
			s[5 + t]++;
			s[8] += p.optInt(2);
		}
		s[3] = c.optInt("gxh");
		s[4] = s[0] + s[1] + s[2] + s[3];
		return s;
	}

	/** 达标：已确定且合计不低于 60 分 */
	static boolean dabiao(JSONObject c) {
		return c != null && "1".equals(c.optString("flag")) && scores(c)[4] >= 60;
	}

	private String title(String vid) {
		JSONObject v = d.find("videos", "vid", vid);
		return v == null ? "" : v.optString("title");
	}

	private JSONObject site(JSONObject s) {
		return WsData.obj("siteid", s.optString("siteid"), "siteName", s.optString("siteName"), "dyxx",
				s.optString("dyxx"), "zbsj", s.optString("zbsj"), "zdgly", s.optString("zdgly"), "zdinfo",
				s.optString("zdinfo"));
	}

	public String td_GetSiteInfo(Map<String, String> a) {
		JSONObject s = d.find("sites", "siteid", a.get("siteID"));
		return d.enc(s == null ? "-1:站点不存在" : site(s).toString());
	}

	/** 课程表详情：所属站点信息与各类得分 */
	public String td_kc_GetKcInfo(Map<String, String> a) throws JSONException {
		JSONObject c = d.find("courses", "kcid", a.get("kcID"));
		if (c == null)
			return d.enc("-1:课程不存在");
		JSONObject o = site(d.find("sites", "siteid", c.optString("site")));
		o.remove("siteid");
		int[] s = scores(c);
		o.put("kcid", c.optString("kcid")).put("courseName", courseName(c)).put("bxscore", "" + s[0])
				.put("xxscore", "" + s[1]).put("hdscore", "" + s[2]).put("gxhscore", "" + s[3])
				.put("totalscore", "" + s[4]).put("scoremark", dabiao(c) ? "达标" : "未达标")
				.put("scoredescript", "必学" + s[0] + "分+选学" + s[1] + "分+互动" + s[2] + "分+个性化" + s[3] + "分")
				.put("summarize", c.optString("summarize"));
		return d.enc(o.toString());
	}

	/** 课程 kcID 的教学计划行，每行由 row 转成应答的一项（为 null 的不要），加密；没有该课程时为其原因 */
	private String planRows(Map<String, String> a, BiFunction<JSONObject, JSONArray, JSONObject> row)
			throws JSONException {
		JSONObject c = d.find("courses", "kcid", a.get("kcID"));
		if (c == null)
			return d.enc("-1:课程不存在");
		JSONArray plan = c.getJSONArray("plan"), res = new JSONArray();
		for (int i = 0; i < plan.length(); i++) {
			JSONObject o = row.apply(c, plan.getJSONArray(i));
			if (o != null)
				res.put(o);
		}
		return d.enc(res.toString());
	}

	/** 教学计划 */
	public String td_kc_GetJxjh(Map<String, String> a) throws JSONException {
		return planRows(a, (c, p) -> WsData.obj("vid", p.opt(0), "courseName", title(p.optString(0)), "courseType",
				p.opt(1), "score", p.opt(2)));
	}

	/** 学习情况：已学的计划行 */
	public String td_kc_getXxqk(Map<String, String> a) throws JSONException {
		return planRows(a, (c, p) -> p.optString(3).isEmpty() ? null
				: WsData.obj("title", title(p.optString(0)), "courseType", p.opt(1), "beginTime", c.optString("stuTime"),
						"stuScore", p.opt(3), "stuImgs", d.url(c.optString("img")), "videoId", p.opt(0)));
	}

	/** 站点的历史课程表，新的在前，分页 */
	public String td_kc_getKclstBySitePage(Map<String, String> a) throws JSONException {
		if (d.find("sites", "siteid", a.get("siteId")) == null)
			return d.enc("-1:站点不存在");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : d.rows("courses"))
			if (c.optString("site").equals(a.get("siteId")))
				rows.add(c);
		JSONArray page = WsData.page(WsData.newest(rows, "stuTime"), a.get("pageSize"), a.get("PageNo")),
				res = new JSONArray();
		for (int i = 0; i < page.length(); i++) {
			JSONObject c = page.getJSONObject(i);
			res.put(WsData.obj("cid", c.get("kcid"), "courseName", courseName(c), "flag", c.get("flag")));
		}
		return d.enc(res.toString());
	}

	/** 单位（含下级）各站点在 month（yyyy-M）的课程表 */
	public String td_kc_getZjsiteKcByMonth(Map<String, String> a) throws JSONException {
		if (d.find("units", "id", a.get("unitID")) == null)
			return d.enc("-1:单位不存在");
		int ym = WsData.ym(a.get("month"));
		JSONArray res = new JSONArray();
		for (JSONObject s : d.sitesIn(a.get("unitID"))) {
			JSONObject c = courseOf(s.optString("siteid"), ym);
			if (c == null)
				continue;
			int[] sc = scores(c);
			res.put(WsData.obj("cId", c.get("kcid"), "courseName", courseName(c), "siteName", s.get("siteName"),
					"siteID", s.get("siteid"), "stuTime", c.get("stuTime"), "addtime", c.get("addtime"),
					"confiremtime", c.get("confiremtime"), "flag", c.get("flag"), "credit", "" + sc[8], "bxNum",
					"" + sc[5], "xxNum", "" + sc[6], "hdNum", "" + sc[7]));
		}
		return d.enc(res.toString());
	}
}
