/*
 * Sends a GET query in the users namespace listing user ids, and defines User records that hold
 * profile fields. contactsToUser turns BaseContact values into Users with only an id, the
 * constructor stores that list, and getChildElementXML joins their ids with commas inside one id
 * element. User fields carry Gson SerializedName keys, so each maps to a JSON key of the same
 * name.
 */
package com.drabenex.chat.data.provider.xmpp.iq;

import com.drabenex.chat.data.identity.BaseContact;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jivesoftware.smack.packet.IQ;

public class UsersIQ extends IQ implements Serializable {

    private static final long serialVersionUID = -1470252206699399012L;

    /**
     * Appending this boxed Character through append(Object) goes through String.valueOf, which
     * gives ",".
     */
    private static final Object ID_SEPARATOR = ',';

    /**
     * Package-private and stored by reference; getContacts returns this same list.
     */
    ArrayList<User> mUsers;

    public UsersIQ(ArrayList<User> users) {
        mUsers = users;
        setType(IQ.Type.GET);
    }

    @Override
    public CharSequence getChildElementXML() {
        return String.format(Locale.getDefault(), "<query xmlns=\"%s\"><id>%s</id></query>", "drabenex:iq:users",formatContacts(mUsers));
    }

    /**
     * Users with ids 4 and 12 give "4,12"; a null or empty list gives "", leaving <id></id> in the
     * query, and a User with a null id adds the text null.
     */
    private String formatContacts(ArrayList<User> contacts) {
        StringBuilder idBuilder = new StringBuilder();

        int windowIndex = 0;
        if (contacts != null && contacts.size() > 0)
            idBuilder.append(contacts.get(windowIndex++).getUserId());

        for (int i = windowIndex; contacts != null && i < contacts.size(); i++) {
            idBuilder.append(ID_SEPARATOR);
            idBuilder.append(contacts.get(i).getUserId());
        }
        return idBuilder.toString();
    }

    public ArrayList<User> getContacts() {
        return mUsers;
    }

    /**
     * Builds a new list with one User per contact, setting only userId from getDrabenexId through
     * Long.valueOf; the other fields stay null or false. A null contacts list throws
     * NullPointerException in the loop.
     */
    public static ArrayList<User> contactsToUser(ArrayList<BaseContact> contacts) {
        ArrayList<User> users = new ArrayList<User>();
        for (BaseContact contact: contacts) {
            User user = new User(Long.valueOf(contact.getDrabenexId()));
            users.add(user);
        }
        return users;
    }

    /**
     * Profile record of one user; the no-argument constructor leaves every field at its default,
     * and User(Long) sets only the id.
     */
    public static class User implements Serializable {

        @SerializedName("userId")
        private Long userId;

        @SerializedName("photoUrl")
        private String photoUrl;

        @SerializedName("lastActivity")
        private Date lastActivity;

        @SerializedName("displayName")
        private String displayName;

        @SerializedName("statusMessage")
        private String statusMessage;

        @SerializedName("facebookId")
        private String facebookId;

        /**
         * The primitive booleans stay false unless set.
         */
        @SerializedName("isBlocked")
        private boolean isBlocked;

        @SerializedName("isFavorite")
        private boolean isFavorite;

        @SerializedName("hasCrackMe")
        private boolean hasCrackMe;

        public boolean hasCrackMe() {
            return hasCrackMe;
        }

        public void setHasCrackMe(boolean hasCrackMe) {
            this.hasCrackMe = hasCrackMe;
        }

        public User(Long id) {
            userId = id;
        }

        public User(){
        }

        public String getFacebookId() {
            return facebookId;
        }

        public void setFacebookId(String facebookId) {
            this.facebookId = facebookId;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public Date getLastActivity() {
            return lastActivity;
        }

        public void setLastActivity(Date lastActivity) {
            this.lastActivity = lastActivity;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        public void setFavorite(boolean favorite) {
            isFavorite = favorite;
        }

        public boolean isBlocked() {
            return isBlocked;
        }

        public void setBlocked(boolean blocked) {
            isBlocked = blocked;
        }
    }
}
