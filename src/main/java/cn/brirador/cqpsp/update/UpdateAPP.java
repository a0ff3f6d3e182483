/*
 * Checks for, offers, downloads and installs an app update. isUpdateApp must run first and off the
 * main thread: it fetches the server Version through WebServiceHelpor and stores it in the version
 * field that every later step reads. updateOldApp then shows a dialog on the main thread, and
 * confirming starts doDownLoadApk, whose worker thread streams the file to apkFile and reports
 * progress, completion or failure to a main-looper handler. The handler updates the progress
 * dialog and then either installs through doInstallApk or shows doDownLoadFail.
 */
package cn.brirador.cqpsp.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.brirador.cqpsp.utils.ShowFlagHelper;
import cn.brirador.cqpsp.utils.WebServiceHelpor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新：检测服务器上的新版本，提示、下载更新包并安装
 */
public class UpdateAPP {
	private Context context;
	private Version version;
	private ProgressDialog progressDialog;
	private File apkFile;
	/**
	 * Set by updateOldApp from the server flag. It controls whether both dialogs can be cancelled,
	 * whether the failure button retries, and whether the activity finishes after the install
	 * starts.
	 */
	private boolean isEnforce;

	public UpdateAPP(Context context) {
		this.context = context;
	}

	/**
	 * 检测服务器上是否有比当前安装版本更新的版本（在子线程中调用）
	 * @param orgId 单位编码
	 * @throws NetException 不能从服务器获取版本信息时
	 */
	public boolean isUpdateApp(String orgId) throws NetException {
		version = new WebServiceHelpor(context.getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME, Context.MODE_PRIVATE))
				.getUpdateAppStation(orgId);
		// A null result is reported as NetException, so callers can tell a failed check apart from
		// "no update".
		if (version == null) {
			throw new NetException("获取服务器版本信息失败！");
		}
		// Versions are compared part by part after splitting on dots. "1.2.10" against "1.2.9"
		// compares 1=1 and 2=2, then 10>9, and returns true. "1.2" against "1.2.0" pads the
		// missing part with 0, finds all parts equal and returns false.
		String[] newCodes = version.getVersionCode().split("\\.");
		String[] oldCodes = MyPackageManager.getLocalVerCode(context).split("\\.");
		for (int i = 0; i < Math.max(newCodes.length, oldCodes.length); i++) {
			int newCode = getCodeNum(newCodes, i), oldCode = getCodeNum(oldCodes, i);
			if (newCode != oldCode) {
				// The first differing part decides, so a lower server version such as "1.1"
				// against "1.2" returns false.
				return newCode > oldCode;
			}
		}
		return false;
	}

	/** 版本号第i段的数字，没有时为0 */
	private int getCodeNum(String[] codes, int i) {
		// Non-digits are stripped and "0" is prefixed, so an empty part or an all-letter part like
		// "beta" parses as 0, and "2b" becomes "02", that is 2. A digit run too long for int
		// throws NumberFormatException.
		return i < codes.length ? Integer.parseInt("0" + codes[i].replaceAll("\\D", "")) : 0;
	}

	/**
	 * 显示新版本信息，确认后下载更新（强制更新时不能取消）（在主线程中调用）
	 */
	public void updateOldApp() {
		// Only the exact string "1" turns on enforced mode; null or any other value leaves the
		// update optional.
		isEnforce = "1".equals(version.getIsNeedEnforceUpdate());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本 V" + version.getVersionCode());
		// Each "$" in the details becomes a line break, so "Fix A$Fix B" shows on two lines; a
		// null details string throws here.
		builder.setMessage("发布日期: " + version.getPublishDate() + "\n" + version.getVersonDetails().replace("$", "\n"));
		// Enforced mode removes cancel-by-back and the negative button, so "立即更新" is the only way
		// to close the dialog.
		builder.setCancelable(!isEnforce);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doDownLoadApk();
			}
		});
		if (!isEnforce) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.create().show();
	}

	/**
	 * 下载更新包到应用的外部存储目录，显示下载进度
	 */
	private void doDownLoadApk() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载新版本，请等待...");
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// A fixed file name means each download overwrites the previous one.
		apkFile = new File(context.getExternalFilesDir(null), "cqpsp_update.apk");
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(version.getUrl()).openConnection();
					// Only the connect timeout is set, and reads use the connection's default
					// timeout.
					conn.setConnectTimeout(10000);
					// getContentLength returns -1 when the length is not sent. Progress messages
					// are then skipped, and the bar stays at 0 until the download completes.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[8192];
					long count = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						if (total > 0) {
							// The percent is computed in long before the cast, so large files do
							// not overflow int. For example, 4194304 bytes of 16777216 gives
							// 4194304*100/16777216 = 25.
							handler.sendMessage(handler.obtainMessage(1, (int) (count * 100 / total), 0));
						}
					}
					out.close();
					in.close();
					// Message 2 is sent only after both streams close, so the installer reads a
					// complete file.
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					// Any IOException ends as message -1, including an HTTP error status that
					// getInputStream raises.
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * 启动安装更新包，强制更新时关闭当前页面
	 */
	private void doInstallApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK allows the install screen to start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Only an Activity context can be finished; with any other context the current screen
		// stays open.
		if (isEnforce && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 下载失败提示，强制更新时只能重试
	 */
	private void doDownLoadFail() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("更新提示");
		builder.setMessage("下载新版本失败，请检查网络！");
		builder.setCancelable(!isEnforce);
		// In optional mode the button only closes the dialog; in enforced mode it restarts the
		// whole download into the same file.
		builder.setPositiveButton(isEnforce ? "重试" : "关闭", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (isEnforce) {
					doDownLoadApk();
				}
			}
		});
		builder.create().show();
	}

	/** 1 下载进度，2 下载完成，-1 下载失败 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		// Bound to the main looper, so dialog changes triggered by the download thread's messages
		// run on the UI thread.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.setProgress(msg.arg1);
			} else if (msg.what == 2) {
				progressDialog.dismiss();
				doInstallApk();
			} else if (msg.what == -1) {
				progressDialog.dismiss();
				doDownLoadFail();
			}
		}
	};
}
