/*
 * Popup list of hidden languages opened from the more-flags strip of a FlagsLayout. The
 * constructor inflates the list and binds a FlagsAdapter over the given flags. show measures the
 * content, creates a full-width PopupWindow that reaches from the anchor down towards the display
 * bottom, and places it near the anchor; dismiss closes it. While the popup is open, the four
 * more-flags images are drawn opaque, and the dismiss listener dims them again.
 */
package com.drabenex.apalabrados.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drabenex.apalabrados.CompatibilityHelper;
import com.drabenex.chatxmpp.R;

import java.util.List;

@SuppressLint("InflateParams")
public class FlagsListLayout {

    View mView;
    PopupWindow popUp = null;
    private final Context mContext;
    private final LayoutInflater mInflater;

    RelativeLayout contentView;
    ListView listView;
    FlagsAdapter adapter;
    FlagsLayout flagsLayout;

    private boolean isShowing = false;

    public FlagsListLayout(Context c, View view, FlagsLayout flagsLayout, List<Flag> items){
        mView = view;
        this.mContext = c;
        // The context must be an Activity, since its layout inflater is used; any other context
        // fails this cast.
        mInflater = ((Activity) mContext).getLayoutInflater();
        contentView = (RelativeLayout) mInflater.inflate(R.layout.flags_list_layout, null);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        listView = (ListView) contentView.findViewById(R.id.list_languages);
        this.flagsLayout = flagsLayout;
        adapter = new FlagsAdapter(items, flagsLayout);
        listView.setAdapter(adapter);
    }

    public void initPopUp(){
        isShowing = true;
        // isShowing is set first so the more-flags images turn opaque as the popup opens.
        setMoreFlagsAlpha();
        popUp.setFocusable(false);
        popUp.setTouchable(true);
        popUp.setOutsideTouchable(true);
        popUp.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                isShowing = false;
                setMoreFlagsAlpha();
            }
        });
    }

    public void show(){
        // The content is measured unbounded only to get its natural height, which offsets the
        // popup's y position below.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = contentView.getMeasuredHeight();

        int[] position = new int[2];
        mView.getLocationInWindow(position);
        Display display = ((WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
        // On Kindle Fire models the height leaves room for twice the anchor height instead of
        // once. For example, a 1280 display with the anchor at y 900 and 60 high gives 320
        // normally and 260 there.
        if(isKindleFire()) {
            popUp = new PopupWindow(contentView, RelativeLayout.LayoutParams.FILL_PARENT, CompatibilityHelper.getDisplayHeight(display) - position[1] - (2 * mView.getHeight()));
        }else{
            popUp = new PopupWindow(contentView, RelativeLayout.LayoutParams.FILL_PARENT, CompatibilityHelper.getDisplayHeight(display) - position[1] - mView.getHeight());
        }
        initPopUp();
        // The popup is placed at the anchor's x minus 10, and at its y plus three quarters of the
        // content height. For example, content 200 high puts it 150 below the anchor's top.
        popUp.showAtLocation(mView, Gravity.NO_GRAVITY, position[0] - 10, position[1] + popHeight - (popHeight / 4));

    }

    public void dismiss(){
        // Clearing popUp makes a repeated dismiss do nothing.
        if(popUp != null){
            popUp.dismiss();
            popUp = null;
        }
    }

    public void updateFlagList(List<Flag> items){
        adapter.setFlagsList(items);
    }

    private void setMoreFlagsAlpha(){
        // 255 is fully opaque while open; 165 is the dimmed value once closed.
        int newAlpha = isShowing ? 255 : 165;
        ImageView moreFlags = (ImageView) flagsLayout.findViewById(R.id.flag_more_01);
        CompatibilityHelper.setAlpha(moreFlags,(float) newAlpha);
        moreFlags = (ImageView) flagsLayout.findViewById(R.id.flag_more_02);
        CompatibilityHelper.setAlpha(moreFlags,(float) newAlpha);
        moreFlags = (ImageView) flagsLayout.findViewById(R.id.flag_more_03);
        CompatibilityHelper.setAlpha(moreFlags,(float) newAlpha);
        moreFlags = (ImageView) flagsLayout.findViewById(R.id.flag_more_04);
        CompatibilityHelper.setAlpha(moreFlags,(float) newAlpha);
    }

    private boolean isKindleFire() {
        if (Build.MANUFACTURER.equals("Amazon")) {
            if (Build.MODEL.equals("Kindle Fire")
                    || Build.MODEL.startsWith("KF")) {
                return true;
            }
        }
        return false;
    }
}
