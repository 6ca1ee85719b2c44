/*
 * Groups items under an integer section type, with a flag deciding whether the adapter adds the
 * section itself as a header row.
 */
package com.drabenex.tools.widget.adapter;

import java.util.List;

public class ListSection<T> {

    private List<ListItem<T>> mSectionItems;
    private int mSectionType;
    private boolean mShowSectionView;

    public ListSection(List<ListItem<T>> items, int sectionView) {
        // The two-argument form always shows the header.
        this(items, sectionView, true);
    }

    public ListSection(List<ListItem<T>> items, int sectionView, boolean showSectionView) {
        // The list is kept as passed, and the adapter reads it only when it is built, copying the
        // entries into its own row list.
        mSectionItems = items;
        mSectionType = sectionView;
        mShowSectionView = showSectionView;
    }

    public List<ListItem<T>> getSectionItems() {
        return mSectionItems;
    }

    public int getSectionType() {
        return mSectionType;
    }

    public boolean isShowSectionView() {
        return mShowSectionView;
    }
}
