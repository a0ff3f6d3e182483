/*
 * Asks the PackageManager whether a given other app is installed. Both public checks delegate to
 * doCheckInstalled, which returns true when the package is found and otherwise shows a short toast
 * with the given notice and returns false.
 */
package cn.brirador.cqpsp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * 检查要打开的其他应用是否已安装，未安装时提示用户
 */
public class ShowApplyCheckHelpor {

	/**
	 * 群工平台（cn.brirador.smns）是否已安装
	 */
	public boolean doChecQgXtCheck(Context context) {
		return doCheckInstalled(context, "cn.brirador.smns", "未安装群工平台，请先安装！");
	}

	/**
	 * 直播互动（com.v2）是否已安装
	 */
	public boolean doCheckV2ExitCheck(Context context) {
		return doCheckInstalled(context, "com.v2", "未安装直播互动应用，请先安装！");
	}

	private boolean doCheckInstalled(Context context, String packageName, String notice) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(context, notice, Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
