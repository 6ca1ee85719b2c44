/*
 * Keeps the signed-in user's session cookie, id and profile, plus a device installation id, in one
 * private preferences file. CredentialsManager forwards each getter and setter to a
 * PreferencesAccountManager, which maps every value to its own key and commits each change
 * synchronously. mContext must be set and afterInject called before any other method, since that
 * is where the account manager is made. Sign-in state is derived only from the stored user id, and
 * clearing wipes every key but the installation id.
 */
package com.drabenex.gamescommon.login.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabenex.gamescommon.login.accountmanager.IAccountManager;
import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.nationality.Nationality;

import java.util.Date;
import java.util.UUID;

/**
 * The signed-in user's session and profile, kept through an IAccountManager that stores them in
 * the app's private preferences.
 */
public class CredentialsManager {

    /**
     * Must be set before afterInject runs; it is only read there to open the preferences.
     */
    protected Context mContext;

    private IAccountManager mAccountManager;

    /**
     * Until this runs mAccountManager is null and every other method throws NullPointerException.
     */
    protected void afterInject() {
        mAccountManager = new PreferencesAccountManager(mContext);
    }

    /**
     * A user is signed in once a user id is stored; the cookie may still have to be renewed.
     */
    public boolean isUserSignedIn() {
        // 0 is what getUserId returns when no id is stored, so a stored id of 0 also counts as
        // signed out.
        return getUserId() != 0;
    }

    public String getCookie() {
        return mAccountManager.getCookie();
    }

    public long getUserId() {
        return mAccountManager.getUserId_2();
    }

    public String getUsername() {
        return mAccountManager.getUsername();
    }

    public String getEmail() {
        return mAccountManager.getEmail();
    }

    public boolean getHasPass() {
        return mAccountManager.getHasPass();
    }

    public String getPhotoUrl() {
        return mAccountManager.getPhotoUrl();
    }

    public String getFacebookId() {
        return mAccountManager.getFacebookId();
    }

    public String getFacebookName() {
        return mAccountManager.getFacebookName();
    }

    public String getGoogleId() {
        return mAccountManager.getGoogleId();
    }

    public boolean getFbShowName() {
        return mAccountManager.getFbShowName();
    }

    public boolean getFbShowPicture() {
        return mAccountManager.getFbShowPicture();
    }

    public UserDTO.Gender getGender() {
        return mAccountManager.getGender();
    }

    public Date getBirthDate() {
        return mAccountManager.getBirthdate();
    }

    public Nationality getNationality() {
        return mAccountManager.getNationality();
    }

    /**
     * The stored installation id; with create, a new random one is stored first when there is
     * none.
     */
    public String getInstallationId(boolean create) {
        String installationId = mAccountManager.getInstallationId();
        if (installationId == null && create) {
            // Calling again with create returns the same id, because it is now stored; without
            // create and with none stored the result is null.
            installationId = UUID.randomUUID().toString();
            mAccountManager.storeInstallationId(installationId);
        }
        return installationId;
    }

    /**
     * Overwrites every stored profile value except the Google id and installation id; nulls passed
     * in remove the matching keys, so a partial profile erases whatever is not given.
     */
    public void storeCredentials(String cookie, long userId, String email, String username, boolean hasPass, String photoUrl,
                                 String facebookId, String facebookName, boolean fbShowName, boolean fbShowPicture,
                                 UserDTO.Gender gender, Date birthdate, Nationality nationality) {
        // addAccount rewrites every profile key, so the stored Google id is read and passed back
        // to keep it; photo URL and installation id are outside addAccount, and the photo is
        // written in a second commit.
        mAccountManager.addAccount(username, userId, cookie, email, hasPass, facebookId, facebookName, mAccountManager.getGoogleId(),
                fbShowName, fbShowPicture, gender, birthdate, nationality);
        mAccountManager.storePhotoUrl(photoUrl);
    }

    /**
     * The older form, without profile data.
     */
    public void storeCredentials(String cookie, long userId, String email, String username, boolean hasPass, String facebookId) {
        // Example of what ends up stored: photo URL and Facebook name are removed, both Facebook
        // visibility flags become true, gender and nationality are removed and birthdate becomes
        // 0, so the getters return null for them.
        storeCredentials(cookie, userId, email, username, hasPass, null, facebookId, null, true, true, null, null, null);
    }

    public void storeUsername(String username) {
        mAccountManager.storeUsername(username);
    }

    public void storeEmail(String email) {
        mAccountManager.storeEmail(email);
    }

