/*
 * Holds shared constants: the SharedPreferences file name, the keys that store login state, role
 * codes, a default network-error message and the encrypted DeWebCmd token that request helpers
 * append to each call. It also has helpers for reading JSON strings and stripping quotes. Of the
 * dialog helpers, two forward to ShowModelJytjActivity and the third builds its own two-button
 * dialog that reports the choice to a Handler.
 */
package cn.brirador.cqpsp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import org.json.JSONObject;

import cn.brirador.cqpsp.actions.ShowModelJytjActivity;

/**
 * 全局标志（SharedPreferences文件名与键、角色代码、接口口令）及公用对话框
 */
public class ShowFlagHelper {

	/** SharedPreferences文件名 */
	public static final String SHARED_FILE_NAME = "cqpsp_dyjy_shared";
	/** webservice地址 */
	public static final String SHARED_WEBSERVICE_URL_STRING = "SHARED_WEBSERVICE_URL_STRING";
	/** 网络请求出错时的返回值 */
	public static final String FLAG_DEFAULT_ERROR_REQUEST_RETURN = "网络请求失败，请检查网络连接！";
	/** 接口口令（DeWebCmd） */
	public static final String FLAG_LOGIN_KEY_DES = DesLockHelper.encryptString("hywWebCmd");

	/** 是否已退出登录 */
	public static final String FLAG_LOGIN_IS_LOGIN_OUT_TAG = "FLAG_LOGIN_IS_LOGIN_OUT_TAG";
	/** 登录角色 */
	public static final String FLAG_LOGIN_USER_ROLE_TAG = "FLAG_LOGIN_USER_ROLE_TAG";
	/**
	 * Keys under which ShowLoginHelpor.doLoginResult stores the logged-in user's id, name and
	 * account, the organisation id and name, and the ZD id and name.
	 */
	public static final String FLAG_LOGIN_USER_ID = "FLAG_LOGIN_USER_ID";
	public static final String FLAG_LOGIN_USER_NAME = "FLAG_LOGIN_USER_NAME";
	public static final String FLAG_LOGIN_USER_ACCOUNT = "FLAG_LOGIN_USER_ACCOUNT";
	public static final String FLAG_LOGIN_ORG_ID = "FLAG_LOGIN_ORG_ID";
	public static final String FLAG_LOGIN_ORG_NAME = "FLAG_LOGIN_ORG_NAME";
	public static final String FLAG_LOGIN_ZD_ID = "FLAG_LOGIN_ZD_ID";
	public static final String FLAG_LOGIN_ZD_NAME = "FLAG_LOGIN_ZD_NAME";
	/** 切换账号次数 */
	public static final String FLAG_LOGIN_TIME = "FLAG_LOGIN_TIME";
	/** 获取短信密码次数 */
	public static final String FLAG_LOGIN_GET_PASSWORD_TIME = "FLAG_LOGIN_GET_PASSWORD_TIME";

	/** 角色：党员 */
	public static final int FLAG_LOGIN_ROLE_PM = 0;
	/** 角色：站点管理员 */
	public static final int FLAG_LOGIN_ROLE_NORMAL = 1;
	/** 角色：单位管理员 */
	public static final int FLAG_LOGIN_ROLE_MANAGER = 2;
	/** 角色：未登录 */
	public static final int FLAG_LOGIN_ROLE_UN = -1;

	/**
	 * 取json中的字符串，没有或为null时返回""
	 */
	public static String getJsonObjectStr(JSONObject object, String key) {
		// isNull is true both for a missing key and for JSON null, so either case returns ""
		// rather than the text "null".
		return object.isNull(key) ? "" : object.optString(key, "");
	}

	/**
	 * 去掉返回信息中的引号和转义符
	 */
	public static String getObjectEscape(String str) {
		// Removes every backslash and double quote anywhere in the string, not only at the ends,
		// then trims; "\"ok\" " becomes ok.
		return str == null ? "" : str.replace("\\", "").replace("\"", "").trim();
	}

	public static void doColsedDialog(Context context, String title, String message, final Handler handler) {
		ShowModelJytjActivity.doColsedDialog(context, title, message, handler);
	}

	public static void doSureDialog(Context context, String title, String message, final Handler handler) {
		ShowModelJytjActivity.doSureDialog(context, title, message, handler);
	}

	public static void doSureDialog(Context context, String title, String message, String posText, String negText,
			final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// -300 marks the positive button and -101 the negative one; no extra data is sent,
				// and closing the dialog any other way sends nothing.
				handler.sendEmptyMessage(-300);
				dialog.cancel();
			}
		});
		builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(-101);
				dialog.cancel();
			}
		});
		builder.create().show();
	}
}
