// Part of the stand-in for the .NET hywWebService.asmx server: job search (data/qzyg.json).
package hywws;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找工作：表 qzygJobs（岗位，business/education/accommodation 为字典代码）、qzygCompanies（单位）、
 * qzygDics（dic、id、name、parent）。应答为不加密的 XML：&lt;Result&gt;&lt;Code&gt;1&lt;/Code&gt;&lt;Row&gt;…&lt;/Row&gt;…&lt;/Result&gt;，
 * Code 为 0 表示无此数据。
 */
public class QzygWs {
	private static final String[] JOB = { "id", "name", "company", "companyid", "comdec", "update", "startDate",
			"endDate", "moneylow", "moneyhight", "experience", "education", "personCount", "man", "weman", "gzms",
			"phone" };
	private final WsData d;

	public QzygWs(WsData d) {
		this.d = d;
	}

	/**
	 * 岗位按发布时间倒序分页。条件为空时不限：jobname 名称包含；xlid 学历、hyid 行业、zsid 住宿代码相同；
	 * wagelower 最高薪资不低于它、wageupper 最低薪资不高于它（面谈岗位不计）；startdate 起始日期不早于它、
	 * enddate 截止日期不晚于它
	 */
	public String GetPostJob(Map<String, String> a) throws JSONException {
		String lower = a.get("wagelower"), upper = a.get("wageupper"), start = a.get("startdate"),
				end = a.get("enddate");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject j : WsData.newest(d.rows("qzygJobs"), "update")) {
			if (!WsData.has(j.optString("name"), a.get("jobname")) || !same(j, "education", a.get("xlid"))
					|| !same(j, "business", a.get("hyid")) || !same(j, "accommodation", a.get("zsid")))
				continue;
			if (!lower.isEmpty() && j.optInt("moneyhight", -1) < Integer.parseInt(lower))
				continue;
			if (!upper.isEmpty() && (j.optInt("moneylow", -1) < 0 || j.optInt("moneylow") > Integer.parseInt(upper)))
				continue;
			if (!start.isEmpty() && j.optString("startDate").compareTo(start) < 0
					|| !end.isEmpty() && j.optString("endDate").compareTo(end) > 0)
				continue;
			rows.add(withCompany(j));
		}
		int size = Integer.parseInt(a.get("pageSize")), from = (Integer.parseInt(a.get("page")) - 1) * size;
		return xml("1", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())), JOB);
	}

	/** 一个岗位（含单位名称与简介） */
	public String GetPostJobInfo(Map<String, String> a) throws JSONException {
		JSONObject j = d.find("qzygJobs", "id", a.get("id"));
		return j == null ? xml("0", new ArrayList<JSONObject>(), JOB) : xml("1", List.of(withCompany(j)), JOB);
	}

	/** 字典项，parent 不为空时只取其下级 */
	public String GetDic(Map<String, String> a) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : d.rows("qzygDics"))
			if (t.optString("dic").equals(a.get("dictionaryName")) && same(t, "parent", a.get("parent")))
				rows.add(t);
		return xml(rows.isEmpty() ? "0" : "1", rows, "id", "name");
	}

	/** 单位联系信息 */
	public String GetUnit(Map<String, String> a) {
		JSONObject c = d.find("qzygCompanies", "id", a.get("companyId"));
		return xml(c == null ? "0" : "1", c == null ? new ArrayList<JSONObject>() : List.of(c), "person", "phone",
				"fax", "email", "address");
	}

	private static boolean same(JSONObject o, String key, String value) {
		return value == null || value.isEmpty() || o.optString(key).equals(value);
	}

	private JSONObject withCompany(JSONObject j) throws JSONException {
		JSONObject c = d.find("qzygCompanies", "id", j.optString("companyid"));
		return new JSONObject(j.toString()).put("company", c.optString("name")).put("comdec", c.optString("dec"));
	}

	private static String xml(String code, List<JSONObject> rows, String... keys) {
		StringBuilder b = new StringBuilder("<Result><Code>").append(code).append("</Code>");
		for (JSONObject r : rows) {
			b.append("<Row>");
			for (String k : keys)
				b.append('<').append(k).append('>').append(r.optString(k).replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(k).append('>');
			b.append("</Row>");
		}
		return b.append("</Result>").toString();
	}
}
