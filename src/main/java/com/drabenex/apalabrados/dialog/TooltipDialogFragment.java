/*
 * Shows a floating tooltip dialog below a given anchor view, centred on it horizontally. onStart
 * anchors the window at top-left, makes it wrap its content and closes it on an outside touch.
 * onViewCreated posts run to the content view so the position is worked out after layout, when
 * widths are known. A tap on the tooltip dismisses it.
 */
package com.drabenex.apalabrados.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.lite.R;

public class TooltipDialogFragment  extends DialogFragment implements View.OnClickListener, Runnable {

    /**
     * Anchor view, set only by make as a plain field; a dialog recreated by the system has none,
     * and run then leaves the position alone.
     */
    private View view;

    public static TooltipDialogFragment make(View view)
    {
        TooltipDialogFragment dialog = new TooltipDialogFragment();
        dialog.view = view;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FloatingDialogStyle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Top-left gravity makes params.x and params.y in run offsets from the window's top-left
        // corner.
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        getDialog().getWindow().setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tooltip_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(this);
        view.post(this);
    }

    private int getStatusBarHeight() {
        // Reads the platform's status bar height resource by name.
        return getResources().getDimensionPixelSize(
                getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }
    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void run() {
        int[] location = new int[2];
        if (view != null) {
            // The location is relative to the window, which includes the status bar, so run
            // subtracts its height.
            view.getLocationInWindow(location);
            int x = location[0];
            int y = location[1];
            if (getDialog() != null) {
                WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
                // Centres the tooltip on the anchor: an anchor at x 100 and 40 wide with a
                // 200-wide tooltip gives 100 + 20 - 100 = 20.
                params.x = x + view.getWidth() / 2 - getView().getWidth() / 2;
                // Places the top 80% of the way down the anchor: y 300, status bar 24 and height
                // 50 give 300 - 24 + 40 = 316.
                params.y = (int) (y - getStatusBarHeight() + view.getHeight() * 0.8F);
                getDialog().getWindow().setAttributes(params);
            }
        }
    }
}
