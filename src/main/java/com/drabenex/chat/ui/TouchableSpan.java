package com.drabenex.chat.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

/**
 * A link in a message text; LinkTouchMovementMethod hands it the touch that ends on it.
 */
public abstract class TouchableSpan extends ClickableSpan {

    /**
     * The span covers start to end of the text; the event is the finishing touch.
     */
    public abstract boolean onTouch(int start, int end, MotionEvent event);

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        ds.setColor(ds.linkColor);
    }
}
