package com.drabenex.widget.adapter;

/**
 * An entry of the country picker; it is listed and sorted by its name.
 */
public abstract class BaseCountryItem {

    public abstract String getName();

    @Override
    public String toString() {
        return getName();
    }
}
