/*
 * Supplies build details from the Android package manager and AppUtils: the package name, its
 * version name, and whether this is the pro version.
 */
package com.drabenex.apalabrados.repo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drabenex.tools.utils.AppUtils;
import com.drabenex.tools.utils.AppUtils_;

public class BuildParamsImpl implements BuildParams {

	public BuildParamsImpl(Context context) {
		this.context = context;
		appUtils = AppUtils_.getInstance_(context);
	}

	private Context context;

	private AppUtils appUtils;

	@Override
	public String getPackageName() {
		return context.getPackageName();
	}

	@Override
	public String getVersion() {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is reported as text rather than thrown, so callers such as HttpHelper
			// get a version string either way.
			return "NOT FOUND";
		}
	}

	@Override
	public boolean isPro() {
		return appUtils.isAppProVersion();
	}
}
