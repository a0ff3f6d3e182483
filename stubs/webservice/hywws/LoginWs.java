// Part of the stand-in for the .NET hywWebService.asmx server: login, SMS password and password change (users in data/org.json, key pairs in data/login.json).
package hywws;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：表 users（org.json；role 0 党员用身份证号登录，1 站点/2 单位管理员用11位账号登录）、
 * loginKeys（loginKey、applyKey、user，其它应用带入的管理员密钥）、smsCodes（account、phone、code，发出的短信密码）。
 * 参数均加密（role 除外），应答加密：成功为一项的数组，失败为 -1:原因。
 */
public class LoginWs {
	private final WsData d;
	private final Random random = new Random();

	public LoginWs(WsData d) {
		this.d = d;
	}

	/** 登录用户信息（数组中一项），加密 */
	private String out(JSONObject u) {
		JSONObject unit = d.find("units", "id", u.optString("unit")), site = d.find("sites", "siteid", u.optString("site"));
		String orgName = u.optInt("role") == 0 ? u.optString("zb") : unit == null ? "" : unit.optString("name");
		return d.enc(new JSONArray().put(WsData.obj("UserId", u.optString("id"), "UserName", u.optString("name"), "Role",
				u.optInt("role"), "OrgId", u.optString("unit"), "OrgName", orgName, "ZdId", u.optString("site"), "ZdName",
				site == null ? "" : site.optString("siteName").replaceAll("站点$", ""), "Account", u.optString("account")))
				.toString());
	}

	/** 按账号查找党员（isPm）或管理员 */
	private JSONObject user(String account, boolean isPm) {
		for (JSONObject u : d.rows("users"))
			if (u.optString("account").equalsIgnoreCase(account) && (u.optInt("role") == 0) == isPm)
				return u;
		return null;
	}

	private String login(JSONObject u, String pwd, String noUser) {
		if (u == null)
			return d.enc("-1:" + noUser);
		if (!u.optString("pwd").equals(pwd))
			return d.enc("-1:密码不正确，请重新输入！");
		return out(u);
	}

	public String ManagerLogin(Map<String, String> a) {
		return login(user(d.dec(a.get("account")), false), d.dec(a.get("pwd")), "该管理员账号不存在！");
	}

	public String PmLogin(Map<String, String> a) {
		return login(user(d.dec(a.get("idcard")), true), d.dec(a.get("pwd")), "该身份证号对应的党员不存在！");
	}

	/** 没有该党员或手机号不是其绑定的手机号时的加密应答，否则 null */
	private String wrongPhone(JSONObject u, String phone) {
		if (u == null)
			return d.enc("-1:该身份证号对应的党员不存在！");
		return u.optString("phone").equals(phone) ? null : d.enc("-1:该手机号不是该党员绑定的手机号！");
	}

	/** 向党员绑定的手机发短信密码（6位数字，记入 smsCodes），返回已发送（"1"），密码只在短信里 */
	public String PmRandomPwd(Map<String, String> a) {
		String account = d.dec(a.get("idcard")), phone = d.dec(a.get("phone"));
		JSONObject u = user(account, true);
		String wrong = wrongPhone(u, phone);
		if (wrong != null)
			return wrong;
		String code = String.format("%06d", random.nextInt(1000000));
		d.add("smsCodes", WsData.obj("account", u.optString("account"), "phone", phone, "code", code, "time", WsData.now()));
		return d.enc("1");
	}

	/** 党员用身份证号和手机收到的短信密码登录，密码与发出的核对，用后作废 */
	public String PmPhoneLogin(Map<String, String> a) {
		String account = d.dec(a.get("idcard")), yzm = d.dec(a.get("yzm"));
		JSONObject u = user(account, true);
		if (u == null)
			return d.enc("-1:该身份证号对应的党员不存在！");
		boolean sent = false;
		for (JSONObject s : d.rows("smsCodes"))
			if (s.optString("account").equals(u.optString("account"))) {
				if (s.optString("code").equals(yzm)) {
					d.remove("smsCodes", s);
					return out(u);
				}
				sent = true;
			}
		return d.enc(sent ? "-1:输入的短信获取的账号密码不正确，请输入手机收到的短信中该账号密码！" : "-1:请先获取短信密码！");
	}

	/** 其它应用带入党员编号登录 */
	public String PmIdLogin(Map<String, String> a) {
		JSONObject u = d.find("users", "id", d.dec(a.get("pmid")));
		return u == null || u.optInt("role") != 0 ? d.enc("-1:该党员不存在！") : out(u);
	}

	/** 其它应用带入管理员的登录密钥与应用密钥登录 */
	public String ManagerKeyLogin(Map<String, String> a) {
		String loginKey = d.dec(a.get("loginKey")), applyKey = d.dec(a.get("applyKey"));
		for (JSONObject k : d.rows("loginKeys"))
			if (k.optString("loginKey").equals(loginKey) && k.optString("applyKey").equals(applyKey)) {
				JSONObject u = d.find("users", "id", k.optString("user"));
				return u == null ? d.enc("-1:该管理员不存在！") : out(u);
			}
		return d.enc("-1:登录密钥无效！");
	}

	/** 修改用户（userId 加密，role 为登录角色）的密码，加密返回 1 或 -1:原因 */
	public String UpPassword(Map<String, String> a) throws JSONException {
		JSONObject u = d.find("users", "id", d.dec(a.get("userId")));
		if (u == null || !String.valueOf(u.optInt("role")).equals(a.get("role")))
			return d.enc("-1:用户不存在，请先登录！");
		if (!u.optString("pwd").equals(d.dec(a.get("oldPwd"))))
			return d.enc("-1:原密码不正确！");
		u.put("pwd", d.dec(a.get("newPwd")));
		return d.enc("1");
	}
}
