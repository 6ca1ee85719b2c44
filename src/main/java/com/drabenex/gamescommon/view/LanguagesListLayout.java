/*
 * Builds a language picker popup anchored to a text view. The constructor inflates the list layout
 * and attaches a LanguagesAdapter that writes the choice back into that anchor. show() sizes a
 * PopupWindow and opens it below the anchor, and dismiss() closes it. The context must be an
 * Activity and the anchor a CustomFontTextView, or the constructor's casts throw.
 */
package com.drabenex.gamescommon.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drabenex.R;
import com.drabenex.tools.widget.CustomFontTextView;

import java.util.List;

public class LanguagesListLayout {
    private final Context mContext;
    private final LayoutInflater mInflater;

    View mView ;
    RelativeLayout contentView;
    ListView listView;
    PopupWindow popUp = null;
    LanguagesAdapter adapter;

    public LanguagesListLayout(Context context, View pView, List<Flag> languages){
        mView = pView;
        mContext = context;
        mInflater = ((Activity)this.mContext).getLayoutInflater();

        contentView =(RelativeLayout)mInflater.inflate( R.layout.flags_list_layout, null );
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        listView = (ListView) contentView.findViewById( R.id.list_languages );
        adapter = new LanguagesAdapter(mContext,languages,(CustomFontTextView) pView,this);
        listView.setAdapter( adapter );
    }

    /**
     * Called from show() right after the window is created; before that popUp is null, and calling
     * this throws NullPointerException.
     */
    public void initPopUp() {
        popUp.setFocusable(false);
        popUp.setTouchable(true);
        popUp.setOutsideTouchable(true);
        popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(){
        // measure(0, 0) passes unspecified size specs, which gives the content's natural height
        // used below for the y offset.
        contentView.measure(0, 0);
        int contentHeight = contentView.getMeasuredHeight();
        int [] xy = new int[2];
        mView.getLocationInWindow(xy);

        // Popup fills the width and the height below the anchor view
        WindowManager wm = (WindowManager) mContext.getSystemService( Context.WINDOW_SERVICE );
        Display dp = wm.getDefaultDisplay();

        // On Kindle Fire the popup is one anchor height shorter. Example: display height 1280,
        // anchor top 200 and anchor height 60 give 1020 normally and 960 on Kindle Fire.
        if (isKindleFire()){
            popUp = new PopupWindow(contentView, LayoutParams.FILL_PARENT, dp.getHeight() - xy[1] - mView.getHeight() * 2);
        }else {
            popUp = new PopupWindow(contentView, LayoutParams.FILL_PARENT, dp.getHeight() - xy[1] - mView.getHeight());
        }

        initPopUp();
        // Placed 10 px left of the anchor and three quarters of the content height below its top.
        // Example: contentHeight 400 gives y = xy[1] + 400 - 100 = xy[1] + 300.
        popUp.showAtLocation(mView,Gravity.NO_GRAVITY,xy[0]-10,xy[1]+contentHeight - contentHeight/4);

    }

    /**
     * Clearing popUp makes a repeated call do nothing. show() always creates a new window.
     */
    public void dismiss () {
        if (popUp != null) {
            popUp.dismiss();
            popUp = null;
        }
    }

    /**
     * True for manufacturer Amazon with the model Kindle Fire or any model starting with KF.
     */
    private boolean isKindleFire(){
        boolean isKindleFire = (Build.MANUFACTURER.equals("Amazon") && (Build.MODEL
                .equals("Kindle Fire") || Build.MODEL.startsWith("KF")));
        return isKindleFire;
    }
}
