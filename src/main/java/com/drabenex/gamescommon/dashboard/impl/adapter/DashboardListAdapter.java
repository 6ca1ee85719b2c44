package com.drabenex.gamescommon.dashboard.impl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabenex.tools.widget.adapter.CommonListAdapter;
import com.drabenex.tools.widget.adapter.CommonListItemType;
import com.drabenex.tools.widget.adapter.ListSection;
import com.drabenex.tools.widget.adapter.ListSuggestedOponnent;

import java.util.List;

/**
 * Adapter whose mItems mixes boxed Integer marker rows (8 promo popup, 9 generic button, 2 header,
 * 3 suggested section, 5 facebook invite), ListSuggestedOponnent rows and free-games rows with the
 * section rows passed to super.
 */
public class DashboardListAdapter<T> extends CommonListAdapter<T> {

	private IDashboardListPopulator<T> mListPopulator;
    private boolean mIsFbSigned;

	public DashboardListAdapter(Context context, List<ListSection<T>> list, List<ListSuggestedOponnent<T>> suggestedList, List<ListMoreFreeGamesItem<T>> freeGamesList, boolean isFbSigned, IDashboardListPopulator<T> populator) {
		super(context, list, populator);
		mListPopulator  = populator;
        mIsFbSigned     = isFbSigned;

        // Insertion point for the rows placed ahead of what mItems already holds, so they keep the
        // order promo or generic button, header, suggested block.
        int addIndex = 0;

        // Promo popup and generic button never both appear; the promo popup wins. addPromoPopup
        // inserts at 0, so addIndex moves past it.
        if (mListPopulator.mustShowPromoPopup()) {
            addPromoPopup();
            addIndex++;
        } else if (mListPopulator.hasGenericButtonView()) {
            mItems.add(addIndex++, 9); // generic button
        }

		if (populator.hasHeaderView()) {
            mItems.add(addIndex++, 2); // header
        }

		// An empty or null suggested list drops the whole block, including its section row and the
		// facebook invite row.
		if (populator.hasSuggestedOpponentsView() && suggestedList != null && suggestedList.size() > 0) {
            mItems.add(addIndex++, 3); // suggested opponents section
            mItems.add(addIndex++, 5); // facebook invite item

			for(ListSuggestedOponnent<T> suggestedItem : suggestedList){
				mItems.add(addIndex++, suggestedItem);
			}
		}

        if (populator.hasMoreFreeGamesView() && freeGamesList != null && freeGamesList.size() > 0) {
            // Appended rather than inserted, so the free games block always comes after every game
            // section.
            mItems.add(new ListSection<T>(null, 6)); // more free games section
            for(ListMoreFreeGamesItem<T> freeGamesSuggestion : freeGamesList){
                mItems.add(freeGamesSuggestion);
            }
        }

	}

    /**
     * Adds one view type for each kind of extra row the populator can show.
     */
    @Override
    public int getViewTypeCount() {
        // Adds one type per kind of extra row each populator flag can produce: 3 for suggested
        // (section, invite, opponent) and 2 for free games (section, item).
        int viewTypeCount = super.getViewTypeCount();

        if(mListPopulator.hasGenericButtonView()) {
            viewTypeCount++;
        }

        if(mListPopulator.hasHeaderView()) {
            viewTypeCount++;
        }

        if (mListPopulator.hasSuggestedOpponentsView()) {
            viewTypeCount++;
            viewTypeCount++;
            viewTypeCount++;
        }

		if (mListPopulator.hasMoreFreeGamesView()) {
        	viewTypeCount++;
            viewTypeCount++;
		}

        // Always counted, because addPromoPopup is public and can add the promo row after
        // construction.
        viewTypeCount++; // promo popup

        // getItemViewType hands out the fixed types up to 9 whichever rows are on, and the list's
        // recycler indexes its arrays by type, so the count never falls below 10.
        return Math.max(viewTypeCount, 10);
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        // Marker rows are boxed Integers, so equals(8) and the others match them by value.
        // Anything unmatched falls back to super's type.
        Object item = mItems.get(position);
        if (item.equals(8)) { // promo popup
            type = 8;

        } else if (item.equals(9)) { // generic button
            type = 9;

        } else if (item.equals(2)) { // header
            type = 2;

        } else if (item.equals(3)) { // suggested opponents section
            type = 3;

        } else if (item.equals(5)) { // facebook invite item
            type = 5;

        } else if (item instanceof ListSuggestedOponnent) { // suggested opponent item
            type = 4;

        } else if (item.equals(6)) { // more free games section
            type = 6;

        } else if (item instanceof ListMoreFreeGamesItem || item.equals(7)) { // more free games item
            type = 7;

        } else {
            type = super.getItemViewType(position);
        }

        return type;
    }

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// The populator creates a view only when super returned none.
		v = super.getView(position, v, parent);
		int viewType = getItemViewType(position);

