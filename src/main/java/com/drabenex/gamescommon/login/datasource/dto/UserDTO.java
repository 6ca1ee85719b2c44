/*
 * Describes one user as received from the server, with profile, Facebook and presence fields plus
 * a local invitation status. getName picks the display name from three sources, and equality and
 * hashing rest on the id alone, so instances from different replies match when their ids do.
 */
package com.drabenex.gamescommon.login.datasource.dto;

import com.drabenex.gamescommon.IUserAvatarInfo;
import com.drabenex.tools.nationality.Nationality;

import java.io.Serializable;
import java.util.Date;

/**
 * A user as the server sends it. Field names follow the server's JSON keys.
 */
public class UserDTO implements Serializable, IUserAvatarInfo {

    private static final long serialVersionUID = 1L;

    public enum Gender {
        MALE, FEMALE
    }

    public enum InvitationStatus {
        INVITING, INVITED, NOT_INVITED
    }

    public enum Status {
        ONLINE, IDLE, OFFLINE
    }

    private Long id;
    private String email;
    private String username;
    private String name;
    private boolean has_pass;
    private String photo_url;
    private String facebook_id;
    private String facebook_name;
    /**
     * Starts true, as do fb_show_picture and is_app_user, so an instance built without these
     * values shows the Facebook name and picture and counts as an app user.
     */
    private boolean fb_show_name = true;
    private boolean fb_show_picture = true;
    private Gender gender;
    private Date birthdate;
    private Nationality nationality;
    private boolean is_app_user = true;
    private boolean is_favorite;
    /**
     * Boxed like distance and friends_in_common, and none of the three has a setter, so each is
     * null when never filled; unboxing it then throws NullPointerException.
     */
    private Integer age;
    private Integer distance;
    private Integer friends_in_common;
    private Status online_status;
    private Date last_active_date;
    /**
     * Transient, so Java serialization skips it and a deserialized copy holds null, because field
     * initializers of a Serializable class do not run then; getInvitationStatus covers that case.
     */
    private transient InvitationStatus invitationStatus = InvitationStatus.NOT_INVITED;

    public UserDTO() {
    }

    public UserDTO(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    /**
     * The name shown to other players: the username.
     */
    public String getVisibleUsername() {
        return username;
    }

    /**
     * The display name: the Facebook name when the user shows it, else the username.
     */
    public String getName() {
        // A non-null name wins outright, even an empty one; for example name null, fb_show_name
        // true and facebook_name "" skips the Facebook branch and returns the username.
        if (name != null) {
            return name;
        }
        if (fb_show_name && facebook_name != null && facebook_name.length() > 0) {
            return facebook_name;
        }
        return username;
    }

    /**
     * The display name as the server gives it, used to sort users by name.
     */
    public String getNameUnformatted() {
        // Returns exactly what getName returns, with the same precedence.
        return getName();
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getHas_pass() {
        return has_pass;
    }

    public void setHas_pass(boolean has_pass) {
        this.has_pass = has_pass;
    }

    public String getPhotoUrl() {
        return photo_url;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photo_url = photoUrl;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    /**
     * Reads the same field as getFacebook_id; getFacebookName and isFbShowPicture likewise mirror
     * their snake-case twins.
     */
    public String getFacebookId() {
        return facebook_id;
    }

    public String getFacebook_name() {
        return facebook_name;
    }

    public void setFacebook_name(String facebook_name) {
        this.facebook_name = facebook_name;
    }

    public String getFacebookName() {
        return facebook_name;
    }

    public boolean getFb_show_name() {
        return fb_show_name;
    }

    public void setFb_show_name(boolean fb_show_name) {
        this.fb_show_name = fb_show_name;
    }

    public boolean getFb_show_picture() {
        return fb_show_picture;
    }

    public void setFb_show_picture(boolean fb_show_picture) {
        this.fb_show_picture = fb_show_picture;
    }

    public boolean isFbShowPicture() {
        return fb_show_picture;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public Nationality getNationality() {
        return nationality;
    }

    public void setNationality(Nationality nationality) {
        this.nationality = nationality;
    }

    public boolean getIs_app_user() {
        return is_app_user;
    }

    public void setIs_app_user(boolean is_app_user) {
        this.is_app_user = is_app_user;
    }

    /**
     * getIs_app_user, getIsAppUser and isAppUser all read is_app_user.
     */
    public boolean getIsAppUser() {
        return is_app_user;
    }

    public boolean isAppUser() {
        return is_app_user;
    }

    public boolean isFavorite() {
        return is_favorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.is_favorite = isFavorite;
    }

    public Integer getAge() {
        return age;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getFriendsInCommon() {
        return friends_in_common;
    }

    public Status getOnlineStatus() {
        return online_status;
    }

    public void setOnlineStatus(Status status) {
        this.online_status = status;
    }

    public Date getLastActiveDate() {
        return last_active_date;
    }

    public InvitationStatus getInvitationStatus() {
        // Maps null, whether from a setter call or a deserialized copy, to NOT_INVITED, so callers
        // never get null.
        return invitationStatus == null ? InvitationStatus.NOT_INVITED : invitationStatus;
    }

    public void setInvitationStatus(InvitationStatus invitationStatus) {
        this.invitationStatus = invitationStatus;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same non-null id are equal whatever their other fields hold; when
        // this instance's id is null the result is false.
        return o instanceof UserDTO && id != null && id.equals(((UserDTO) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, consistent with equals; a null id gives 0.
        return id == null ? 0 : id.hashCode();
    }
}
