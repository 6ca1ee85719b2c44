package com.drabenex.chat.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabenex.chat.ui.adapter.delegate.DelegateAdapter;

/**
 * Base of the list adapters whose rows are built by one delegate per view type. It has no rows of
 * its own; subclasses add theirs to getCount.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context mContext;
    protected SparseArray<DelegateAdapter> mDelegateAdapterSparseArray;

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    protected void initDelegates(Context context) {
        mDelegateAdapterSparseArray = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
