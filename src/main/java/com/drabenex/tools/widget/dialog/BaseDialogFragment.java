/*
 * Gives every dialog a frameless style and a dialog built with the library theme, and forwards the
 * view-created and resume callbacks to an immersive delegate. In debug builds it attaches itself
 * as key listener and tracks the two volume keys, so pressing both together takes a screenshot
 * through BugCatcher.
 */
package com.drabenex.tools.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;

import com.drabenex.tools.R;
import com.drabenex.tools.bugcatcher.BugCatcher;
import com.drabenex.tools.immersive.DialogFragmentImmersiveDelegate;
import com.drabenex.tools.staticconfiguration.StaticConfiguration;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    private DialogFragmentImmersiveDelegate immersiveDelegate;
    /**
     * Set on key down and cleared on key up, these flags keep which volume keys are held between
     * onKey calls.
     */
    private boolean pressedVolumeDown, pressedVolumeUp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_FRAME, getTheme());
        // Created here because onViewCreated and onResume both call the delegate and would throw
        // if it were still null.
        immersiveDelegate = new DialogFragmentImmersiveDelegate(getContext());
    }

    public void onResume() {
        super.onResume();
        immersiveDelegate.onResume(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        immersiveDelegate.onViewCreated(this);

        // The listener is attached only in debug builds, and only when a dialog exists, since
        // getDialog can return null.
        if (StaticConfiguration.isDebug()) {
            if (getDialog() != null) {
                getDialog().setOnKeyListener(this);
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int code, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (code == KeyEvent.KEYCODE_VOLUME_DOWN) pressedVolumeDown = false;
            else if (code == KeyEvent.KEYCODE_VOLUME_UP) pressedVolumeUp = false;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (code == KeyEvent.KEYCODE_VOLUME_DOWN) {
                pressedVolumeDown = true;
                // Example: holding volume up and then pressing volume down takes the screenshot
                // and returns true to consume the event, while a single key falls through to false
                // so normal volume handling goes on.
                if (pressedVolumeUp) {
                    BugCatcher.takeScreenshot(getActivity(), this);
                    return true;
                }
            } else if (code == KeyEvent.KEYCODE_VOLUME_UP) {
                pressedVolumeUp = true;
                if (pressedVolumeDown) {
                    BugCatcher.takeScreenshot(getActivity(), this);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The dialog is built on the host activity with the library's fixed base dialog theme.
        return new Dialog(getActivity(), R.style.Theme_DrabenexToolsBaseDialog);
    }
}
