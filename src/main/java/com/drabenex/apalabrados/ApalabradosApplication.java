package com.drabenex.apalabrados;

import com.drabenex.apalabrados.analytics.ApalabradosAnalyticsManager_;
import com.drabenex.apalabrados.datasource.ApalabradosDataSource;
import com.drabenex.gamescommon.DrabenexGamesApplication;
import com.drabenex.gamescommon.mediation.MediationManager;
import com.drabenex.gamescommon.sounds.IAppSounds;
import com.drabenex.tools.bugcatcher.BugCatcher;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;

import java.util.ArrayList;

/**
 * The game's Application. Its start sets up the analytics trackers and, in debug builds, the
 * crash notifier.
 */
public abstract class ApalabradosApplication extends DrabenexGamesApplication implements MediationManager.IApplicationMediation,
        IAppSounds {

    protected ApalabradosDataSource mApalabradosDataSource;

    @Override
    public void onCreate() {
        super.onCreate();
        ApalabradosAnalyticsManager_.getInstance_(this).initialize(this);
        // The older screens' static helpers: their settings file and their server access.
        Preferences.initialize(this);
        Version.initialize(this);
        Communication.initialize(this);
        if (StaticConfiguration.isDebug()) {
            new BugCatcher(this).onStartApplication();
        }
    }

    /**
     * The settings are kept in the preferences file the game has always used.
     */
    @Override
    public String getSettingsPreferenceFile() {
        return "com.drabenex.apalabrados";
    }

    /**
     * Whether ads use only the application's default mediation instead of the server's choice.
     */
    public boolean isDefaultMediationOnly() {
        return false;
    }

    @Override
    public MediationManager.AdMediatorType getDefaultMediation() {
        return MediationManager.AdMediatorType.admob;
    }

    /**
     * The game plays its own sounds through SoundPlayer, so it adds none to the common ones.
     */
    @Override
    public ArrayList<Integer> getApplicationSounds() {
        return new ArrayList<Integer>();
    }
}