        if (null == v) {
            switch (viewType){
                case 8: // promo popup
                    v = mListPopulator.newPromoPopupView(mContext);
                    break;
                case 9: // generic button
                    v = mListPopulator.newGenericButtonView(mContext);
                    break;
                case 2: // header
                    v = mListPopulator.newHeaderView(mContext);
                    break;
                case 5: // facebook invite item
                    v = mListPopulator.newFacebookSimpleItemView(mContext);
                    break;
                case 4: // suggested opponent item
                    v = mListPopulator.newSuggestedOpponentView(mContext);
                    break;
                case 3: // suggested opponents section
                case 6: // more free games section
                    v = mListPopulator.newSectionView(mContext);
                    break;
                case 7: // more free games item
                    v = mListPopulator.newFreeGameItemView(mContext);
                    break;
                default:
                    break;
            }
        }

        Object item = getItem(position);

        if (viewType == 8) {
            mListPopulator.populatePromoPopupView(v);

        } else if (viewType == 9) {
            mListPopulator.populateGenericButtonView(v);

        } else if (viewType == 2) {
            mListPopulator.populateHeader(v);

        } else if (viewType == 5) {
            // The invite row is always first in the suggested block, so it takes the first-item
            // background.
            mListPopulator.configureFirstItemBackground(v);
            mListPopulator.populateFacebookSimpleItem(v, mIsFbSigned);

        } else if (viewType == 3) {
            // The suggested section row is a bare marker, so a ListSection of type 4 is built
            // here. populateSection maps section type 4, not view type 3, to the suggested title.
            ListSection<T> listSectionSuggested = new ListSection<T>(null, 4);
            mListPopulator.populateSection(v, listSectionSuggested);

        } else if (viewType == 4) {
            configureBackground(position, v);
            mListPopulator.populateSuggestedOpponent(this, v, (ListSuggestedOponnent<T>) item);

        } else if (viewType == 6) {
            mListPopulator.populateSection(v, (ListSection<T>) item);

        } else if (viewType == 7) {
            configureBackground(position, v);
            mListPopulator.populateFreeGameItem(this, v, (ListMoreFreeGamesItem<T>) item);

        }

		return v;
	}

    @Override
    protected boolean isLastItem(int position) {
        // A row ends its run when it is the final row or the next row is a section or the free
        // games section (6). The || short-circuits, so position + 1 is read only when it exists.
        return ((position == getCount() -1) || (getItemViewType(position + 1) == CommonListItemType.TYPE_SECTION) || (getItemViewType(position + 1) == 6));
    }

    /**
     * Does not call notifyDataSetChanged. Callers adding the popup after construction must notify.
     */
    public void addPromoPopup() {
        if (mItems != null) {
            mItems.add(0, 8);
        }
    }

    public void removePromoPopup() {
        // Removes only when row 0 is the promo row, so a repeat call or a call with no popup does
        // nothing.
        if (mItems != null && mItems.size() > 0 && getItemViewType(0) == 8) {
            mItems.remove(0);
            notifyDataSetChanged();
        }
    }
}
