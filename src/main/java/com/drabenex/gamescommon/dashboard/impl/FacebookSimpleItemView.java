/*
 * Dashboard row that inflates the simple Facebook item layout into itself and keeps its title,
 * description and image views.
 */
package com.drabenex.gamescommon.dashboard.impl;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.tools.widget.CustomFontTextView;

/**
 * Facebook simple item view. This view loads the simple item layout to be shown in the dashboard.
 */
public class FacebookSimpleItemView extends RelativeLayout {

    private TextView title;
    private TextView description;
    private ImageView facebookIcon;

    public FacebookSimpleItemView(final Context context) {
        super(context);
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's views to this RelativeLayout, so the
        // lookups below find them.
        inflate(getContext(), R.layout.facebook_simple_item_layout, this);
        // The layout must use CustomFontTextView for both text ids, or these casts throw
        // ClassCastException.
        title = (CustomFontTextView) findViewById(R.id.facebook_simple_item_title);
        description = (CustomFontTextView) findViewById(R.id.facebook_simple_item_description);
        facebookIcon = (ImageView) findViewById(R.id.facebook_simple_item_image);
    }

}
