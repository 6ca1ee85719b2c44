package com.drabenex.gamescommon.login.ui;

/**
 * Navigation between the login screens, implemented by LoginActivity.
 */
public interface INavigationCallbacks {

    void onLoginWithMail();

    void onAskLink();

    void onAskSupport();

    void onAgreePrivacyClicked();

    void onAskPassword(String mail);

    void onAskResetPassword(String mail);

    void onSuccessfulLogin();
}
