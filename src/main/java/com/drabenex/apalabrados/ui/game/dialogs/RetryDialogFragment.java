/*
 * Dialog that offers two actions for the game screen: accepting finishes the hosting activity, and
 * cancelling runs RetryLoadingGameTask for the game fragment. The fragment is held in a static
 * field that newFragment sets and onDestroy clears, so both handlers check it for null.
 */
package com.drabenex.apalabrados.ui.game.dialogs;

import android.os.Bundle;

import com.drabenex.apalabrados.lite.R;
import com.drabenex.apalabrados.ui.game.GameFragment;
import com.drabenex.apalabrados.ui.game.tasks.RetryLoadingGameTask;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

public class RetryDialogFragment extends AcceptCancelDialogFragment implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

    private static GameFragment gameFragment;

    public static RetryDialogFragment newFragment(GameFragment gameFragment) {

        // This is set before the fragment is built because the message and button texts below are
        // read from it.
        RetryDialogFragment.gameFragment = gameFragment;

        RetryDialogFragment fragment = new RetryDialogFragment();
        fragment.setArguments(getBundle(null, RetryDialogFragment.gameFragment.getString(R.string.dialog_retry),
                RetryDialogFragment.gameFragment.getString(R.string.exit), RetryDialogFragment.gameFragment
                        .getString(com.drabenex.chatxmpp.R.string.retry), null));

        return fragment;
    }

    @Override
    public void onDestroy() {
        RetryDialogFragment.gameFragment = null;

        super.onDestroy();
    }

    @Override
    public void onAccept(Bundle id) {
        if (gameFragment != null) {
            gameFragment.getActivity().finish();
        }
    }

    @Override
    public void onCancel(Bundle id) {
        if (gameFragment != null) {
            // Each cancel starts a new RetryLoadingGameTask on the stored game fragment.
            new RetryLoadingGameTask(gameFragment).execute();
        }
    }

}
