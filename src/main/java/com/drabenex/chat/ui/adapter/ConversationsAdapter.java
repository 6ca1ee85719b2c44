/*
 * Shows a list of conversations, newest activity first, and filters it by a case-insensitive
 * substring match. updateConversationList rebuilds and sorts the displayed list from a map, and
 * getView hands each row to the delegate registered for its view type. The filter saves the full
 * list the first time a non-empty query runs, always filters from that saved list, and
 * publishResults swaps the displayed list. A later update drops the saved list, so the next filter
 * run starts from the new data.
 */
package com.drabenex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.drabenex.chat.data.channel.Conversation;
import com.drabenex.chat.ui.IFragmentToChatListItemCallbacks;
import com.drabenex.chat.ui.adapter.delegate.ConversationItemDelegateAdapter;
import com.drabenex.chat.ui.adapter.delegate.DelegateAdapter;
import com.drabenex.tools.widget.adapter.IFilterableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationsAdapter extends BaseListAdapter implements Filterable {

    /**
     * Every position reports this view type, and initDelegates registers the conversation delegate
     * under it.
     */
    public final int VIEW_TYPE_CONTACT = 0;

    private ArrayList<Conversation> mConversationsList;

    /**
     * Holds the full list saved by the first non-empty filter run; null means no filter has run
     * since the last update.
     */
    private ArrayList<Conversation> mUnfilteredList = null;
    private BasicFilter mFilter;
    private IFragmentToChatListItemCallbacks mListener;

    public ConversationsAdapter(Context context, HashMap<Long, Conversation> data, IFragmentToChatListItemCallbacks listener) {
        super(context);
        // This must be set before initDelegates, which passes the listener to the conversation
        // delegate.
        this.mListener = listener;
        updateConversationList(data);
        initDelegates(context);
    }

    /**
     * Rebuilds the displayed list from the map's values and re-sorts it. This replaces any
     * filtered view currently shown, and the filter snapshot is discarded so the next filter
     * run takes a new one.
     */
    public synchronized void updateConversationList(HashMap<Long, Conversation> data) {
        mUnfilteredList = null;
        mConversationsList = new ArrayList<Conversation>();
        // Only the map's values are kept; their order comes from the sort, not from the keys.
        for (Long numId : data.keySet()) {
            mConversationsList.add(data.get(numId));
        }
        Collections.sort(mConversationsList, new Sort());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list reports zero rows even if the base class would add rows; otherwise the
        // base count is added, so 5 conversations and a base count of 1 give 6.
        if (mConversationsList.size() > 0) {
            return mConversationsList.size() + super.getCount();
        } else {
            return 0;
        }
    }

    /**
     * Returns the conversation at the given position, or null if there is none
     */
    @Override
    public Conversation getItem(int position) {
        // Positions past the end of the list, such as rows counted by super.getCount, fall into
        // the catch and yield null.
        try {
            return mConversationsList.get(position);
        } catch (Exception e) {
            return null;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If no delegate is registered for the view type, convertView is returned unchanged.
        DelegateAdapter<Conversation> delegateAdapter = mDelegateAdapterSparseArray.get(getItemViewType(position));
        if (delegateAdapter != null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = delegateAdapter.getView(position, convertView, parent, inflater, getItem(position));
        }
        return convertView;
    }


    @Override
    protected void initDelegates(Context context) {
        super.initDelegates(context);
        mDelegateAdapterSparseArray.put(VIEW_TYPE_CONTACT, new ConversationItemDelegateAdapter(context, mListener));
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards, so the saved full list is shared across
        // filter runs.
        if (mFilter == null) {
            mFilter = new BasicFilter();
        }
        return mFilter;
    }

    public class BasicFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //If there's nothing to filter on, return the original data for your list
            if (constraint == null || constraint.length() == 0) {
                // Clearing the query shows the saved full list if one exists; otherwise the
                // current list is already complete.
                ArrayList<Conversation> fullList = mUnfilteredList != null ? mUnfilteredList : mConversationsList;
                results.count = fullList.size();
                results.values = fullList;
                return results;
            }
            // Only the first filtered run saves the list; later runs filter the saved list, not
            // the last result, so going from "ab" back to "a" can widen the results again.
            if (mUnfilteredList == null) {
                mUnfilteredList = mConversationsList;
            }

            ArrayList<Object> search_results = new ArrayList<Object>();
            String item;
            Pattern r;
            Matcher m;
            for (Object nx : mUnfilteredList) {
                if (nx instanceof IFilterableSource){
                item = ((IFilterableSource)nx).getFilterableSource();
                // Quoting makes the query literal, so "a.b" matches only that text; find allows a
                // match anywhere, so "ann" matches "Joanna".
                r = Pattern.compile(Pattern.quote(constraint.toString()),
                        Pattern.CASE_INSENSITIVE);
                m = r.matcher(item);
                if (m.find()) {
                    search_results.add(nx);
                }
                } else { // Non filterable elements must be added always
                    search_results.add(nx);
                }
            }
            results.count = search_results.size();
            results.values = search_results;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The saved full list stays in place, so the next query still filters from the whole
            // list.
            mConversationsList = (ArrayList<Conversation>) results.values;

            notifyDataSetChanged();
        }
    }

    /**
     * Orders conversations newest last message first. Two conversations without a dated last message
     * are ordered by descending conversation ID. A conversation without a dated last message sorts
     * after one that has one.
     */
    private class Sort implements Comparator<Conversation> {

        /**
         * Two conversations with no last message sort by descending ID, so ID 7 comes before ID 3.
         * A last message with a null date counts as undated. A null conversation sorts after the
         * other item.
         */
        @Override
        public int compare(Conversation conversation, Conversation conversation2) {

            if (conversation != null && conversation2 != null && conversation.getLastMessage() == null && conversation2.getLastMessage() == null) {
                return (Long.valueOf(conversation2.getConversationID()).compareTo(conversation.getConversationID()));
            }
            if (conversation != null && conversation.getLastMessage() != null && conversation.getLastMessage().getDate() != null) {
                if (conversation2 != null && conversation2.getLastMessage() != null && conversation2.getLastMessage().getDate() != null) {
                    return (conversation2.getLastMessage().getDate().compareTo(conversation.getLastMessage().getDate()));
                } else {
                    return (-1);
                }
            } else if (conversation2 != null && conversation2.getLastMessage() != null && conversation2.getLastMessage().getDate() != null) {
                return (1);
            } else if (conversation != null && conversation2 != null) {
                return (Long.valueOf(conversation2.getConversationID()).compareTo(conversation.getConversationID()));
            } else {
                return (1);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
         // There is only one row layout, so every position maps to the conversation delegate.
         return VIEW_TYPE_CONTACT;
    }
}
