/*
 * Adds text filtering to CommonListAdapter: BasicFilter builds a new row list on the Filter worker
 * thread, and publishResults swaps it into mItems. The first non-empty filter keeps the current
 * list in mUnfilteredList, and every later filter searches that kept list, so filters never narrow
 * an already filtered result. Rows implementing IFilterableSource stay only when their source text
 * contains the constraint, ignoring case. Every other row stays whatever the constraint.
 * removeItem drops the item from both the shown and the kept list.
 */
package com.drabenex.tools.widget.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterableCommonListAdapter<T> extends CommonListAdapter<T> implements Filterable {

    private BasicFilter mFilter;
    /**
     * Null until the first non-empty filter, then the full row list, the same object mItems
     * referred to at that moment.
     */
    private List<Object> mUnfilteredList;

    public FilterableCommonListAdapter(Context context, List<ListSection<T>> listSections, IListPopulator<T> listPopulator) {
        super(context, listSections, listPopulator);
        mUnfilteredList = null;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new BasicFilter();
        }

        return mFilter;
    }

    @Override
    public synchronized void removeItem(ListItem<T> item) {
        super.removeItem(item);
        if (mUnfilteredList != null) {
            for (int i = 0; i < mUnfilteredList.size(); i++) {
                Object obj = mUnfilteredList.get(i);
                if (obj instanceof ListItem) {
                    ListItem<T> listItem = (ListItem<T>) obj;
                    if (item.equals(listItem)) {
                        mUnfilteredList.remove(i);
                        break;
                    }
                }
            }
        }
    }

    public class BasicFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the full list.
            boolean noFilter = constraint == null || constraint.length() == 0;
            if (noFilter) {
                // Before any non-empty filter has run, mItems is still the full list.
                List<Object> all = mUnfilteredList != null ? mUnfilteredList : mItems;
                results.count = all.size();
                results.values = all;
            } else {
                List<Object> snapshot;
                synchronized (FilterableCommonListAdapter.this) {
                    if (mUnfilteredList == null) {
                        mUnfilteredList = mItems;
                    }
                    // The copy is iterated outside the lock, so later removals do not disturb the
                    // loop.
                    snapshot = new ArrayList<Object>(mUnfilteredList);
                }

                List<Object> filteredList = new ArrayList<Object>();
                for (Object obj : snapshot) {
                    if (obj instanceof IFilterableSource) {
                        String source = ((IFilterableSource) obj).getFilterableSource();
                        // Quoting makes the constraint literal, so "a.b" matches only text
                        // containing "a.b", and "an" keeps a source of "ANA".
                        Pattern pattern = Pattern.compile(Pattern.quote(constraint.toString()), Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(source);

                        if (matcher.find()) {
                            filteredList.add(obj);
                        }
                    } else {
                        // Headers are not IFilterableSource unless a subclass makes them so, so
                        // they stay even when none of their items match.
                        filteredList.add(obj);
                    }
                }

                results.count = filteredList.size();
                results.values = filteredList;
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty constraint puts the kept full list back, so later removals again act on the
            // shared list.
            mItems = (List<Object>) results.values;
            notifyDataSetChanged();
        }
    }
}
