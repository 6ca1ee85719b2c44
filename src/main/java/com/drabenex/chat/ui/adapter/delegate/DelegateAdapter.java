package com.drabenex.chat.ui.adapter.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the row of one view type of a list. convertView is null or a recycled row of that type.
 */
public interface DelegateAdapter<T> {

    View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, T item);
}