    public void storeHasPass(boolean hasPass) {
        mAccountManager.storeHasPass(hasPass);
    }

    public void storePhotoUrl(String photoUrl) {
        mAccountManager.storePhotoUrl(photoUrl);
    }

    public void storeFacebookId(String facebookId) {
        mAccountManager.storeFacebookId(facebookId);
    }

    public void storeFacebookName(String facebookName) {
        mAccountManager.storeFacebookName(facebookName);
    }

    public void storeGoogleId(String googleId) {
        mAccountManager.storeGoogleId(googleId);
    }

    public void storeInstallationId(String installationId) {
        mAccountManager.storeInstallationId(installationId);
    }

    /**
     * Forgets the user and the session. The installation id stays, as it names the device.
     */
    public void cleanCredentials() {
        // Afterwards getUserId returns 0, so isUserSignedIn becomes false.
        mAccountManager.removeAccount();
    }

    /**
     * Fills the given user with the stored profile.
     */
    public void updateUserDTO(UserDTO user) {
        // Each value is a separate preferences read; with nothing stored the user gets id 0, null
        // strings and dates, hasPass false and both Facebook flags true.
        user.setId(getUserId());
        user.setEmail(getEmail());
        user.setUsername(getUsername());
        user.setHas_pass(getHasPass());
        user.setPhotoUrl(getPhotoUrl());
        user.setFacebook_id(getFacebookId());
        user.setFacebook_name(getFacebookName());
        user.setFb_show_name(getFbShowName());
        user.setFb_show_picture(getFbShowPicture());
        user.setGender(getGender());
        user.setBirthdate(getBirthDate());
        user.setNationality(getNationality());
    }

    /**
     * IAccountManager over a private preferences file.
     */
    static class PreferencesAccountManager implements IAccountManager {

        /**
         * Name of the preferences file; renaming it or any key below leaves existing stored values
         * unread.
         */
        private static final String FILE = "drabenex_credentials";
        private static final String USERNAME = "username";
        private static final String USER_ID = "user_id";
        private static final String COOKIE = "cookie";
        private static final String EMAIL = "email";
        private static final String HAS_PASS = "has_pass";
        private static final String FACEBOOK_ID = "facebook_id";
        private static final String FACEBOOK_NAME = "facebook_name";
        private static final String GOOGLE_ID = "google_id";
        private static final String FB_SHOW_NAME = "fb_show_name";
        private static final String FB_SHOW_PICTURE = "fb_show_picture";
        private static final String GENDER = "gender";
        private static final String BIRTHDATE = "birthdate";
        private static final String NATIONALITY = "nationality";
        private static final String INSTALLATION_ID = "installation_id";
        private static final String PHOTO_URL = "photo_url";

        private final SharedPreferences mPreferences;

        PreferencesAccountManager(Context context) {
            // MODE_PRIVATE limits the file to this app's user id.
            mPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        }

        @Override
        public void addAccount(String username, long userId, String cookie, String email, boolean hasPass, String facebookId,
                               String facebookName, String googleId, boolean isFbNameVisible, boolean isFbPicVisible,
                               UserDTO.Gender gender, Date birthdate, Nationality nationality) {
            // All values go into one editor and one commit, so they are written together and
            // synchronously. Gender and nationality are stored by enum name and birthdate as epoch
            // milliseconds with 0 for none, so a date at the epoch instant itself reads back as
            // null.
            mPreferences.edit()
                    .putString(USERNAME, username)
                    .putLong(USER_ID, userId)
                    .putString(COOKIE, cookie)
                    .putString(EMAIL, email)
                    .putBoolean(HAS_PASS, hasPass)
                    .putString(FACEBOOK_ID, facebookId)
                    .putString(FACEBOOK_NAME, facebookName)
                    .putString(GOOGLE_ID, googleId)
                    .putBoolean(FB_SHOW_NAME, isFbNameVisible)
                    .putBoolean(FB_SHOW_PICTURE, isFbPicVisible)
                    .putString(GENDER, gender != null ? gender.name() : null)
                    .putLong(BIRTHDATE, birthdate != null ? birthdate.getTime() : 0)
                    .putString(NATIONALITY, nationality != null ? nationality.name() : null)
                    .commit();
        }

        @Override
        public boolean hasAccount() {
            // Same rule as isUserSignedIn: any stored id other than 0.
            return getUserId_2() != 0;
        }

        @Override
        public void removeAccount() {
            // Read before clearing so it can be written back.
            String installationId = getInstallationId();
            // An editor applies clear before its puts on commit, so the installation id survives
            // despite the call order; with no id stored, putting null just leaves the key absent.
            mPreferences.edit().clear().putString(INSTALLATION_ID, installationId).commit();
        }

