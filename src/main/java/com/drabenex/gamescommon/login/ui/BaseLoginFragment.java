package com.drabenex.gamescommon.login.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.navigation.NavigationFragment;
import com.drabenex.utils.Utils;

/**
 * What the e-mail login screens share: the check of the typed e-mail and password, which refuses
 * an empty or malformed field before anything is sent.
 */
public abstract class BaseLoginFragment<T extends INavigationCallbacks> extends NavigationFragment<T> {

    protected static final String ARG_MAIL = "mail";
    protected static final int MIN_PASSWORD_LENGTH = 6;

    protected String fieldText(int id) {
        EditText field = getField(id);
        return field == null ? "" : field.getText().toString().trim();
    }

    protected EditText getField(int id) {
        return getView() == null ? null : (EditText) getView().findViewById(id);
    }

    protected void setText(int id, String text) {
        EditText field = getField(id);
        if (field != null && text != null) {
            field.setText(text);
        }
    }

    /**
     * True for a well-formed e-mail; otherwise the field shows the invalid e-mail error.
     */
    protected boolean checkMail(int id) {
        String mail = fieldText(id);
        if (TextUtils.isEmpty(mail) || !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            showFieldError(id, R.string.error_invalid_email);
            return false;
        }
        return true;
    }

    /**
     * True for a password of at least six characters; otherwise the field shows the length error.
     */
    protected boolean checkPassword(int id) {
        if (fieldText(id).length() < MIN_PASSWORD_LENGTH) {
            showFieldError(id, R.string.error_password_length);
            return false;
        }
        return true;
    }

    protected void showFieldError(int id, int message) {
        EditText field = getField(id);
        if (field != null) {
            Utils.setEditTextErrorWithColor(field, getString(message), Color.BLACK);
        }
    }

    /**
     * Callbacks that do nothing, for the time the fragment is not attached.
     */
    protected static class DummyCallbacks implements INavigationCallbacks {
        @Override
        public void onLoginWithMail() {
        }

        @Override
        public void onAskLink() {
        }

        @Override
        public void onAskSupport() {
        }

        @Override
        public void onAgreePrivacyClicked() {
        }

        @Override
        public void onAskPassword(String mail) {
        }

        @Override
        public void onAskResetPassword(String mail) {
        }

        @Override
        public void onSuccessfulLogin() {
        }
    }
}
