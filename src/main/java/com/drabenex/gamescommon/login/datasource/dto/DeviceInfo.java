/*
 * Holds the device details sent for a user: type, id and installation id come from the
 * constructor, while the notification id and account type can be set afterwards.
 */
package com.drabenex.gamescommon.login.datasource.dto;

import java.io.Serializable;

/**
 * The device that a user signs in from, sent with login, sign-up and device registration.
 */
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There are getters but no setters for the first three fields, so the three-argument
     * constructor is the only code here that fills them.
     */
    private String device_type;
    private String device_id;
    private String installation_id;
    private String notification_id;
    private String account_type;

    /**
     * Leaves every field null.
     */
    public DeviceInfo() {
    }

    public DeviceInfo(String deviceType, String deviceId, String installationId) {
        this.device_type = deviceType;
        this.device_id = deviceId;
        this.installation_id = installationId;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getInstallation_id() {
        return installation_id;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }
}
