/*
 * Adds nothing to ListView: its three constructors pass their arguments straight to the matching
 * ListView constructors, so it can be created in code or inflated from a layout.
 */
package com.drabenex.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The conversation list of the chats tab.
 */
public class QuickReturnListView extends ListView {

    public QuickReturnListView(Context context) {
        super(context);
    }

    public QuickReturnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReturnListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
