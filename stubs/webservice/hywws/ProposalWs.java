// Part of the stand-in for the .NET hywWebService.asmx server: feedback proposals (data/proposal.json).
package hywws;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：表 proposals（pId、areaid、title、content、pmid、pmName、addTime）。应答均加密。
 */
public class ProposalWs {
	private final WsData d;

	public ProposalWs(WsData d) {
		this.d = d;
	}

	/** title、content、pmName 加密传入 */
	public String AddProposal(Map<String, String> a) {
		d.add("proposals", WsData.obj("pId", d.nextId("proposals", "pId"), "areaid", a.get("areaid"), "title",
				d.dec(a.get("title")), "content", d.dec(a.get("content")), "pmid", a.get("pmid"), "pmName",
				d.dec(a.get("pmName")), "addTime", WsData.now()));
		return d.enc("1");
	}

	/** 区域的反馈，新的在前，分页；row 为反馈编号 */
	public String ProposalLsit(Map<String, String> a) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : WsData.newest(d.rows("proposals"), "addTime"))
			if (p.optString("areaid").equals(a.get("areaid")))
				rows.add(WsData.obj("row", p.get("pId"), "title", p.get("title"), "pmName", p.get("pmName"), "addTime",
						p.get("addTime")));
		return d.enc(WsData.page(rows, a.get("PageSize"), a.get("PageIndex")).toString());
	}

	public String ProposalDetail(Map<String, String> a) throws JSONException {
		JSONObject p = d.find("proposals", "pId", a.get("pId"));
		if (p == null)
			return d.enc("-1:该反馈不存在");
		return d.enc(new JSONArray().put(WsData.obj("title", p.get("title"), "content", p.get("content"), "pmName",
				p.get("pmName"), "addTime", p.get("addTime"))).toString());
	}
}
