/*
 * Compares a bundled APK asset with an installed package and can launch the system installer for
 * it. The constructor copies the asset to temp.apk in the cache directory, reads the archive's
 * version, then scans the installed packages for the target package's version; isUpToDate compares
 * the two numbers. install does its own copy, makes the file world-readable with chmod 644 and
 * starts a view intent on its file URI.
 */
package com.app.partner.wallet.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ApkUpdater {
	/**
	 * Both versions start at -1, so isUpToDate is true when neither is found and false when the
	 * APK has a version but the package is not installed.
	 */
	private int apkVersion = -1;
	private int installedVersion = -1;
	private String apkPath;
	private Context context;

	public ApkUpdater(Context context) {
		this.context = context;
		apkPath = context.getCacheDir().getAbsolutePath() + "/temp.apk";
		PackageInfo packageInfo = getApkArchiveInfo(context);

		if (packageInfo != null) {
			// Versions become integers by deleting the dots, e.g. "1.2.0" becomes 120; parseInt
			// throws on anything other than digits and dots.
			apkVersion = Integer.parseInt(packageInfo.versionName.replaceAll("\\.", ""));
		}

		loadInstalledVersion();
	}
	
	public static void install(Context context) {
		// 将assets文件夹下的SinaWqbSdk.apk复制到cache目录下的temp.apk
				String apkPath = context.getCacheDir().getAbsolutePath() + "/temp.apk";
				// Nothing is launched when the copy fails.
				if (copyAsset(context, "SinaWqbSdk.apk", apkPath)) {
					// 设置复制的apk的文件权限
					chmod("644", apkPath);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// chmod 644 lets the installer, which runs as another app, read the cache file
					// that this file URI points to.
					intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
	}
	
	/**
	 * 修改文件的权限,例如"777"等
	 * @param permission 权限参数
	 * @param path 需要修改的文件的路径
	 */
	private static void chmod(String permission, String path) {
		try {
			Runtime runtime = Runtime.getRuntime();
			// The chmod process is started but not waited on; only an IOException from launching
			// it is caught.
			runtime.exec(new String[] { "chmod", permission, path });
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 复制assets中的文件到指定路径
	 * 
	 * @param context
	 * @param oldPath assets中的文件名
	 * @param newPath 目标文件路径
	 * @return 复制成功返回true
	 */
	private static boolean copyAsset(Context context, String oldPath, String newPath) {
		try {
			// 获取assets资源管理器
			AssetManager assetManager = context.getAssets();
			// 通过管理器打开文件并读取
			InputStream in = assetManager.open(oldPath);
			File file = new File(newPath);
			// If temp.apk already exists, createNewFile leaves it alone and FileOutputStream then
			// truncates and overwrites it.
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			// 将读取的输入流写入到输出流
			while ((len = in.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, len);
			}
			// 关闭数据流
			fileOutputStream.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private PackageInfo getApkArchiveInfo(Context context) {
		// The copy result is not checked; getPackageArchiveInfo returns null for a file it cannot
		// parse, which leaves apkVersion at -1.
		copyAsset(context, "SinaWqbSdk.apk", apkPath);
		PackageManager packageManager = context.getPackageManager();
		return packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
	}
	
	private void loadInstalledVersion() {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> infos = manager.getInstalledPackages(0);
		for (int i = 0; i < infos.size(); ++i) {
			if (infos.get(i).packageName.equalsIgnoreCase("com.valnolor.wqb")) {
				// The regex drops everything from the first character that is neither a digit nor
				// a dot, then removes the dots, e.g. "2.1.3-beta" becomes 213.
				installedVersion = Integer.parseInt(infos.get(i).versionName.replaceAll("[^\\d.].*|\\.", ""));
				// The scan stops at the first name that matches case-insensitively.
				break;
			}
		}
	}
	
	public boolean isUpToDate() {
		return apkVersion <= installedVersion;
	}
}
