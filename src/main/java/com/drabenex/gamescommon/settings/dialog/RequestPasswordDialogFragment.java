package com.drabenex.gamescommon.settings.dialog;

/**
 * Asks the user to choose a password; the same dialog as PasswordAcceptCancelDialogFragment.
 */
public class RequestPasswordDialogFragment extends PasswordAcceptCancelDialogFragment {
}
