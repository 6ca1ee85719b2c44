/*
 * Lets DashboardListAdapter decide which optional rows to build and hand each row's view to the
 * implementer. The adapter reads the has methods and mustShowPromoPopup when it is constructed to
 * pick rows, and reads the has methods again in getViewTypeCount. A new method runs only when the
 * base adapter returns no view, while the matching populate method runs on every bind. When
 * mustShowPromoPopup is true, the generic button row is skipped.
 */
package com.drabenex.gamescommon.dashboard.impl.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.drabenex.tools.widget.adapter.IListPopulator;
import com.drabenex.tools.widget.adapter.ListSuggestedOponnent;

public interface IDashboardListPopulator<T> extends IListPopulator<T> {

    public void populateHeader(View headerView);
    public void populateSuggestedOpponent(BaseAdapter adapter, View suggestedOpponentView, ListSuggestedOponnent<T> item);
    public void populateFacebookSimpleItem(View facebookItemView, Boolean isFbSigned);
    public View newHeaderView(Context context);
    public View newSuggestedOpponentView(Context context);
    public View newFacebookSimpleItemView(Context context);
    public View newFreeGameItemView(Context context);
    public boolean hasHeaderView();
    public boolean hasSuggestedOpponentsView();
    public boolean hasMoreFreeGamesView();
    public void populateFreeGameItem(BaseAdapter adapter, View itemView, ListMoreFreeGamesItem<T> item);
    public boolean mustShowPromoPopup();
    public void populatePromoPopupView(View contentView);
    public void populateGenericButtonView(View contentView);
    public View newGenericButtonView(Context context);
    public boolean hasGenericButtonView();
    public View newPromoPopupView(Context context);
}
