/*
 * Shows the full list of language flags in a popup window anchored at a given view, using a
 * FlagsAdapter that reports taps through OnItemFlagSelectListener. The constructor inflates the
 * list content and sets the adapter; show builds and displays the popup, and dismiss closes it. A
 * dismiss listener set by the caller is forwarded once when the popup closes.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.language.Language;

import java.util.List;

public class FlagsListLayout {

    private final LayoutInflater mInflater;
    private final Context mContext;
    private View mView;
    /**
     * Null until show runs and again after dismiss.
     */
    private PopupWindow popUp = null;

    private PopupWindow.OnDismissListener onDismissListener;

    private FlagsAdapter adapter;
    private ListView listView;
    private RelativeLayout contentView;

    public FlagsListLayout(Context context, View view, OnItemFlagSelectListener listener, List<Language> languages) {

        mView = view;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so explicit wrap-content params are set.
        contentView = (RelativeLayout) mInflater.inflate(R.layout.flags_list_layout, null);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        listView = (ListView) contentView.findViewById(R.id.list_languages);

        adapter = new FlagsAdapter(languages, listener);
        listView.setAdapter(adapter);
    }

    public void initPopUp() {
        // Dereferences popUp, so it is only valid after show has created it. The popup takes no
        // focus but accepts touches, including outside ones.
        popUp.setFocusable(false);
        popUp.setTouchable(true);
        popUp.setOutsideTouchable(true);
        popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        // A 0 spec is UNSPECIFIED, measuring the content at its natural size; the measured height
        // feeds the offsets below.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredHeight();

        int[] location = new int[2];
        mView.getLocationInWindow(location);

        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        //TODO: Check another way to obtain if is a KindleFire device
        if (isKindleFire()){
            // Height runs from the anchor's top to the display bottom, less one anchor height, or
            // two on devices matched by isKindleFire. Example: display 1920, anchor top 1500 and
            // anchor height 100 give 320, or 220.
            popUp = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, display.getHeight() - location[1] - mView.getHeight()*2);}
        else {
            popUp = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, display.getHeight() - location[1] - mView.getHeight());}

        popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Forwards once, then clears the field, so a listener fires for at most one
                // dismissal.
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
                onDismissListener = null;
            }
        });


        initPopUp();
        // Example: a measured value of 200 gives offset 50, placing the popup 150 below the
        // anchor's top and 10 to its left.
        int offset = width / 4;
        popUp.showAtLocation(mView, Gravity.NO_GRAVITY, location[0] - 10, location[1] + width - offset);
    }

    public void dismiss() {
        // Repeated calls do nothing once popUp is null.
        if (popUp != null) {
            popUp.dismiss();
            popUp = null;
        }
    }

    private boolean isKindleFire() {
        return Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }


    public interface OnItemFlagSelectListener {
        void selectFlag(int position);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
    }
}
