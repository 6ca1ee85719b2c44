package com.drabenex.chat.data.identity;

import com.drabenex.gamescommon.login.datasource.CredentialsManager;

/**
 * The signed-in user, whose id comes from the stored credentials.
 */
public class Me extends BaseContact {
    private static final long serialVersionUID = -4206427307946620930L;

    public Me(CredentialsManager credentialsManager) {
        setDrabenexId(credentialsManager.getUserId());
    }

    @Override
    public boolean isMe() {
        return true;
    }
}
