/*
 * View-type codes for header rows, item rows and unrecognised rows.
 */
package com.drabenex.tools.widget.adapter;

public interface CommonListItemType {

    int UNKNOWN = -1;
    int TYPE_SECTION = 0;
    int TYPE_ITEM = 1;
}
