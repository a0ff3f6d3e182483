/*
 * Sends login, SMS-password and password-change requests to the web service and reports the
 * outcome to a Handler. Account, password and key arguments are DES-encrypted before sending, and
 * replies are decrypted before use except in getLoginRandomStr. Every login variant goes through
 * doLoginResult: a reply that parses as a JSON array counts as success and its user details are
 * written to SharedPreferences, and anything else becomes a -1 message whose obj comes from
 * getErrorStr.
 */
package cn.brirador.cqpsp.utils;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要封装了用户登录、短信获取密码和修改密码的请求，登录成功后保存登录信息
 * */
public class ShowLoginHelpor implements Serializable {

	private static final long serialVersionUID = 1L;
	private static ShowLoginHelpor loginHelpor = null;
	private SharedPreferences shared;
	public WebServiceHelpor webServiceHelpor;

	/** 单例设计模式 */
	private ShowLoginHelpor(SharedPreferences shared) {
		this.shared = shared;
		webServiceHelpor = new WebServiceHelpor(shared);
	}

	/**
	 * 对类中变量进行初始化的方法（配置存储对象变化时重新初始化）
	 * */
	public static ShowLoginHelpor getInstalls(SharedPreferences shared) {
		// This is an identity check, so passing another SharedPreferences object, even for the
		// same file, builds a new helper and a new WebServiceHelpor.
		if (null == loginHelpor || loginHelpor.shared != shared) {
			loginHelpor = new ShowLoginHelpor(shared);
		}
		return loginHelpor;
	}

