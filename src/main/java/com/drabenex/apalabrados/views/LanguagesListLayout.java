/*
 * Shows a popup list of language flags below an anchor view that must be a CustomFontTextView,
 * because the adapter writes the pick into it. The constructor needs an Activity context to get
 * its inflater, and it builds the content view and adapter only once. Each call to show creates a
 * new PopupWindow sized to full width and to the space from the anchor down to the display bottom,
 * then configures it through initPopUp and places it near the anchor. dismiss, which the adapter
 * calls after a pick, closes the popup and clears it.
 */
package com.drabenex.apalabrados.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.drabenex.R;
import com.drabenex.tools.widget.CustomFontTextView;

import java.util.List;

public class LanguagesListLayout {
	
	PopupWindow popUp = null;
	View mView;
	private final LayoutInflater mInflater;         
	private final Context mContext;
	RelativeLayout contentView;
	ListView listView;
	LanguagesAdapter adapter;
	
	public LanguagesListLayout(Context context,View pView, List<Flag> flagsList){
	   this.mView = pView ;
	   this.mContext = context;
	   this.mInflater = ((Activity)mContext).getLayoutInflater();
	   contentView = (RelativeLayout) mInflater.inflate(R.layout.flags_list_layout, null);
       contentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
       listView = (ListView) contentView.findViewById(R.id.list_languages);
       adapter =  new LanguagesAdapter(mContext, flagsList, (CustomFontTextView) pView,this);
       listView.setAdapter(adapter);
	}
		
	/**
	 * Works only once show has assigned popUp; before that popUp is null.
	 */
	public void initPopUp(){
		popUp.setFocusable(false);
		popUp.setTouchable(true);
		popUp.setOutsideTouchable(true);
		// A background drawable is set, here a transparent one, because PopupWindow uses it when
		// handling touches outside the window.
		popUp.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void show(){
		// Measuring with no constraints gives the content's natural height h, which is used only
		// for the vertical offset below.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h = contentView.getMeasuredHeight();
        int[] location = new int[2];
        mView.getLocationInWindow(location);        
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Popup height is the display height minus the anchor's top minus the anchor height, e.g.
        // 1280 − 200 − 60 = 1020, or 960 when the anchor height is subtracted twice.
        Display display = wm.getDefaultDisplay(); 
        // Kindle Fire devices need extra room below the anchor view
        if(isKindleFire())
        	popUp= new PopupWindow(contentView, LayoutParams.MATCH_PARENT, display.getHeight() - location[1] - mView.getHeight()*2);
        else
        	popUp = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, display.getHeight() - location[1] - mView.getHeight());  
        initPopUp();
        // Puts the popup 10 px left of the anchor and three quarters of the content height below
        // its top, e.g. h = 400 gives location[1] + 300.
        popUp.showAtLocation(mView, Gravity.NO_GRAVITY, location[0] -10, location[1] + h - h/4);
    }

	public void dismiss() {
		// Clearing popUp after dismissing makes a repeated call do nothing.
		if (popUp != null) {
			popUp.dismiss();
			popUp = null;
		}
	}
	
	/**
	 * Matches only when the manufacturer is exactly "Amazon" and the model is "Kindle Fire" or
	 * starts with "KF".
	 */
	private boolean isKindleFire(){
		return ( Build.MANUFACTURER.equals("Amazon") && 
                (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF")) );
	}

}
