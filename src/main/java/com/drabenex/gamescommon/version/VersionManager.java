package com.drabenex.gamescommon.version;

import android.support.v4.app.FragmentActivity;

import com.drabenex.gamescommon.login.ui.ForceUpdateDialogFragment;

/**
 * Reads the version status that the game server sends with the game list. A forced update shows
 * the force-update dialog and stops the caller from applying the list.
 */
public class VersionManager {

    private static final String FORCE_UPDATE_DIALOG_TAG = "force_update_dialog";

    public enum VersionStatusType {
        OK,
        FORCE_UPDATE
    }

    /**
     * Returns false when the installed version must be updated; the dialog is then shown once.
     */
    public boolean checkVersionUpdate(VersionStatusType status, FragmentActivity activity) {
        if (status != VersionStatusType.FORCE_UPDATE) {
            return true;
        }
        if (activity.getSupportFragmentManager().findFragmentByTag(FORCE_UPDATE_DIALOG_TAG) == null) {
            ForceUpdateDialogFragment.newFragment(activity).show(activity.getSupportFragmentManager(),
                    FORCE_UPDATE_DIALOG_TAG);
        }
        return false;
    }
}
