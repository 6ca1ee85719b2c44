/*
 * Backs a sectioned friends list. It holds the full set of sections, the sections currently shown
 * (possibly filtered), and an optional list of server search results, and hands whatever should be
 * shown to the IUserSectionPopulator, which turns it into rows, types and views. Typing runs
 * BaseFilter: its worker pass asks each section to filter itself, and its UI-thread pass swaps in
 * the result. addSearchResult appends remote results after removing users already shown, and
 * refreshFriends replaces the unfiltered data and reapplies the current search. getCount, getItem
 * and getView all delegate to the populator, so loadSections must run before notifyDataSetChanged
 * whenever the shown list changes.
 */
package com.drabenex.gamescommon.findfriend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.drabenex.gamescommon.menu.friends.item.FriendsPanelItemType;
import com.drabenex.gamescommon.user.adapter.UserSection;
import com.drabenex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserSectionAdapter extends BaseAdapter implements Filterable {

    public class BaseFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread; mSections and searchValue are set in
            // publishResults.

            List<UserSection> list = new ArrayList<UserSection>();

            for (UserSection userSection : mUnfilteredSections) {
                // A section returning null has no matches and is dropped from the results.
                UserSection filterSection = userSection.filterSection(constraint);
                if (filterSection != null) {
                    list.add(filterSection);
                }
            }

            FilterResults result = new FilterResults();
            result.count = list.size();
            result.values = list;

            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            searchValue = constraint.toString();
            mSections = (List<UserSection>) results.values;
            showRecent = false;
            // After refreshFriends, search results received earlier are re-added once, so a data
            // refresh does not drop them; they are deduplicated against the newly filtered
            // sections first.
            if (addSearchValue && mSearchResult != null) {
                addSearchValue = false;
                List<UserSection> list = new ArrayList<UserSection>(mSections);
                removeDuplicate(mSearchResult);
                list.addAll(mSearchResult);
                sectionPopulator.loadSections(list);
                // An empty result shows the populator's placeholder row instead of a blank list.
                if (list.isEmpty()) {
                    sectionPopulator.loadSectionEmptyItem();
                }
            } else {
                sectionPopulator.loadSections(mSections);
            }

            notifyDataSetChanged();
        }
    }

    List<UserSection> mSections = new ArrayList<UserSection>();
    /**
     * Is the source for every filter pass, replaced by loadSection and refreshFriends.
     */
    List<UserSection> mUnfilteredSections = new ArrayList<UserSection>();
    /**
     * Is null when no server search results are held.
     */
    List<UserSection> mSearchResult;
    private Filter mFilter;

    private Context mContext;
    private IUserSectionPopulator sectionPopulator;
    /**
     * An empty value means no search is active; see isSearching.
     */
    private String searchValue = new String();
    private boolean addSearchValue = false;
    private boolean showRecent = false;

    public UserSectionAdapter(Context mContext, IUserSectionPopulator sectionPopulator) {
        this(mContext, sectionPopulator, false);
    }

    public UserSectionAdapter(Context context, IUserSectionPopulator sectionPopulator, boolean isFirst) {
        super();
        this.mContext = context;
        this.sectionPopulator = sectionPopulator;
        this.sectionPopulator.loadSections(mSections);
    }

    /**
     * Only resets the search state; the view is not reloaded, unlike clearSearch.
     */
    public void clearFilter() {
        searchValue = "";
        mSearchResult = null;
    }

    public void clearSearch() {
        clearFilter();
        showRecent = false;

        mSections = new ArrayList<UserSection>(mUnfilteredSections);
        sectionPopulator.loadSections(mSections);

        notifyDataSetChanged();
        Logger.i("BaseFriend", "clearSearch");
    }

    public void loadSection(List<UserSection> sections) {
        mSections = new ArrayList<UserSection>(sections);
        mUnfilteredSections = new ArrayList<UserSection>(sections);
        // notifyDataSetChanged is not called here, so the caller must trigger the redraw.
        sectionPopulator.loadSections(sections);
        Logger.i("BaseFriend", "loadSection");
    }

    public boolean isSearching() {
        return !TextUtils.isEmpty(searchValue);
    }

    @Override
    public int getCount() {
        return sectionPopulator == null ? 0 : sectionPopulator.getSize();
    }

    @Override
    public Object getItem(int location) {
        return sectionPopulator.getItem(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Declares one view type per FriendsPanelItemType value, so getTypeSection must return
        // values below that count.
        return FriendsPanelItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return sectionPopulator.getTypeSection(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Rows such as section headers can be disabled, so isEnabled is asked row by row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return sectionPopulator.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return sectionPopulator.populateView(mContext, convertView, this, position);
    }

    public synchronized void addSearchResult(List<UserSection> list) {

        // Results arriving after the search was cleared are dropped, so a late server reply cannot
        // reappear.
        if (!isSearching()) {
            return;
        }

        // The server results are shown after the locally filtered sections, never in place of
        // them.
        removeDuplicate(list);
        mSearchResult = list;

        List<UserSection> itemsToShow = new ArrayList<UserSection>(mSections);
        itemsToShow.addAll(mSearchResult);
        sectionPopulator.loadSections(itemsToShow);

        Logger.i(UserSectionAdapter.class.getName(), "addSearchResult " + itemsToShow.isEmpty());

        if (itemsToShow.isEmpty()) {
            sectionPopulator.loadSectionEmptyItem();
        }
        notifyDataSetChanged();
    }

    public void refreshFriends(List<UserSection> newList) {
        mUnfilteredSections = new ArrayList<UserSection>(newList);
        // The flag makes the next publishResults re-add the stored search results.
        addSearchValue = true;
        getFilter().filter(searchValue);
        Logger.i("BaseFriend", "refreshFriends");

    }

    private void removeDuplicate(List<UserSection> searchList) {

        // Only the first section of searchList is deduplicated.
        if (searchList == null || searchList.size() <= 0 || searchList.get(0).getUsers() == null) {
            return;
        }

        UserSection searchSection = searchList.get(0);

        for (UserSection section : mSections) {
            for (int i = 0; i < searchSection.getUsers().size(); i++) {
                if (section.getUsers().contains(searchSection.getUsers().get(i))) {
                    // The index steps back after each removal so the element that shifted into
                    // slot i is still checked. Example: search users [X,Y] with Y already shown
                    // gives [X].
                    searchSection.getUsers().remove(i);
                    i--;
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new BaseFilter();
        }
        return mFilter;
    }

    public void filter(String search) {
        getFilter().filter(search);
    }

    /**
     * Shows the given sections without touching the unfiltered data; showRecent stays true until
     * the next filter pass or clearSearch.
     */
    public void showRecentlySearched(List<UserSection> mSections) {
        showRecent = true;
        this.mSections = mSections;
        sectionPopulator.loadSections(mSections);
        notifyDataSetChanged();
    }

    public boolean isShowRecent() {
        return showRecent;
    }

}
