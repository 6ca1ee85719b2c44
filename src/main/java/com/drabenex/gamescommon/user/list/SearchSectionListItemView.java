/*
 * Header row for a section of a user list. Each constructor inflates the section layout into the
 * view and keeps references to its label and container so callers can fill them.
 */
package com.drabenex.gamescommon.user.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenex.gamescommon.R;

public class SearchSectionListItemView extends RelativeLayout{


    protected View container ;
    protected TextView sectionTextView;

    public SearchSectionListItemView(Context context) {
        super(context);
        initViews();
    }

    public SearchSectionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SearchSectionListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs once per instance from whichever constructor is used. Both fields stay null until it
     * has run.
     */
    private void initViews(){
       inflate(getContext(), R.layout.new_game_friends_section_layout, this);
        sectionTextView = (TextView) findViewById(R.id.section_text_view);
        container = findViewById(R.id.section_container);
    }

}
