/*
 * List adapter for the popup of hidden languages. Each row shows a flag's name and image, and
 * tapping a row asks the owning FlagsLayout to swap that flag into the visible change slot.
 * setFlagsList replaces the backing list and redraws after a swap.
 */
package com.drabenex.apalabrados.views;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.chatxmpp.R;

import java.util.List;

public class FlagsAdapter extends BaseAdapter {
    private List<Flag> flagsLanguages;
    FlagsLayout flagsLayout;
    public FlagsAdapter(List<Flag> listFlags, FlagsLayout flagsLayout) {
        this.flagsLanguages = listFlags;
        this.flagsLayout = flagsLayout;
    }

    public int getCount() {
        return flagsLanguages.size();
    }

    public Object getItem(int position) {
        return flagsLanguages.get(position);
    }

    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    public void setFlagsList(List<Flag> flagsLanguages2){
        this.flagsLanguages = flagsLanguages2;
        notifyDataSetChanged();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Flag flag = (Flag) getItem(position);

        ViewGroup row = null;


        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            row = (ViewGroup) inflater.inflate(R.layout.flags_list_item,
                    parent, false);
        } else {
            row = (ViewGroup) convertView;
        }

        // The listener is set on every bind, recycled rows included, so each row reports the
        // position it shows now rather than the one it was first inflated for.
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                flagsLayout.replaceSelectedFlag(position);
            }
        });

        TextView label = (TextView) row.findViewById(R.id.flag_name);
        ImageView flagImage = (ImageView) row.findViewById(R.id.flag_image);
        label.setText(flag.textResourceString);
        // The image comes from the flag resource id that Flag.setLanguage stored.
        Drawable imgFlag = row.getResources().getDrawable(flag.flagResourceId);
        flagImage.setImageDrawable(imgFlag);

        return row;
    }
}
