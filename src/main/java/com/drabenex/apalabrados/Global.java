/*
 * Keeps a process-wide context and, on the first initialize call, passes that same context to
 * User, Device, UsageLogger and Media. Later calls do nothing, so the first context passed is the
 * one kept.
 */
package com.drabenex.apalabrados;

import android.content.Context;

import com.drabenex.utils.Logger;

@Deprecated
public final class Global {	
    private static final String TAG = "Global";
    public static final String NAMESPACE = "com.drabenex.apalabrados";
    public static final String AUTH_PERMISSION_ACTION = NAMESPACE + ".AUTH_PERMISSION";
    public static final boolean DEBUG = com.drabenex.apalabrados.lite.BuildConfig.DEBUG;
    
    private static Global _instance = null;
    private static Context _context = null;

    /**
     * The context is stored only here, so it is set only when the single instance is created.
     */
    private Global(Context context) {
        _context = context;
    }

    public static void initialize(Context context) {
        if (_instance == null) {
            Logger.d(TAG, "Global.initialize()");

            _instance = new Global(context);
            User.initialize(context);
            Device.initialize(context);
            UsageLogger.initialize(context);
            Media.initialize(context);
        }
    }
    
    /**
     * Returns the global application context.
     */
    public static Context getContext() {
        return _context;
    }

    public static void log(String tag, String message) {
        Logger.d(tag, message);
    }

    /**
     * A string of the application's resources; initialize must have run.
     */
    public static String getString(int resId) {
        // Throws NullPointerException if initialize has not run, because _context is still null.
        return _context.getString(resId);
    }
}
