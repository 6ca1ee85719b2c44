/*
 * Supplies Flag entries to a list view, inflating a row or reusing a recycled one for each
 * position and filling in the flag's name and image. Clicking a row writes the chosen flag's
 * localized name into the shared CustomFontTextView, stores the flag's code as that view's tag,
 * and asks the owning LanguagesListLayout to dismiss its popup. setFlagsList swaps the backing
 * list and triggers a rebind.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.R;
import com.drabenex.tools.widget.CustomFontTextView;

import java.util.List;

public class LanguagesAdapter extends BaseAdapter {

	private List<Flag> flagsLanguages;
	Context con;
	CustomFontTextView textView;
	LanguagesListLayout  layout;

	public LanguagesAdapter(Context con, List<Flag> flagsLanguages, CustomFontTextView view, LanguagesListLayout  pLayout) {
		this.con = con;
		this.flagsLanguages = flagsLanguages;
		this.textView = view;
		this.layout = pLayout;
	}

	@Override
	public int getCount() {
		return flagsLanguages.size();
	}

	@Override
	public Object getItem(int position) {
		return flagsLanguages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * show up on the next rebind.
	 */
	public void setFlagsList(List<Flag> flag){
		this.flagsLanguages = flag;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Flag flagLanguage = (Flag) getItem(position);

		ViewGroup result;

        if(convertView == null) {
            result = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.flags_list_item, parent, false);
        } else {
            result = (ViewGroup) convertView;
        }

        final int pos  = position ;
        // The listener is set again on every bind so a recycled row never keeps the position it
        // had before.
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at click time, so the index is looked up in whatever list
                // setFlagsList last installed.
                Flag flag = flagsLanguages.get(pos);
                textView.setText(con.getResources().getString(flag.textResourceString));
                textView.setTag(flag.code);
                layout.dismiss();
            }
        });
		TextView t = (TextView) result.findViewById(R.id.flag_name);
		// The int overload of setText resolves the string resource itself.
		t.setText(flagLanguage.textResourceString);
		ImageView image = (ImageView) result.findViewById(R.id.flag_image);
		image.setImageDrawable(result.getResources().getDrawable(flagLanguage.flagResourceId));
		return result;
	}
}
