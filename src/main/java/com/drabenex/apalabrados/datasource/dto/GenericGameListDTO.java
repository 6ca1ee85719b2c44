/*
 * Wraps the games-list reply: the games plus account and session data that come with them, such as
 * coins, version status, suggested opponents, available languages, chat counters, app
 * configuration and tournaments. It exposes only getters, so values stay as built, and list fields
 * may be null when absent.
 */
package com.drabenex.apalabrados.datasource.dto;

import com.drabenex.apalabrados.model.Tournament;
import com.drabenex.gamescommon.version.VersionManager;

import java.util.Date;
import java.util.List;

public class GenericGameListDTO {
    private List<GameDTO> list;
    private long count = 0;
    private String time;
    private String notification_id;
    private int coins;
    private VersionManager.VersionStatusType version_status;
    private List<PlayerDTO> suggested_opponents;
    private List<String> available_languages;
    private int unread_conversations;
    /**
     * Because this is typed as Date, whatever builds this object must turn the received value into
     * a Date.
     */
    private Date last_chat_activity;
    private ApalabradosAppConfigDTO app_config;
    private List<Tournament> tournaments;


    public String getNotificationId() {
        return notification_id;
    }

    public List<GameDTO> getList() {
        return list;
    }

    public int getCoins() {
        return coins;
    }

    public VersionManager.VersionStatusType getVersionStatus(){
        return version_status;
    }

    public List<PlayerDTO> getSuggestedOpponents(){
        return suggested_opponents;
    }

    public String getTime() {
        return time;
    }

    public List<String> getAvailableLanguages(){
        return available_languages;
    }

    public int getUnreadConversations(){
        return unread_conversations;
    }

    public Date getLastChatActivity(){
        return last_chat_activity;
    }

    public ApalabradosAppConfigDTO getAppConfig(){
        return app_config;
    }

    public List<Tournament> getTournaments(){ return tournaments; }
}
