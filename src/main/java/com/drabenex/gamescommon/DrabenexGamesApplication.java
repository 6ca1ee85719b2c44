package com.drabenex.gamescommon;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.FragmentActivity;

import com.drabenex.gamescommon.datasource.ChatDataSource;
import com.drabenex.gamescommon.datasource.CommonDataSource;
import com.drabenex.gamescommon.login.datasource.CredentialsManager;
import com.drabenex.gamescommon.login.datasource.LoginDataSource;
import com.drabenex.tools.IApplicationDevice;
import com.drabenex.tools.IApplicationMarket;
import com.drabenex.tools.R;
import com.drabenex.tools.errormapper.ErrorMapper;
import com.drabenex.tools.social.facebook.FacebookManager;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;
import com.drabenex.tools.taskv2.IApplicationAuthAsyncTaskListener;
import com.drabenex.tools.utils.AppUtils;

/**
 * Base Application of the games: holds the shared data sources (injected by the generated
 * subclass), and tells the common code about the build's store, device, version, settings file
 * and Facebook app.
 */
public abstract class DrabenexGamesApplication extends Application implements DrabenexGamesPreferences.IApplicationSettings,
        IApplicationMarket, IApplicationDevice, AppUtils.IApplicationVersion, FacebookManager.IApplicationFBManager,
        IApplicationAuthAsyncTaskListener {

    protected ErrorMapper mErrorMapper;
    protected LoginDataSource mLoginDataSource;
    protected CredentialsManager mCredentialsManager;
    protected CommonDataSource mCommonDataSource;
    protected ChatDataSource mChatDataSource;

    @Override
    public void onCreate() {
        super.onCreate();
        StaticConfiguration.init((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * Leaves the current session and shows the login.
     */
    public abstract void goToLogin(Activity activity);

    /**
     * The store this build is for: "market_google", "market_amazon" or "market_samsung".
     */
    @Override
    public abstract String getMarket();

    /**
     * The kind of device this build is for, e.g. "ANDROID".
     */
    public abstract String getDevice();

    @Override
    public abstract boolean isProVersion();

    @Override
    public String getDeviceType() {
        return getDevice();
    }

    /**
     * The start of a store link; the package name completes it.
     */
    public String getMarketPrefix() {
        String market = getMarket();
        if ("market_amazon".equals(market)) {
            return "amzn://apps/android?p=";
        } else if ("market_samsung".equals(market)) {
            return "samsungapps://ProductDetail/";
        }
        return "market://details?id=";
    }

    @Override
    public String getMarketURL() {
        return getMarketPrefix() + getPackageName();
    }

    /**
     * The pro version is published as the same package with ".pro" in place of ".lite".
     */
    @Override
    public String getPROMarketURL() {
        String pkg = getPackageName();
        if (pkg.endsWith(".lite")) {
            pkg = pkg.substring(0, pkg.length() - ".lite".length());
        }
        if (!pkg.endsWith(".pro")) {
            pkg = pkg + ".pro";
        }
        return getMarketPrefix() + pkg;
    }

    @Override
    public String getFBAppID() {
        return getString(R.string.facebook_app_id);
    }

    @Override
    public void onAuthenticationDialogShow(FragmentActivity activity) {
    }

    /**
     * The session could not be renewed: the user signs in again.
     */
    @Override
    public void onAuthenticationDialogAccept(FragmentActivity activity) {
        goToLogin(activity);
    }
}
