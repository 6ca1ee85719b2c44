/*
 * RecyclerView that shows a separate empty view while its adapter has no items, and turns off
 * overscroll while that view is shown. setAdapter moves a data observer to each new adapter. Count
 * changes, adapter swaps, empty-view changes and visibility changes each rerun checkIfEmpty. It
 * also gives context menus the adapter position and item id of the long-pressed child.
 */
package com.drabenex.gamescommon.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    /**
     * Last mode requested through setOverScrollMode; it is restored when the list stops being
     * empty.
     */
    private int previousOverscrollMode = View.OVER_SCROLL_ALWAYS;

    /**
     * Only full changes, insertions and removals trigger a recount; other notifications leave the
     * empty view as it was.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }

    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until both an empty view and an adapter are set. Example: zero items while this
     * view is VISIBLE shows the empty view and sets overscroll to NEVER; three items make it GONE
     * and restore the saved mode. super is called directly so the saved mode is not overwritten.
     */
    private void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0 && getVisibility() == VISIBLE;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            super.setOverScrollMode(emptyViewVisible ? View.OVER_SCROLL_NEVER : previousOverscrollMode);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer drive the empty
        // view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the list always hides the empty view too, whatever the item count.
        if (emptyView != null && (visibility == View.GONE || visibility == View.INVISIBLE)) {
            emptyView.setVisibility(View.GONE);
        } else {
            checkIfEmpty();
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Keeps the requested mode so checkIfEmpty can restore it.
        this.previousOverscrollMode = mode;
        super.setOverScrollMode(mode);
    }

    /**
     * Holds the info from the last long press; it is not reset after the menu closes.
     */
    private RecyclerContextMenuInfo mContextMenuInfo;

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        // Children without an adapter position, such as ones being removed, get no menu, and false
        // is returned.
        final int longPressPosition = getChildAdapterPosition(originalView);
        if (longPressPosition >= 0) {
            final long longPressId = getAdapter().getItemId(longPressPosition);
            mContextMenuInfo = new RecyclerContextMenuInfo(longPressPosition, longPressId);
            return super.showContextMenuForChild(originalView);
        }
        return false;
    }

    /**
     * A custom class to add to the {@link ContextMenu} information
     * about the item for which the menu is created.
     */
    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {
        public final int position;
        public final long id;

        public RecyclerContextMenuInfo(int position, long id) {
            this.position = position;
            this.id = id;
        }
    }
}
