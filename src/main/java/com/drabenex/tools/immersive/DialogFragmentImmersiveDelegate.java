package com.drabenex.tools.immersive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.Window;

/**
 * Keeps a dialog from bringing back the system bars that its activity hides: the dialog's window
 * takes the activity window's system UI flags.
 */
public class DialogFragmentImmersiveDelegate {

    private final Context mContext;

    public DialogFragmentImmersiveDelegate(Context context) {
        mContext = context;
    }

    public void onViewCreated(DialogFragment fragment) {
        copySystemUiVisibility(fragment);
    }

    public void onResume(DialogFragment fragment) {
        copySystemUiVisibility(fragment);
    }

    private void copySystemUiVisibility(DialogFragment fragment) {
        Activity activity = fragment.getActivity();
        Dialog dialog = fragment.getDialog();
        if (activity == null || dialog == null || activity.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }
}
