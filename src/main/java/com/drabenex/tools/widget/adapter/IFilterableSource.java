package com.drabenex.tools.widget.adapter;

/**
 * A list entry that can be matched against a filter text.
 */
public interface IFilterableSource {

    /**
     * The text the filter looks in; null for an entry that is never filtered out.
     */
    String getFilterableSource();
}
