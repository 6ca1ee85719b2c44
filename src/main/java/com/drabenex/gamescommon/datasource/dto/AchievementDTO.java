package com.drabenex.gamescommon.datasource.dto;

import java.io.Serializable;

/**
 * One achievement of a user: what it is, its reward in coins, how far the user has got (percent)
 * and whether it is obtained. The icon's resource id is filled in on the device.
 */
public class AchievementDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Status {
        OBTAINED, NOT_OBTAINED
    }

    private int id;
    private String title;
    private String description;
    private int rewards;
    private int percent;
    private Status status;
    private int activeImageResourceId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getRewards() {
        return rewards;
    }

    public int getPercent() {
        return percent;
    }

    public Status getStatus() {
        return status;
    }

    public int getActiveImageResourceId() {
        return activeImageResourceId;
    }

    public void setActiveImageResourceId(int activeImageResourceId) {
        this.activeImageResourceId = activeImageResourceId;
    }
}
