// Part of the stand-in for the .NET hywWebService.asmx server: statistics over units, sites, courses and study records.
package hywws;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计：按下级单位汇总站点课程表与达标（见 {@link CourseWs#dabiao}）、党员学习时长，按日期段汇总栏目与视频的学习时长。
 * ZdrVices、td_kc_getSiteLstByKctypePage 加密，其余明文。
 */
public class StatWs {
	private final WsData d;
	private final CourseWs course;

	public StatWs(WsData d) {
		this.d = d;
		course = new CourseWs(d);
	}

	private static int ym(Map<String, String> a) {
		return Integer.parseInt(a.get("yy")) * 100 + Integer.parseInt(a.get("mm"));
	}

	private static int ymd(String s) {
		String[] p = s.split("[- ]");
		return WsData.ym(s) * 100 + Integer.parseInt(p[2]);
	}

	/** 各下级单位：站点数、已建/未建课表数、达标/未达标数 */
	public String ZdrVices(Map<String, String> a) throws JSONException {
		if (d.find("units", "id", a.get("Aretid")) == null)
			return d.enc("-1:单位不存在");
		JSONArray res = new JSONArray();
		for (JSONObject u : d.children(a.get("Aretid"))) {
			int n = 0, kc = 0, db = 0;
			for (JSONObject s : d.sitesIn(u.optString("id"))) {
				JSONObject c = course.courseOf(s.optString("siteid"), ym(a));
				n++;
				kc += c == null ? 0 : 1;
				db += CourseWs.dabiao(c) ? 1 : 0;
			}
			res.put(WsData.obj("AretID", u.get("id"), "CsiteID", u.get("id"), "AretName", u.get("name"), "SiteCount",
					"" + n, "ykcbiao", "" + kc, "wkcbiao", "" + (n - kc), "SumDabiao", "" + db, "mbiao", "" + (n - db)));
		}
		return d.enc(res.toString());
	}

	/** 站点名含 key 的站点 */
	private List<JSONObject> sites(Map<String, String> a, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : d.sitesIn(a.get("unitID")))
			if (WsData.has(s.optString("siteName"), key))
				list.add(s);
		return list;
	}

	/** 单位站点：type 0 全部，1 当月未建课表，2 当月已建课表；key 加密 */
	public String td_kc_getSiteLstByKctypePage(Map<String, String> a) throws JSONException {
		if (d.find("units", "id", a.get("unitID")) == null)
			return d.enc("-1:单位不存在");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : sites(a, d.dec(a.get("key")))) {
			boolean kc = course.courseOf(s.optString("siteid"), WsData.ym(a.get("month"))) != null;
			if ("0".equals(a.get("type")) || "2".equals(a.get("type")) == kc)
				rows.add(WsData.obj("siteID", s.get("siteid"), "siteName", s.get("siteName")));
		}
		return d.enc(WsData.page(rows, a.get("pageSize"), a.get("PageNo")).toString());
	}

	/** 单位站点：type 1 当月达标，0 未达标，达标的按合计得分排序；明文 */
	public String ZdDbices(Map<String, String> a) throws JSONException {
		if (d.find("units", "id", a.get("unitID")) == null)
			return "-1:单位不存在";
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Map<JSONObject, Integer> total = new HashMap<JSONObject, Integer>();
		for (JSONObject s : sites(a, a.get("key"))) {
			JSONObject c = course.courseOf(s.optString("siteid"), ym(a));
			if (CourseWs.dabiao(c) == "1".equals(a.get("type"))) {
				JSONObject o = WsData.obj("siteID", s.get("siteid"), "sortName", s.get("siteName"));
				total.put(o, c == null ? 0 : CourseWs.scores(c)[4]);
				rows.add(o);
			}
		}
		rows.sort((x, y) -> total.get(y) - total.get(x));
		return WsData.page(rows, a.get("pageSize"), a.get("PageNo")).toString();
	}

	/**
	 * 学员积分统计，两个月一期（mm 的上一月与 mm 月）：各下级单位卫星(wx)与宽带(kd)站点的
	 * 站点数、单月/双月建课表数、有互动学习的宽带站点数、两月均达标（宽带另须有互动）的站点数及达标率
	 */
	public String XworVices(Map<String, String> a) throws JSONException {
		int second = ym(a), first = second % 100 == 1 ? second - 89 : second - 1;
		JSONArray res = new JSONArray();
		for (JSONObject u : d.children(a.get("Aretid"))) {
			int[] wx = new int[4], kd = new int[5];
			for (JSONObject s : d.sitesIn(u.optString("id"))) {
				JSONObject c1 = course.courseOf(s.optString("siteid"), first),
						c2 = course.courseOf(s.optString("siteid"), second);
				boolean hd = c1 != null && CourseWs.scores(c1)[2] > 0 || c2 != null && CourseWs.scores(c2)[2] > 0;
				boolean db = CourseWs.dabiao(c1) && CourseWs.dabiao(c2);
				int[] t = "wx".equals(s.optString("type")) ? wx : kd;
				t[0]++;
				t[1] += c1 == null ? 0 : 1;
				t[2] += c2 == null ? 0 : 1;
				if (t == kd) {
					kd[3] += hd ? 1 : 0;
					kd[4] += db && hd ? 1 : 0;
				} else
					wx[3] += db ? 1 : 0;
			}
			int n = wx[0] + kd[0], db = wx[3] + kd[4];
			res.put(WsData.obj("AretID", u.get("id"), "AretName", u.get("name"), "SiteCount", "" + n,
					"WxstieCount", "" + wx[0], "WxOMoenth", "" + wx[1], "WxTmoenth", "" + wx[2], "WxSDabiao", "" + wx[3],
					"KdstieCount", "" + kd[0], "KdOMoenth", "" + kd[1], "KdTmoenth", "" + kd[2], "KdSHdsum", "" + kd[3],
					"KdSDabiao", "" + kd[4], "SumDabiao", "" + db, "DaLive", rate(db, n), "GanreLeve", u.get("level")));
		}
		return res.toString();
	}

	private static String rate(int part, int all) {
		return all == 0 ? "0%" : Math.round(part * 1000.0 / all) / 10.0 + "%";
	}

	/**
	 * 党费统计：各下级单位的党员总数、当月缴纳了党费的人数、特2特1党员数及其已缴人数、非特党员已缴人数与总数、
	 * 当月缴纳党费总额（党员的 tt 为 1 时是特2特1党员，dues 为各月 y*100+m 所缴金额）
	 */
	public String PmVices(Map<String, String> a) throws JSONException {
		JSONArray res = new JSONArray();
		for (JSONObject u : d.children(a.get("Aretid"))) {
			List<String> sites = new ArrayList<String>();
			for (JSONObject s : d.sitesIn(u.optString("id")))
				sites.add(s.optString("siteid"));
			int[] n = new int[6];
			double sum = 0;
			for (JSONObject p : d.rows("users")) {
				if (p.optInt("role") != 0 || !sites.contains(p.optString("site")))
					continue;
				boolean tt = "1".equals(p.optString("tt"));
				JSONObject dues = p.optJSONObject("dues");
				double paid = dues == null ? 0 : dues.optDouble("" + ym(a), 0);
				n[0]++;
				n[tt ? 2 : 5]++;
				if (paid > 0) {
					n[1]++;
					n[tt ? 3 : 4]++;
					sum += paid;
				}
			}
			res.put(WsData.obj("AretId", u.get("id"), "AretName", u.get("name"), "pmCount", "" + n[0], "TpmCount",
					"" + n[1], "TspmCount", "" + n[2], "SFpmCount", "" + n[3], "SwpmCount", "" + n[4], "WouCount",
					"" + n[5], "CxLment", String.format(Locale.ROOT, "%.2f", sum), "AreLevev", u.get("level")));
		}
		return res.toString();
	}

	/** 学习记录按栏目（byColumn）或视频汇总 begindate 至 enddate（含）的分钟数，取前 top 名 */
	private List<Object[]> top(Map<String, String> a, boolean byColumn) {
		Map<String, Integer> sum = new HashMap<String, Integer>();
		for (JSONObject r : d.rows("records")) {
			int day = ymd(r.optString("begin"));
			if (day < ymd(a.get("begindate")) || day > ymd(a.get("enddate")))
				continue;
			JSONObject v = d.find("videos", "vid", r.optString("vid"));
			String k = byColumn ? v.optString("cId") : v.optString("vid");
			sum.put(k, sum.getOrDefault(k, 0) + r.optInt("min"));
		}
		List<Object[]> list = new ArrayList<Object[]>();
		for (Map.Entry<String, Integer> e : sum.entrySet())
			list.add(new Object[] { e.getKey(), e.getValue() });
		list.sort((x, y) -> (Integer) y[1] - (Integer) x[1]);
		return list.subList(0, Math.min(list.size(), Integer.parseInt(a.get("top"))));
	}

	/** 栏目学习时长排行 */
	public String ClumnCount(Map<String, String> a) throws JSONException {
		JSONArray res = new JSONArray();
		for (Object[] o : top(a, true))
			res.put(WsData.obj("cId", o[0], "className", d.find("columns", "cId", (String) o[0]).optString("className"),
					"astuTime", "" + o[1]));
		return res.toString();
	}

	/** 视频学习时长排行 */
	public String VideoCount(Map<String, String> a) throws JSONException {
		JSONArray res = new JSONArray();
		for (Object[] o : top(a, false))
			res.put(WsData.obj("vId", o[0], "title", d.find("videos", "vid", (String) o[0]).optString("title"),
					"stuTime", "" + o[1]));
		return res.toString();
	}
}
