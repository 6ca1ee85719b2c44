/*
 * Turns a list of UserSection into flat grid entries: a section header followed by rows of at most
 * mItemsPerRow users. The populator creates and fills the views for both kinds, and every entry
 * reports itself disabled. Filtering builds filtered copies of the sections and rebuilds the
 * entries from them, while clearFilter rebuilds from the constructor's list.
 */
package com.drabenex.gamescommon.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.drabenex.gamescommon.login.datasource.dto.UserDTO;
import com.drabenex.gamescommon.user.item.UserSectionItem;
import com.drabenex.gamescommon.user.item.UserSectionItemSection;
import com.drabenex.gamescommon.user.item.UserSectionItemType;
import com.drabenex.gamescommon.user.item.UserSectionItemUsers;

import java.util.ArrayList;
import java.util.List;

public class UserSectionGridAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	List<UserSection> mSections;
	List<UserSection> mUnfilteredSections;
	List<UserSectionItem> mItems;
	private int mItemsPerRow;
	private IUserSectionGridPopulator mPopulator;
	private Filter mFilter;
	private boolean mShowUserWithAt;
	
	public UserSectionGridAdapter(Context context, int itemsPerRow, List<UserSection> sections, IUserSectionGridPopulator populator) {
		this(context, itemsPerRow, sections, populator, false);
	}
	
	public UserSectionGridAdapter(Context context, int itemsPerRow, List<UserSection> sections, IUserSectionGridPopulator populator, boolean showWithAt) {
		super();
		this.mContext = context;
		this.mSections = sections;
		this.mPopulator = populator;
		this.mItemsPerRow = itemsPerRow;
		this.mShowUserWithAt = showWithAt;
		
		createItems(sections);
	}
	
	/**
	 * Replaces mItems on each call. A section with 7 users and 3 per row gives a header and rows
	 * of 3, 3 and 1, so 4 entries, while a section with no users adds nothing, not even a header.
	 */
	private void createItems(List<UserSection> sections) {
		
		mItems = new ArrayList<UserSectionItem>();
		
		for (UserSection section: sections) {
			
			if (section.getUsers().isEmpty())
				continue;
			
			UserSectionItemSection sectionItem = new UserSectionItemSection(section.getSection(), section.isShowInviteAll());
			mItems.add(sectionItem);
			
			List<? extends UserDTO> list = section.getUsers();
			boolean finished = false;
			int position = 0;
			// The loop runs at least once, which is why empty sections are skipped above.
			while (!finished) {
				UserSectionItemUsers user = new UserSectionItemUsers(section.getSection(), mItemsPerRow);
				for (int i = 0; i < mItemsPerRow; i++)
					if (list.size() > (position + i))
						user.addUser(list.get(position + i));
				position += mItemsPerRow;
				mItems.add(user);
				if (list.size() <= position) finished = true;
			}
		}
	}
	
	/**
	 * Rebuilds from the constructor's sections; it does not call notifyDataSetChanged itself.
	 */
	public void clearFilter() {
		createItems(mSections);
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever filtering rebuilds the entries.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// One view type per UserSectionItemType value, matching getItemViewType's use of the
		// ordinal.
		return UserSectionItemType.values().length;
	}
	
	@Override
    public boolean areAllItemsEnabled() {
            return false;
    }
	
	@Override
	public int getItemViewType(int position) {
	        return mItems.get(position).getType().ordinal();
	}

	@Override
	public boolean isEnabled(int position) {   
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only a missing view is created here; the view is then populated below, whether it is
		// recycled or new.
		if (convertView == null) {
            switch(mItems.get(position).getType()) {
                case ITEM:
                    convertView = mPopulator.newItemView(mContext);
                    break;
                case SECTION:
                    convertView = mPopulator.newSectionView(mContext);
                    break;
                default:
                	break;
            }
        }

    	switch(mItems.get(position).getType()) {
    	case ITEM:
    		mPopulator.populateItem(this, convertView, (UserSectionItemUsers) mItems.get(position), mShowUserWithAt);
    		break;
    	case SECTION:
    		mPopulator.populateSection(this, convertView, (UserSectionItemSection) mItems.get(position));
    		break;
        default:
        	break;
    	}
    	
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null)
			mFilter = new BaseFilter();
		return mFilter;
	}
	
	public class BaseFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Each run filters mSections, which keeps the constructor's list, so successive
			// searches do not narrow one another.
			if (mUnfilteredSections == null)
				mUnfilteredSections = mSections;
			
			List<UserSection> filteredItems = new ArrayList<UserSection>();
			for (UserSection section : mSections) {
				// A null result drops the section from the filtered list.
				UserSection filtered = section.filterSection(constraint);
				if (filtered != null) {
					filteredItems.add(filtered);
				}
			}

			FilterResults results = new FilterResults();
			results.count = filteredItems.size();
			results.values = filteredItems;
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Rebuilding from the filtered sections splits rows the same way as for the full list.
			createItems((List<UserSection>)results.values);
			UserSectionGridAdapter.this.notifyDataSetChanged();
		}
	}

}
