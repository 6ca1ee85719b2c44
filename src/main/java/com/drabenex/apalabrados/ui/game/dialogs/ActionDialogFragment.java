/*
 * Yes/no confirmation dialog whose message comes from a string resource. Accepting is forwarded to
 * one listener kept in static fields, and cancelling does nothing. newFragment sets that listener
 * and records which instance owns it, and onDestroy releases it only for that owner.
 */
package com.drabenex.apalabrados.ui.game.dialogs;

import android.content.Context;
import android.os.Bundle;

import com.drabenex.admob.R;
import com.drabenex.tools.widget.dialog.AcceptCancelDialogFragment;

public class ActionDialogFragment extends AcceptCancelDialogFragment implements AcceptCancelDialogFragment.IDialogOnAcceptCancelListener {

    /**
     * Static, so every instance shares it: the last newFragment call sets it, and onDestroy of the
     * instance that newFragment made with it clears it.
     */
    private static IDialogOnAcceptCancelListener dialogListener;

    private static ActionDialogFragment listenerOwner;

    public static ActionDialogFragment newFragment(Context context, IDialogOnAcceptCancelListener dialogListener,
                                            int res) {
        ActionDialogFragment fragment = new ActionDialogFragment();
        fragment.setArguments(getBundle(context.getString(res),
                context.getString(R.string.yes), context.getString(R.string.no)));

        ActionDialogFragment.dialogListener = dialogListener;
        ActionDialogFragment.listenerOwner = fragment;

        return fragment;
    }

    @Override
    public void onDestroy() {
        // Example: newFragment makes A and then B, so B becomes the owner. Destroying A leaves B's
        // listener in place, and only B's onDestroy clears both fields.
        if (ActionDialogFragment.listenerOwner == this) {
            ActionDialogFragment.listenerOwner = null;
            ActionDialogFragment.dialogListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAccept(Bundle id) {
        // The listener is null once the owning fragment has been destroyed, and accepting then
        // does nothing.
        if (ActionDialogFragment.dialogListener != null) {
            ActionDialogFragment.dialogListener.onAccept(id);
        }
    }

    @Override
    public void onCancel(Bundle id) {

    }

}
