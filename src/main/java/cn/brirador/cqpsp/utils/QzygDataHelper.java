/*
 * Builds job-search web-service requests and turns their XML replies into Result objects. Each
 * request method packs alternating parameter names and values, ending with the shared DeWebCmd
 * token, into a String array and returns the WebServiceHelpor reply as text. setShared must be
 * called first. Each parse method relies on parseRows to set the Result code and return one field
 * map per Row, then copies those fields onto Job, Type or Company objects.
 */
package cn.brirador.cqpsp.utils;

import android.content.SharedPreferences;

import cn.brirador.cqpsp.entry.Company;
import cn.brirador.cqpsp.entry.Job;
import cn.brirador.cqpsp.entry.Result;
import cn.brirador.cqpsp.entry.Type;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 找工作（岗位、字典、单位）数据请求与解析。
 * 接口返回XML：&lt;Result&gt;&lt;Code&gt;1&lt;/Code&gt;&lt;Row&gt;&lt;字段&gt;值&lt;/字段&gt;…&lt;/Row&gt;…&lt;/Result&gt;，Code为"1"时成功
 */
public class QzygDataHelper {

	/**
	 * Shared by every request method and replaced on each setShared call; it stays null until the
	 * first call, so any earlier request throws NullPointerException.
	 */
	private static WebServiceHelpor webServiceHelpor;

	/**
	 * 设置接口地址所在的SharedPreferences（与其他数据请求相同的webservice地址）
	 */
	public static void setShared(SharedPreferences shared) {
		webServiceHelpor = new WebServiceHelpor(shared);
	}

	/**
	 * 按条件分页查询岗位
	 */
	public static String getPostJob(String jobname, String xlid, String wageupper, String wagelower, String zsid,
			String hyid, String startdate, String enddate, String pageSize, String page) {
		// Laid out as name, value pairs, with the DeWebCmd token from ShowFlagHelper as the last
		// pair, the same as in the other request methods.
		String[] arrays = new String[] { "jobname", jobname, "xlid", xlid, "wageupper", wageupper, "wagelower",
				wagelower, "zsid", zsid, "hyid", hyid, "startdate", startdate, "enddate", enddate, "pageSize",
				pageSize, "page", page, "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		return webServiceHelpor.getwebservice("GetPostJob", arrays).toString();
	}

	/**
	 * 岗位详情
	 */
	public static String getPostJob(String id) {
		String[] arrays = new String[] { "id", id, "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		return webServiceHelpor.getwebservice("GetPostJobInfo", arrays).toString();
	}

	/**
	 * 字典（dictionaryName为字典名，parent为上级代码，空时取全部）
	 */
	public static String getDic(String dictionaryName, String parent) {
		String[] arrays = new String[] { "dictionaryName", dictionaryName, "parent", parent, "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		return webServiceHelpor.getwebservice("GetDic", arrays).toString();
	}

	/**
	 * 单位联系信息
	 */
	public static String getUnit(String companyId) {
		String[] arrays = new String[] { "companyId", companyId, "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		return webServiceHelpor.getwebservice("GetUnit", arrays).toString();
	}

	/**
	 * 解析岗位，object为List&lt;Job&gt;
	 */
	public static Result parsePostJob(String xml) throws Exception {
		Result result = new Result();
		List<Job> list = new ArrayList<Job>();
		// parseRows sets the result code as a side effect, so the code is filled even when no Row
		// exists and the list stays empty.
		for (Map<String, String> row : parseRows(xml, result)) {
			Job job = new Job();
			job.setId(row.get("id"));
			job.setName(row.get("name"));
			job.setCompany(row.get("company"));
			job.setCompanyid(row.get("companyid"));
			job.setComdec(row.get("comdec"));
			job.setUpdate(row.get("update"));
			job.setStartDate(row.get("startDate"));
			job.setEndDate(row.get("endDate"));
			job.setMoneylow(row.get("moneylow"));
			job.setMoneyhight(row.get("moneyhight"));
			job.setExperience(row.get("experience"));
			job.setEducation(row.get("education"));
			job.setPersonCount(row.get("personCount"));
			job.setMan(row.get("man"));
			job.setWeman(row.get("weman"));
			job.setGzms(row.get("gzms"));
			job.setPhone(row.get("phone"));
			list.add(job);
		}
		result.setObject(list);
		return result;
	}

	/**
	 * 解析字典，object为List&lt;Type&gt;
	 */
	public static Result parseDicType(String xml) throws Exception {
		Result result = new Result();
		List<Type> list = new ArrayList<Type>();
		for (Map<String, String> row : parseRows(xml, result)) {
			Type type = new Type();
			type.setId(row.get("id"));
			type.setName(row.get("name"));
			list.add(type);
		}
		result.setObject(list);
		return result;
	}

	/**
	 * 解析单位，object为Company（无数据时为null）
	 */
	public static Result parseUnitInfo(String xml) throws Exception {
		Result result = new Result();
		// Each Row overwrites the object, so with several rows the last one wins; with no rows
		// setObject is never called.
		for (Map<String, String> row : parseRows(xml, result)) {
			Company company = new Company();
			company.setPerson(row.get("person"));
			company.setPhone(row.get("phone"));
			company.setFax(row.get("fax"));
			company.setEmail(row.get("email"));
			company.setAdress(row.get("address"));
			result.setObject(company);
		}
		return result;
	}

	/**
	 * 用PULL读出Code和每个Row的字段
	 */
	private static List<Map<String, String>> parseRows(String xml, Result result) throws Exception {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> row = null;
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		// Only start tags are handled; text and end events are skipped because nextText() itself
		// consumes each leaf element's text and end tag.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			// Tags other than Code that come before the first Row, including the root, are ignored
			// while row is null. Later tags go into the most recent Row, a repeated tag in one Row
			// keeps its last value, and a field with child elements makes nextText throw, which
			// reaches the caller.
			String key = parser.getName();
			if ("Code".equals(key)) {
				result.setCode(parser.nextText());
			} else if ("Row".equals(key)) {
				row = new HashMap<String, String>();
				rows.add(row);
			} else if (row != null) {
				row.put(key, parser.nextText());
			}
		}
		return rows;
	}
}
