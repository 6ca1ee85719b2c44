/*
 * The root layout of the chat. It keeps the tallest height it has had, takes a loss of more than a
 * quarter of that height as the soft keyboard being open, and tells each registered listener only
 * when that state flips.
 */
package com.drabenex.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * The chat's root layout. It tells its listeners when the soft keyboard shows or hides, seen as
 * the layout losing or regaining more than a quarter of its height.
 */
public class KeyboardNotificatorRelativeLayout extends RelativeLayout {

    public interface IKeyboardChanged {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private final ArrayList<IKeyboardChanged> mListeners = new ArrayList<>();
    /**
     * The largest height seen so far, taken as the height without a keyboard.
     */
    private int mFullHeight;

    public KeyboardNotificatorRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardNotificatorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardNotificatorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addKeyboardStateChangedListener(IKeyboardChanged listener) {
        // Adding the same listener twice has no effect, so it is called only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeKeyboardStateChangedListener(IKeyboardChanged listener) {
        mListeners.remove(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The reference height only grows, so the first full-height layout sets it.
        mFullHeight = Math.max(mFullHeight, h);
        // The first layout (oldh 0) has no earlier state to compare with, so no listener is told.
        if (oldh == 0 || mFullHeight == 0) {
            return;
        }
        // With a full height of 2000, a height of 1200 loses 800, which is more than 500, so the
        // keyboard counts as shown; a height of 1600 loses only 400 and does not.
        boolean shown = mFullHeight - h > mFullHeight / 4;
        boolean wasShown = mFullHeight - oldh > mFullHeight / 4;
        // Size changes that do not cross the threshold, such as small resizes, fire nothing.
        if (shown == wasShown) {
            return;
        }
        // Iterates over a copy so a listener can remove itself during its callback.
        for (IKeyboardChanged listener : new ArrayList<>(mListeners)) {
            if (shown) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
