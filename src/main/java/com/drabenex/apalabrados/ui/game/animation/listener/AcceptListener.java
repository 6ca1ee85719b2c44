/*
 * Supplies an empty onCancel for the accept/cancel dialog listener, so subclasses implement only
 * onAccept.
 */
package com.drabenex.apalabrados.ui.game.animation.listener;

import android.os.Bundle;

import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

public abstract class AcceptListener implements
        AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

    @Override
    public void onCancel(Bundle id) {
    }
}
