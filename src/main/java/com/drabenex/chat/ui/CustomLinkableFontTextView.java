package com.drabenex.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabenex.tools.widget.CustomFontTextView;

/**
 * A message text whose links can be tapped. linkHit is set by LinkTouchMovementMethod when a touch
 * lands on a link; only then does the text view keep the touch, so the row still gets the rest.
 */
public class CustomLinkableFontTextView extends CustomFontTextView {

    public boolean linkHit;

    public CustomLinkableFontTextView(Context context) {
        super(context);
    }

    public CustomLinkableFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinkableFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        return linkHit && handled;
    }
}
