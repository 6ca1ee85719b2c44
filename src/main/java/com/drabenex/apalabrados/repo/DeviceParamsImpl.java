/*
 * Reports device facts to callers such as HttpHelper: the tablet check, the app language from a
 * string resource, the SDK level, the maker, the model and a Wi-Fi check.
 */
package com.drabenex.apalabrados.repo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.utils.Utils;

public class DeviceParamsImpl implements DeviceParams {

	public DeviceParamsImpl(Context context) {
		this.context = context;
	}

	private Context context;

	@Override
	public boolean isTablet() {
		return Utils.isTablet(context);
	}

	@Override
	public String getAppLang() {
		// Resolved through the current resources, so the value follows whichever localized
		// resource set is active.
		return context.getResources().getString(R.string.lang_iso);
	}

	@Override
	public int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	@Override
	public String getModel() {
		return Build.MODEL;
	}

	@Override
	public boolean isWifiOn() {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobileNetwork = mobile != null ? mobile.getState() : null;

		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifiNetwork = wifi.getState();

		// Returns true only when mobile data is neither connected nor connecting and Wi-Fi is
		// connected or connecting. With both connected, the result is false. A device with no
		// mobile network info counts as not on mobile.
		if (mobileNetwork != NetworkInfo.State.CONNECTED && mobileNetwork != NetworkInfo.State.CONNECTING) {
			if (wifiNetwork == NetworkInfo.State.CONNECTED || wifiNetwork == NetworkInfo.State.CONNECTING) {
				return true;
			}
		}
		return false;
	}
}
