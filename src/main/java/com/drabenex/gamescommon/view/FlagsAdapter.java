/*
 * ListView adapter that turns a list of languages into flag rows, each showing the language name
 * and the flag chosen by FlagUtils. It reports taps to a FlagsListLayout listener by position. The
 * list is kept by reference, so changes to it show only after the adapter is told to refresh.
 */
package com.drabenex.gamescommon.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenex.gamescommon.R;
import com.drabenex.gamescommon.language.Language;
import com.drabenex.gamescommon.language.LanguageResourceMapper;

import java.util.List;

public class FlagsAdapter extends BaseAdapter {
    private List<Language> mFlagsLanguages;
    private FlagsListLayout.OnItemFlagSelectListener mFlagsListener;

    public FlagsAdapter(List<Language> theLanguages, FlagsListLayout.OnItemFlagSelectListener theListener) {
        super();
        mFlagsLanguages = theLanguages;
        mFlagsListener = theListener;
    }

    @Override
    public int getCount() {
        return mFlagsLanguages.size();
    }

    @Override
    public Object getItem(int position) {
        return mFlagsLanguages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Language theFlagLanguage = (Language) getItem(position);
        ViewGroup flagItem = null;

        // A recycled row is reused as is; all of its content and its click listener are
        // overwritten below.
        if (convertView == null) {
            flagItem = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.flags_list_item, parent, false);
        } else {
            flagItem = (ViewGroup) convertView;
        }

        // A fresh listener is bound on every call, so a recycled row reports its current position
        // rather than the one it was first built for.
        flagItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlagsListener.selectFlag(position);
            }
        });

        LanguageResourceMapper res = LanguageResourceMapper.getByCode(theFlagLanguage);

        TextView flagName = (TextView) flagItem.findViewById(R.id.flag_name);
        flagName.setText(res.getNameResource());

        ImageView flagImage = (ImageView) flagItem.findViewById(R.id.flag_image);
        flagImage.setImageDrawable(flagItem.getResources().getDrawable(FlagUtils.getLanguageFlag(parent.getContext(), res)));

        return flagItem;
    }
}
