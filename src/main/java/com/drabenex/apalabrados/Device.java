package com.drabenex.apalabrados;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * This class wraps device API calls and other utility device functions.
 */
@Deprecated
public final class Device {

    /**
     * Stays null until initialize is called; every method reading it throws NullPointerException
     * before then.
     */
    private static Context _context = null;
    
    public static void initialize(android.content.Context context) {
        _context = context;
    }
    
    /**
     * Returns true if the current device is a tablet (large screen or bigger), false otherwise.
     */
    public static boolean isTablet() {
        int mask = Configuration.SCREENLAYOUT_SIZE_MASK;
        int screenLayout = _context.getResources().getConfiguration().screenLayout;        
        // Size bits above NORMAL mean LARGE or XLARGE, so both count as tablets.
        boolean isTablet = (screenLayout & mask) > Configuration.SCREENLAYOUT_SIZE_NORMAL;
        
        return isTablet;
    }
    
    /**
     * Return true if the Android SDK of the current device is Froyo or superior (8 or more).
     */
    public static boolean isFroyoOrSuperior() {
        return android.os.Build.VERSION.SDK_INT >= 8;
    }
    
    /**
     * Returns the Android OS Version number of the current device.
     */
	public static String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
    /**
     * Returns the model name of the current device.
     */
	public static String getDeviceName() {
		return android.os.Build.MODEL;
	}

	/* 
	 * Returns available memory of the device in megabytes.
	 */
	public static long getAvailableMemory() {
		MemoryInfo mi = new MemoryInfo();
		
		ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// 1048576 is 1024 * 1024; integer division floors, so 1,572,864 bytes gives 1 MB.
		long availableMegs = mi.availMem / 1048576L;

		return availableMegs;
	}
	
	/**
	 * Returns true if the current device is LDPI
	 */
	public static boolean isLDPI(){
		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		return metrics.densityDpi == DisplayMetrics.DENSITY_LOW;
	}
	
	/**
	 * Returns true if the current device is MDPI
	 */
	public static boolean isMDPI(){
		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		return metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM;
	}
	
	public static int getDPIType() {
		DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
		// Returns the raw dpi value, e.g. 160 for medium density, not a density bucket constant.
		return metrics.densityDpi;
	}
	
	public static int dipsToPixels(float dips) {
		// Rounds to the nearest pixel; 10 dips at density 1.5 gives 15 pixels.
		int pixels = Math.round(TypedValue.applyDimension(
		        TypedValue.COMPLEX_UNIT_DIP, 
		        dips, 
		        _context.getResources().getDisplayMetrics()));
		return pixels;
	}
	
	public static int getDisplayHeight() {
		int height = _context.getResources().getDisplayMetrics().heightPixels;
		return height;
	}
}
