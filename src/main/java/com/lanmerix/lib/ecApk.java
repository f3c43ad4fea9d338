/*
 * Looks up the app's own PackageInfo once, at construction. If the lookup fails, the field stays
 * null and the getters return 0 and an empty string.
 */
package com.lanmerix.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed package; 0 and "" when the package cannot be read.
 */
public class ecApk {
	private PackageInfo mPackageInfo;

	public ecApk(Context context) {
		try {
			mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public int getVersionCode() {
		return mPackageInfo == null ? 0 : mPackageInfo.versionCode;
	}

	public String getVersionName() {
		return mPackageInfo == null ? "" : mPackageInfo.versionName;
	}
}
