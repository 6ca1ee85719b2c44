/*
 * Contract for a row renderer that returns the view for one item, reusing convertView when it is
 * given.
 */
package com.drabenex.chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DelegateAdapter {

    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Listable item);

}
