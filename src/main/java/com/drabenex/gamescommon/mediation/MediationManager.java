package com.drabenex.gamescommon.mediation;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells which mediator and ad unit serve each ad unit type ("banner", "interstitial",
 * "interstitial_incentivized", "interstitial_sponsored"). The game server's ads configuration
 * is handed in through updateMediation and kept in preferences; a type without one gets the
 * default mediator and no ad unit.
 */
public class MediationManager {

    private static final String PREFERENCES_FILE = "mediation_config";
    private static final String CONFIG_KEY = "mediation";

    public enum AdMediatorType {
        appodeal, admob, mopub, dfp
    }

    /**
     * Implemented by the Application that names the mediator used when only the default one is
     * allowed.
     */
    public interface IApplicationMediation {
        AdMediatorType getDefaultMediation();
    }

    public static class AdMediationConfig {
        private AdMediatorType mediator;
        private String id;

        public AdMediationConfig(AdMediatorType mediator, String id) {
            this.mediator = mediator;
            this.id = id;
        }

        public AdMediatorType getMediator() {
            return mediator;
        }

        public String getId() {
            return id;
        }
    }

    protected Context mContext;

    private Map<String, AdMediationConfig> mConfigs;

    public AdMediationConfig getMediationForAdUnitType(String adUnitType) {
        return getMediationForAdUnitType(adUnitType, false, AdMediatorType.admob);
    }

    /**
     * With defaultMediationOnly the mediator is always defaultMediation; the stored ad unit is
     * kept only when it belongs to that mediator.
     */
    public AdMediationConfig getMediationForAdUnitType(String adUnitType, boolean defaultMediationOnly, AdMediatorType defaultMediation) {
        AdMediationConfig config = getConfigs().get(adUnitType);
        if (config == null || config.getMediator() == null) {
            return new AdMediationConfig(defaultMediation, "");
        }
        if (defaultMediationOnly && config.getMediator() != defaultMediation) {
            return new AdMediationConfig(defaultMediation, "");
        }
        return config;
    }

    public void updateMediation(Map<String, AdMediationConfig> configs) {
        if (configs == null) {
            return;
        }
        mConfigs = new HashMap<>(configs);
        getPreferences().edit().putString(CONFIG_KEY, new Gson().toJson(mConfigs)).apply();
    }

    private Map<String, AdMediationConfig> getConfigs() {
        if (mConfigs == null) {
            String json = getPreferences().getString(CONFIG_KEY, null);
            Map<String, AdMediationConfig> stored = json != null
                    ? new Gson().<Map<String, AdMediationConfig>>fromJson(json, new TypeToken<Map<String, AdMediationConfig>>() {}.getType())
                    : null;
            mConfigs = stored != null ? stored : new HashMap<String, AdMediationConfig>();
        }
        return mConfigs;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }
}
