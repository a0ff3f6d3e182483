/*
 * Reads this app's installed versionName from the package manager.
 */
package cn.brirador.cqpsp.update;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 本地安装包信息
 */
public class MyPackageManager {

	/**
	 * 获取当前安装的版本名称（manifest中的versionName）
	 */
	public static String getLocalVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// The empty string makes isUpdateApp treat every part of the local version as 0.
			return "";
		}
	}
}
