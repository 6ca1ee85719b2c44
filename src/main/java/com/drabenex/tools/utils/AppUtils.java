package com.drabenex.tools.utils;

import android.content.Context;

import com.drabenex.tools.IApplicationDevice;
import com.google.gson.Gson;

/**
 * Facts about the running application, read from its Application object.
 */
public class AppUtils {

    /**
     * An application that knows whether it is the pro version.
     */
    public interface IApplicationVersion {
        boolean isProVersion();
    }

    private static Gson sGson;

    protected Context mContext;

    public static synchronized Gson getGson() {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }

    /**
     * False unless the application implements IApplicationVersion and says it is pro.
     */
    public boolean isAppProVersion() {
        Context app = mContext.getApplicationContext();
        return app instanceof IApplicationVersion && ((IApplicationVersion) app).isProVersion();
    }

    /**
     * The application's device type; "ANDROID" when it does not implement IApplicationDevice.
     */
    public String getDeviceType() {
        Context app = mContext.getApplicationContext();
        if (app instanceof IApplicationDevice) {
            return ((IApplicationDevice) app).getDeviceType();
        }
        return "ANDROID";
    }
}
