/*
 * Shows a list of items in an AlertDialog through a CountryAdapter and reports the tapped item to
 * a listener. When asked, it first sorts the caller's list by locale collation of each item's
 * toString. The dialog is built once in the constructor, and show() displays it.
 */
package com.drabenex.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.drabenex.widget.adapter.BaseCountryItem;
import com.drabenex.widget.adapter.CountryAdapter;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryPickerDialog<T extends BaseCountryItem>{

    private AlertDialog mAlertDialog;

    public CountryPickerDialog(Context context,final List<T> items, final OnCountrySelectedListener<T> listener, boolean sort){
        AlertDialog.Builder builder = createDialog(context);

        // The sort changes the passed list in place, so the caller sees the new order. It must run
        // before the adapter and the click handler are set up, since both read the same list by
        // index.
        if(sort){
            Collator collator = Collator.getInstance();
            // PRIMARY strength makes the collator ignore case and accent differences, so only base
            // letters decide the order.
            collator.setStrength(Collator.PRIMARY);
            Collections.sort(items,new CollatorComparator(collator));
        }

        builder.setAdapter(new CountryAdapter<T>(context, android.R.layout.select_dialog_item,
                android.R.id.text1,items), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int position)
            {
                // position indexes the same list the adapter displays, sorted or not, so the item
                // reported matches the row that was tapped.
                listener.onCountrySelected(items.get(position));
            }
        });

        // Cancelling the dialog reports nothing to the listener, so the caller gets no callback
        // when no item is chosen.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

        mAlertDialog = builder.create();
    }

    private AlertDialog.Builder createDialog(Context context){
        return new AlertDialog.Builder(context);
    }

    public void show(){
        mAlertDialog.show();
    }

    public class CollatorComparator implements Comparator<T> {

        private Collator collator;

        public CollatorComparator(Collator collator){
            this.collator = collator;
        }

        @Override
        public int compare(T lhs, T rhs) {
            // Order comes from each item's toString, so that string should be the name shown in
            // the row for the sort to match what users see.
            return collator.compare(lhs.toString(), rhs.toString());
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }
    }

    public interface OnCountrySelectedListener<T>{

        void onCountrySelected(T item);
    }

}
