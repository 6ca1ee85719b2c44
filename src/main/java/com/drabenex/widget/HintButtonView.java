/*
 * A popup that shows a hint string from the hint_layout view and dismisses itself about two
 * seconds after it is constructed. During the super call the layout is inflated into a static
 * field so that init can find the text view, and the field is then cleared.
 */
package com.drabenex.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabenex.widgets.R;

public class HintButtonView extends PopupWindow {
	
	private static View mRootView;
	private TextView mTextView;
	private Handler mHandler;
    private Runnable mRunnable;

	
	public HintButtonView(Context context) {
		// The view is held in the static mRootView because instance fields cannot be assigned
		// before super returns, and init reads it.
		super(mRootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.hint_layout, null, false),LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		init();
		mRootView = null;
	}

	private void init() {
		
		mTextView = (TextView) mRootView.findViewById(R.id.hint_text);	
		
		setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// popup dismisses it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);			
		mRunnable = new Runnable() {
            public void run() {
            	onStop();
            }                
        };		     
        mHandler = new Handler();           
        // The 2000 ms timer starts at construction, not at show, so a late show leaves less time
        // on screen.
        mHandler.postDelayed(mRunnable,2000);                	
	}

	public void setHintText(CharSequence str) {
		mTextView.setText(str);
	}
	

	public void onStop(){
		// Removing the callback stops the timer from running later when onStop is called early.
		mHandler.removeCallbacks(mRunnable);
		if(this != null && this.isShowing())
			this.dismiss();
	}

}
