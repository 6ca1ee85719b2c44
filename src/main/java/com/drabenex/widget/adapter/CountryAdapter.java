/*
 * ArrayAdapter displays each item's toString, which BaseCountryItem returns as getName.
 */
package com.drabenex.widget.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists country entries by their names.
 */
public class CountryAdapter<T extends BaseCountryItem> extends ArrayAdapter<T> {

    public CountryAdapter(Context context, int resource, int textViewResourceId, List<T> items) {
        super(context, resource, textViewResourceId, items);
    }
}