        @Override
        public String getUsername() {
            return mPreferences.getString(USERNAME, null);
        }

        @Override
        public long getUserId_2() {
            // 0 is the default for a missing key and serves as the no-user value across this
            // class.
            return mPreferences.getLong(USER_ID, 0);
        }

        @Override
        public String getCookie() {
            return mPreferences.getString(COOKIE, null);
        }

        @Override
        public void storeCookie(String cookie) {
            // Each store method commits its own edit synchronously, so a run of them means one
            // disk write per call.
            mPreferences.edit().putString(COOKIE, cookie).commit();
        }

        @Override
        public void storeUsername(String username) {
            mPreferences.edit().putString(USERNAME, username).commit();
        }

        @Override
        public void storeEmail(String email) {
            mPreferences.edit().putString(EMAIL, email).commit();
        }

        @Override
        public String getInstallationId() {
            return mPreferences.getString(INSTALLATION_ID, null);
        }

        @Override
        public void storeInstallationId(String value) {
            mPreferences.edit().putString(INSTALLATION_ID, value).commit();
        }

        @Override
        public String getEmail() {
            return mPreferences.getString(EMAIL, null);
        }

        @Override
        public boolean getHasPass() {
            // False when never stored, so a fresh install counts as having no password.
            return mPreferences.getBoolean(HAS_PASS, false);
        }

        @Override
        public void storeHasPass(boolean hasPass) {
            mPreferences.edit().putBoolean(HAS_PASS, hasPass).commit();
        }

        @Override
        public void storeFacebookId(String facebookId) {
            mPreferences.edit().putString(FACEBOOK_ID, facebookId).commit();
        }

        @Override
        public String getFacebookId() {
            return mPreferences.getString(FACEBOOK_ID, null);
        }

        @Override
        public void storeGoogleId(String googleId) {
            mPreferences.edit().putString(GOOGLE_ID, googleId).commit();
        }

        @Override
        public String getGoogleId() {
            return mPreferences.getString(GOOGLE_ID, null);
        }

        @Override
        public void storeFacebookName(String facebookName) {
            mPreferences.edit().putString(FACEBOOK_NAME, facebookName).commit();
        }

        @Override
        public String getFacebookName() {
            return mPreferences.getString(FACEBOOK_NAME, null);
        }

        @Override
        public void storeFbShowName(boolean value) {
            mPreferences.edit().putBoolean(FB_SHOW_NAME, value).commit();
        }

        @Override
        public boolean getFbShowName() {
            // Defaults to true: the name counts as shown until false is stored; the picture flag
            // below works the same way.
            return mPreferences.getBoolean(FB_SHOW_NAME, true);
        }

        @Override
        public void storeFbShowPicture(boolean value) {
            mPreferences.edit().putBoolean(FB_SHOW_PICTURE, value).commit();
        }

        @Override
        public boolean getFbShowPicture() {
            return mPreferences.getBoolean(FB_SHOW_PICTURE, true);
        }

        @Override
        public void storePhotoUrl(String photoUrl) {
            mPreferences.edit().putString(PHOTO_URL, photoUrl).commit();
        }

        @Override
        public String getPhotoUrl() {
            return mPreferences.getString(PHOTO_URL, null);
        }

        @Override
        public UserDTO.Gender getGender() {
            String gender = mPreferences.getString(GENDER, null);
            // valueOf throws IllegalArgumentException when the stored name matches no Gender
            // constant, for example after a constant is renamed.
            return gender != null ? UserDTO.Gender.valueOf(gender) : null;
        }

        @Override
        public Date getBirthdate() {
            long birthdate = mPreferences.getLong(BIRTHDATE, 0);
            // 0 is the stored marker for no birthdate, written by addAccount and storeBirthdate.
            return birthdate != 0 ? new Date(birthdate) : null;
        }

        @Override
        public void storeBirthdate(Date birthdate) {
            // Same encoding as addAccount: null is stored as 0, which getBirthdate turns back into
            // null.
            mPreferences.edit().putLong(BIRTHDATE, birthdate != null ? birthdate.getTime() : 0).commit();
        }

        @Override
        public Nationality getNationality() {
            String nationality = mPreferences.getString(NATIONALITY, null);
            // Same as getGender: a stored name that is not a Nationality constant makes valueOf
            // throw.
            return nationality != null ? Nationality.valueOf(nationality) : null;
        }
    }
}
