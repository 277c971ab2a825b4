/*
 * Checks for installed packages against a snapshot of names, and launches the system installer for
 * the DAEMON_PACKAGE archive when external storage holds it. Initpackag fills the snapshot that
 * detectApk searches, so it must run first and again after any install, and onDestroy empties it.
 */
package com.jaltania.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 守护程序的检测与安装：未安装时从SD卡根目录的 包名.apk 安装
 */
public class ApkInstallation {
	private static final String DAEMON_PACKAGE = "com.service.mclientdaemon";
	private Context context;
	private List<String> packageNames = new ArrayList<String>();

	public ApkInstallation(Context context) {
		this.context = context;
	}

	/**
	 * 读取已安装的应用
	 */
	public void Initpackag() {
		// Clearing first keeps repeated calls from piling up duplicate names.
		packageNames.clear();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			packageNames.add(info.packageName);
		}
	}

	/**
	 * Answers only from the last snapshot, so before any Initpackag call every name gives false.
	 */
	public boolean detectApk(String packageName) {
		return packageNames.contains(packageName);
	}

	/**
	 * SD卡已挂载且安装包存在时启动系统安装
	 */
	public boolean isSdCardInstallation() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		// The file checked is the external storage root plus com.service.mclientdaemon.apk.
		File apk = new File(Environment.getExternalStorageDirectory(), DAEMON_PACKAGE + ".apk");
		if (!apk.exists()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Starting an activity from a context that is not an Activity, such as a service, requires
		// a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// True means only that the installer was launched, not that the install finished.
		return true;
	}

	public void onDestroy() {
		packageNames.clear();
	}
}
