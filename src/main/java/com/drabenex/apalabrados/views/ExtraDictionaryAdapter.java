/*
 * Feeds a list view a flat list of words under two section headers: wrong words first, then right
 * words not already in the wrong list. The list is built once in the constructor; getView inflates
 * one layout holding both a header row and a word row and shows whichever the item needs. Headers
 * are reported as their own view type and as disabled.
 */
package com.drabenex.apalabrados.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenex.apalabrados.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExtraDictionaryAdapter extends BaseAdapter {

    /**
     * Cached child views of one inflated row, kept as the row's tag so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        TextView sectionTitle;
        View sectionLayout;
        // Words
        TextView wordText;
        View wordLayout;
    }

    private Context mContext;
    private List<DictionaryItem> wordList;
    private int ITEM_TYPE_SECTION = 0;
    private int ITEM_TYPE_WORD = 1;
    private int ITEM_TYPE_COUNT = 2;
    /**
     * Item id for headers; every word gets 0.
     */
    private long SECTION_ID = -1;

    public ExtraDictionaryAdapter(Context context, List<String> rightList, List<String> wrongList) {
        mContext = context;
        wordList = convertWordsToDictionaryItems(rightList, wrongList);
    }

    @Override
    public int getCount() {
        return wordList.size();
    }

    @Override
    public Object getItem(int position) {
        return wordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (wordList.get(position).isSection()) {
            return SECTION_ID;
        } else {

            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (wordList.get(position).isSection()) {
            return ITEM_TYPE_SECTION;
        }
        return ITEM_TYPE_WORD;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the list some rows, the headers, cannot be clicked or selected.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !wordList.get(position).isSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        DictionaryItem item = wordList.get(position);
        // Both item types share one layout, so any recycled view fits either; only visibility
        // changes.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = LayoutInflater.from(parent.getContext());
            convertView = (ViewGroup) vi.inflate(R.layout.dictionary_list_item, parent, false);
            // section fields
            holder.sectionTitle = (TextView) convertView.findViewById(R.id.section_text);
            holder.sectionLayout = convertView.findViewById(R.id.ll_section);
            // words fields
            holder.wordText = (TextView) convertView.findViewById(R.id.word_text);
            holder.wordLayout = convertView.findViewById(R.id.ll_word);

            convertView.setTag(holder);
        } else {
            convertView = (ViewGroup) convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // bind values
        if (item.isSection()) {
            // IS Section
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.wordLayout.setVisibility(View.GONE);
            // Set words
            holder.sectionTitle.setText(item.getText());
        } else {
            // IS Item
            holder.sectionLayout.setVisibility(View.GONE);
            holder.wordLayout.setVisibility(View.VISIBLE);
            // Set words
            if (item != null && item.getText().length() > 0) {
                holder.wordText.setText(Character.toUpperCase(item.getText().charAt(0)) + item.getText().substring(1));
            }
        }

        return convertView;
    }

    private List<DictionaryItem> convertWordsToDictionaryItems(List<String> rightList, List<String> wrongList) {
        List<DictionaryItem> wordsExtra = new ArrayList<DictionaryItem>();
        List<DictionaryItem> wordsIncorrect = new ArrayList<DictionaryItem>();

        // Sort lists
        Collections.sort(rightList);
        Collections.sort(wrongList);

        // Only add wrong words if there are available
        if (wrongList.size() > 0) {
            wordsExtra.add(new DictionaryItem(mContext.getString(R.string.extra_dictionary_02), true));
            List<DictionaryItem> list = new ArrayList<DictionaryItem>();
            for (String w : wrongList) {
                list.add(new DictionaryItem(w, false));
            }
            wordsExtra.addAll(list);
        }

        // Create right words dictionary items, skipping empty words and
        // those already listed
        if (rightList.size() > 0) {
            for (String string : rightList) {
                DictionaryItem current = new DictionaryItem(string, false);

                // Add if unique
                if (string.length() > 0 && !wrongList.contains(string)) {
                    wordsIncorrect.add(current);
                }
            }
        }

        // Only add this section if there are words for it
        if (wordsIncorrect.size() > 0) {
            // Add section
            wordsExtra.add(new DictionaryItem(mContext.getString(R.string.extra_dictionary_03), true));
            // Add words
            wordsExtra.addAll(wordsIncorrect);
        }

        // Headers and words in display order; empty when both lists are empty.
        return wordsExtra;

    }

}
