// Part of the stand-in for the .NET hywWebService.asmx server: app versions (data/version.json).
package hywws;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本：表 versions（version、TimePK、Rarmik、VerUrl、isHowPM）与 downloads（type、url）
 */
public class VersionWs {
	private final WsData d;

	public VersionWs(WsData d) {
		this.d = d;
	}

	/** 全部版本，新的在前，VerUrl 为完整地址 */
	private JSONArray versions() throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject v : WsData.newest(d.rows("versions"), "TimePK"))
			a.put(new JSONObject(v.toString()).put("VerUrl", d.url(v.optString("VerUrl"))));
		return a;
	}

	/** 最新版本（数组中一项），加密 */
	public String NewApk(Map<String, String> a) throws JSONException {
		JSONArray all = versions();
		return d.enc(all.length() == 0 ? "[]" : new JSONArray().put(all.get(0)).toString());
	}

	/** 版本历史，加密；各单位（orgid）的相同 */
	public String GradeApkList(Map<String, String> a) throws JSONException {
		return d.enc(versions().toString());
	}

	/** 某类型的下载地址，加密 */
	public String VideoState(Map<String, String> a) {
		JSONObject o = d.find("downloads", "type", a.get("type"));
		return d.enc(o == null ? "-1:没有该类型的下载地址" : d.url(o.optString("url")));
	}
}
