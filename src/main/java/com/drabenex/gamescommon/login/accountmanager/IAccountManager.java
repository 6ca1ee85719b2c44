/*
 * Declares the contract for keeping an account's identity and profile data, through a bulk add, a
 * presence check, a removal, and getters and store methods for most fields.
 */
package com.drabenex.gamescommon.login.accountmanager;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.tools.nationality.Nationality;

import java.util.Date;

public interface IAccountManager
{
    /**
     * Gender and nationality have no store method, so this is the only way the interface sets
     * them, while the photo URL and installation id are absent here and set only through their own
     * store methods.
     */
    void addAccount( String username, long userId, String cookie, String email, boolean hasPass, String facebookId, String facebookName, String googleId, boolean isFbNameVisible, boolean isFbPicVisible, UserDTO.Gender gender, Date birthdate, Nationality nationality );

    boolean hasAccount();

    void removeAccount();

    String getUsername();

    /**
     * Returns a primitive long, so the result can never be null.
     */
    long getUserId_2();

    String getCookie();

    void storeCookie( String cookie );

    void storeUsername( String username );

    void storeEmail(final String email);

    String getInstallationId();

    void storeInstallationId(String value);

    String getEmail();

    boolean getHasPass();

    void storeHasPass(boolean hasPass);


    void storeFacebookId(String facebookId);

    String getFacebookId( );

    void storeGoogleId( final String googleId );

    String getGoogleId();

    void storeFacebookName(String facebookName);

    String getFacebookName( );

    void storeFbShowName(final boolean value);

    boolean getFbShowName();

    void storeFbShowPicture(final boolean value);

    boolean getFbShowPicture();

    void storePhotoUrl(String photoUrl);

    String getPhotoUrl();

    UserDTO.Gender getGender();

    Date getBirthdate();

    void storeBirthdate( final Date birthdate );

    Nationality getNationality();
}