	/**
	 * 管理员通过11位账号和密码登录，成功发送-30，失败发送-1（arg1为-3）
	 * */
	public void doLoginByManager(Handler handler, String account, String password) {
		String[] arrays = new String[] { "account", DesLockHelper.encryptString(account), "pwd",
				DesLockHelper.encryptString(password), "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		doLoginResult(handler, "ManagerLogin", arrays, -30, -3);
	}

	/**
	 * 党员通过身份证号登录：isFromUnRemember为false时用密码登录（成功-30，失败-1、arg1为-3），
	 * 为true时用手机收到的短信密码登录，由服务端核对（成功-20，失败-1、arg1为-1）
	 * */
	public void doLoginPMByEnter(Handler handler, String account, String passwordOrYzm,
			boolean isFromUnRemember) {
		if (isFromUnRemember) {
			String[] arrays = new String[] { "idcard", DesLockHelper.encryptString(account), "yzm",
					DesLockHelper.encryptString(passwordOrYzm), "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
			doLoginResult(handler, "PmPhoneLogin", arrays, -20, -1);
		} else {
			String[] arrays = new String[] { "idcard", DesLockHelper.encryptString(account), "pwd",
					DesLockHelper.encryptString(passwordOrYzm), "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
			doLoginResult(handler, "PmLogin", arrays, -30, -3);
		}
	}

	/**
	 * 从其它应用进入时通过党员编码登录，成功发送-30，失败发送-1
	 * */
	public void doLoginPMByOtherEnter(Handler handler, String pmid) {
		String[] arrays = new String[] { "pmid", DesLockHelper.encryptString(pmid), "DeWebCmd",
				ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		// Failure messages from this path carry arg1 0, unlike the -3 or -1 of the interactive
		// logins.
		doLoginResult(handler, "PmIdLogin", arrays, -30, 0);
	}

	/**
	 * 从其它应用进入时管理员通过登录密钥和应用密钥登录，成功发送-30，失败发送-1
	 * */
	public void doLoginManagerByOtherEnter(Handler handler, String loginKey, String loginApplyKey) {
		String[] arrays = new String[] { "loginKey", DesLockHelper.encryptString(loginKey), "applyKey",
				DesLockHelper.encryptString(loginApplyKey), "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		doLoginResult(handler, "ManagerKeyLogin", arrays, -30, 0);
	}

	/**
	 * 党员通过身份证号和绑定的手机号获取短信密码，返回加密的结果（已发送为"1"，或"-1:原因"）
	 * */
	public String getLoginRandomStr(String account, String phone) {
		String[] arrays = new String[] { "idcard", DesLockHelper.encryptString(account), "phone",
				DesLockHelper.encryptString(phone), "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		return webServiceHelpor.getwebservice("PmRandomPwd", arrays).toString();
	}

	/**
	 * 修改当前登录用户的密码，成功发送0，失败发送-1（obj为原因）
	 * */
	public void doUpdatePassword(Handler handler, String oldPassword, String newPassword) {
		// The user id and role are the values doLoginResult saved. Before any login the id is ""
		// (and encrypts to "") and the role is -1, and the role is always sent unencrypted.
		String[] arrays = new String[] { "userId",
				DesLockHelper.encryptString(shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ID, "")), "role",
				shared.getInt(ShowFlagHelper.FLAG_LOGIN_USER_ROLE_TAG, ShowFlagHelper.FLAG_LOGIN_ROLE_UN) + "",
				"oldPwd", DesLockHelper.encryptString(oldPassword), "newPwd",
				DesLockHelper.encryptString(newPassword), "DeWebCmd", ShowFlagHelper.FLAG_LOGIN_KEY_DES };
		String resultStr = DesLockHelper.decryptString(webServiceHelpor.getwebservice("UpPassword", arrays)
				.toString());
		if ("1".equals(resultStr)) {
			handler.sendEmptyMessage(0);
		} else {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = getErrorStr(resultStr);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 处理登录返回结果：成功时保存登录信息（账号变化时切换次数加1）并发送okWhat，失败时发送-1
	 * */
	private void doLoginResult(Handler handler, String methodName, String[] arrays, int okWhat, int errorArg1) {
		// Any reply that does not decrypt to a JSON array, including "" from a failed decryption,
		// ends in the JSONException branch.
		String resultStr = DesLockHelper.decryptString(webServiceHelpor.getwebservice(methodName, arrays)
				.toString());
		try {
			JSONObject object = new JSONArray(resultStr).getJSONObject(0);
			// Only the first array element is read. Account, Role and UserId are required, so a
			// missing one fails the whole login, while the other fields fall back to "".
			String account = object.getString("Account");
			String oldAccount = shared.getString(ShowFlagHelper.FLAG_LOGIN_USER_ACCOUNT, "");
			SharedPreferences.Editor editor = shared.edit();
			// The switch counter grows only when a different account replaces one already stored;
			// the first login and repeat logins to the same account leave it unchanged.
			if (StringUtils.notEmpty(oldAccount) && !oldAccount.equals(account)) {
				editor.putInt(ShowFlagHelper.FLAG_LOGIN_TIME, shared.getInt(ShowFlagHelper.FLAG_LOGIN_TIME, 0) + 1);
			}
			editor.putBoolean(ShowFlagHelper.FLAG_LOGIN_IS_LOGIN_OUT_TAG, false);
			editor.putInt(ShowFlagHelper.FLAG_LOGIN_USER_ROLE_TAG, object.getInt("Role"));
			editor.putString(ShowFlagHelper.FLAG_LOGIN_USER_ID, object.getString("UserId"));
			editor.putString(ShowFlagHelper.FLAG_LOGIN_USER_NAME, ShowFlagHelper.getJsonObjectStr(object, "UserName"));
			editor.putString(ShowFlagHelper.FLAG_LOGIN_ORG_ID, ShowFlagHelper.getJsonObjectStr(object, "OrgId"));
			editor.putString(ShowFlagHelper.FLAG_LOGIN_ORG_NAME, ShowFlagHelper.getJsonObjectStr(object, "OrgName"));
			editor.putString(ShowFlagHelper.FLAG_LOGIN_ZD_ID, ShowFlagHelper.getJsonObjectStr(object, "ZdId"));
			editor.putString(ShowFlagHelper.FLAG_LOGIN_ZD_NAME, ShowFlagHelper.getJsonObjectStr(object, "ZdName"));
			editor.putString(ShowFlagHelper.FLAG_LOGIN_USER_ACCOUNT, account);
			// commit writes synchronously before the handler is notified, so the receiver can read
			// the new values at once.
			editor.commit();
			handler.sendEmptyMessage(okWhat);
		} catch (JSONException e) {
			Message msg = new Message();
			msg.what = -1;
			msg.arg1 = errorArg1;
			msg.obj = getErrorStr(resultStr);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 取服务返回的失败原因（"-1:原因"），没有时为网络请求失败
	 * */
	private String getErrorStr(String resultStr) {
		// The first "-1:" marker anywhere in the reply is used; a reply of -1:"wrong" yields
		// wrong, and a reply without the marker, including "", yields the network-failure text.
		if (resultStr.contains("-1:")) {
			return ShowFlagHelper.getObjectEscape(resultStr.substring(resultStr.indexOf("-1:") + 3));
		}
		return ShowFlagHelper.FLAG_DEFAULT_ERROR_REQUEST_RETURN;
	}
}
