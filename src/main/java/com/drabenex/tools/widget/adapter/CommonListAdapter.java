/*
 * Flattens a list of sections into one mixed list of header rows and item rows for an Android list
 * adapter, and hands row creation and binding to an IListPopulator. The constructor walks each
 * section in order, adding the ListSection itself only when its header should show, then its
 * items. getItemViewType tells rows apart by runtime class, and getView asks the populator for a
 * new view only when no recycled one is passed. For item rows, configureBackground looks at the
 * neighbouring rows so the populator can style the first, last or only item of a group.
 */
package com.drabenex.tools.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Holds ListSection and ListItem objects side by side, hence the Object element type.
     */
    protected List<Object> mItems;
    protected IListPopulator<T> mListPopulator;

    public CommonListAdapter(Context context, List<ListSection<T>> listSections, IListPopulator<T> listPopulator) {
        mContext = context;
        mListPopulator = listPopulator;

        mItems = new ArrayList<Object>();

        // Sections A (header shown, items a1 and a2) and B (header hidden, item b1) flatten to [A,
        // a1, a2, b1].
        for (ListSection<T> section : listSections) {
            if (section.isShowSectionView()) {
                mItems.add(section);
            }
            for (ListItem<T> item : section.getSectionItems()) {
                mItems.add(item);
            }
        }
    }

    @SuppressWarnings("unused")
	public void removeSection(ListSection<T> section) {
    }

    public void removeItem(ListItem<T> item) {
        boolean found = false;
        for (int i = 0; i < mItems.size(); i++) {
            Object obj = mItems.get(i);
            if (obj instanceof ListItem) {
                ListItem<T> listItem = (ListItem<T>) obj;
                // ListItem does not override equals, so this matches the same instance, and only
                // the first match is removed.
                if (item.equals(listItem)) {
                    mItems.remove(i);
                    found = true;
                    break;
                }
            }
        }

        if (found) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every type getItemViewType returns for rows that get views: TYPE_SECTION is
        // 0 and TYPE_ITEM is 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = CommonListItemType.UNKNOWN;
        Object item = mItems.get(position);
        if (item instanceof ListSection) {
            type = CommonListItemType.TYPE_SECTION;
        } else if (item instanceof ListItem) {
            type = CommonListItemType.TYPE_ITEM;
        }

        return type;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so every row after a removed one gets a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A recycled view comes from the pool of the same view type, so it can be refilled without
        // checking its kind.
        if (convertView == null) {
            switch (type) {
                case CommonListItemType.TYPE_SECTION:
                    convertView = mListPopulator.newSectionView(mContext);
                    break;

                case CommonListItemType.TYPE_ITEM:
                    convertView = mListPopulator.newItemView(mContext);
                    break;

                default:
                    break;
            }
        }

        Object object = getItem(position);

        if (type == CommonListItemType.TYPE_SECTION) {
            mListPopulator.populateSection(convertView, (ListSection<?>) object);
        } else if (type == CommonListItemType.TYPE_ITEM) {
            // The background is applied before populateItem, so the populator can still override
            // it while binding.
            configureBackground(position, convertView);
            mListPopulator.populateItem(this, convertView, (ListItem<T>) object);
        }

        return convertView;
    }

    protected void configureBackground(int position, View convertView) {
        boolean isFirstItem = isFirstItem(position);
        boolean isLastItem = isLastItem(position);

        if (isFirstItem && isLastItem) {
            mListPopulator.configureSingleItemBackground(convertView);
        } else if (isFirstItem) {
            mListPopulator.configureFirstItemBackground(convertView);
        } else if (isLastItem) {
            mListPopulator.configureLastItemBackground(convertView);
        } else {
            mListPopulator.configureDefaultItemBackground(convertView);
        }
    }

    protected boolean isFirstItem(int position) {
    	boolean result = false;
    	// A row counts as first only if the row above is a header; position 0 has no row above and
    	// so returns false.
    	if(position > 0)  {
    		int itemViewType = getItemViewType(position - 1);
    		result = itemViewType == CommonListItemType.TYPE_SECTION;
    	}
        return result;
    }

    protected boolean isLastItem(int position) {
        // The check against the end short-circuits before reading past the list; in [A, a1, a2,
        // b1] with B's header hidden, a2 is not last because b1 follows, while b1 is last.
        return (position == getCount() - 1) || (getItemViewType(position + 1) == CommonListItemType.TYPE_SECTION);
    }
}
