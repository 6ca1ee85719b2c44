/*
 * Holds the app's version name and a pro flag, both read once by initialize from the package
 * manager; before that call the name is null and the flag false. Pro means the package name ends
 * in "pro".
 */
package com.drabenex.apalabrados;

import android.content.Context;
import android.content.pm.PackageManager;

@Deprecated
public final class Version {
	private static String _name;
	private static boolean _isPro = false;

	public static void initialize(Context context) {
		try {
			_name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			_name = "";
		}
		_isPro = context.getPackageName().endsWith("pro");
	}

	public static boolean isPro() {
		return _isPro;
	}

	public static String getName() {
		return _name;
	}
}
