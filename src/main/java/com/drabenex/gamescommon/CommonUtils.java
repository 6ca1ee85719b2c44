/*
 * Shared helpers for the login and settings screens. getDensityType maps the device's screen dpi
 * to the nearest standard density bucket at or above it.
 */
package com.drabenex.gamescommon;

import android.content.Context;
import android.util.DisplayMetrics;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.tools.api.datasource.RequestLogger;
import com.drabenex.tools.utils.AppUtils;

/**
 * Helpers shared by the login and settings screens.
 */
public class CommonUtils {

    public enum DensityType {
        ldpi, mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi
    }

    protected CredentialsManager mCredentialsManager;
    protected RequestLogger mRequestLogger;
    protected AppUtils mAppUtils;
    protected Context mContext;

    /**
     * The screen density bucket of the device.
     */
    public static DensityType getDensityType(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bucket includes its upper bound: 160 dpi is mdpi, 161 is hdpi, 400 is xxhdpi, and
        // anything above 480 falls through to xxxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return DensityType.ldpi;
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return DensityType.mdpi;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return DensityType.hdpi;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return DensityType.xhdpi;
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return DensityType.xxhdpi;
        }
        return DensityType.xxxhdpi;
    }
}
