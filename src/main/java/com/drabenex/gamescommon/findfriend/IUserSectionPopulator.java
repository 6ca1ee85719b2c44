package com.drabenex.gamescommon.findfriend;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.gamescommon.user.adapter.UserSection;

import java.util.List;

/**
 * Builds the rows of a UserSectionAdapter from its sections and makes their views.
 */
public interface IUserSectionPopulator {

    void loadSections(List<UserSection> sections);

    void loadSectionEmptyItem();

    int getSize();

    int getTypeSection(int position);

    View populateView(Context context, View view, BaseAdapter baseAdapter, int position);

    Object getItem(int position);

    boolean isEnabled(int position);
}
