/*
 * Maps touches on a text view to TouchableSpan ranges. A press over a span selects the span's
 * text, and a release over it fires the span unless list selection mode is on. Touches anywhere
 * else clear the selection and fall through to plain text scrolling. When a span takes the touch,
 * the linkHit flag on a CustomLinkableFontTextView is set so the view can tell.
 */
package com.drabenex.chat.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Checked on every release over a span; while selection mode is enabled the span's own action
     * is suppressed.
     */
    public IFragmentToListItemCallbacks mFragmentCallbacks;

    public LinkTouchMovementMethod(IFragmentToListItemCallbacks fragmentCallbacks) {
        this.mFragmentCallbacks = fragmentCallbacks;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, e.g. a touch at x 120 with 20 left padding and scrollX 0 gives layout x 100.
            x -= widget.getTotalPaddingLeft();

            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            TouchableSpan[] link = buffer.getSpans(off, off,
                    TouchableSpan.class);
            // Only the first span found at the offset is used; any overlapping spans are ignored.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP && !mFragmentCallbacks.isSelectedModeEnabled()) {
                    link[0].onTouch(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), event);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                if (widget instanceof CustomLinkableFontTextView) {
                    ((CustomLinkableFontTextView) widget).linkHit = true;
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
                // The result of Touch is discarded, so the event is still reported as unconsumed.
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        // Moves, cancels and other actions never reach spans; they only drive scrolling.
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
