package com.drabenex.gamescommon.datasource.dto;

import java.util.Map;

/**
 * The user's settings kept on the server, by name.
 */
public class PreferencesDTO {

    private Map<String, String> settings;

    public Map<String, String> getSettings() {
        return settings;
    }

    public void setSettings(Map<String, String> settings) {
        this.settings = settings;
    }
}
