/*
 * Gathers what a request about a user sends: credentials, a new password, the device, and optional
 * sign-up flags and profile data. The first five fields have getters and setters, while the flags,
 * language, birthdate, gender and nationality can only be set here.
 */
package com.drabenex.gamescommon.login.datasource.dto;

import com.drabenex.tools.nationality.Nationality;

import java.io.Serializable;
import java.util.Date;

/**
 * The body of the login, sign-up, profile and password requests. Unset fields are left out of the
 * JSON.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;
    private String username;
    private String password;
    /**
     * Kept apart from password, so one body can carry both the current and the new password.
     */
    private String new_password;
    private DeviceInfo user_device;
    /**
     * Boxed so that each flag stays null until its setter runs; the setters take a primitive
     * boolean, so once set a flag is true or false and cannot return to null.
     */
    private Boolean validate_domain;
    private Boolean autogenerate_username;
    private Boolean guest;
    private String language;
    private Date birthdate;
    private UserDTO.Gender gender;
    private Nationality nationality;

    /**
     * Leaves every field null; the other constructors fill email and, when given, the device and
     * password.
     */
    public UserInfo() {
    }

    public UserInfo(String email) {
        this.email = email;
    }

    public UserInfo(String email, DeviceInfo userDevice) {
        this.email = email;
        this.user_device = userDevice;
    }

    /**
     * new_password stays null here; only setNew_password fills it.
     */
    public UserInfo(String email, String password, DeviceInfo userDevice) {
        this.email = email;
        this.password = password;
        this.user_device = userDevice;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public DeviceInfo getUser_device() {
        return user_device;
    }

    public void setUser_device(DeviceInfo user_device) {
        this.user_device = user_device;
    }

    public void setValidate_domain(boolean validate_domain) {
        this.validate_domain = validate_domain;
    }

    public void setAutogenerate_username(boolean autogenerate_username) {
        this.autogenerate_username = autogenerate_username;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public void setGender(UserDTO.Gender gender) {
        this.gender = gender;
    }

    public void setNationality(Nationality nationality) {
        this.nationality = nationality;
    }
}
