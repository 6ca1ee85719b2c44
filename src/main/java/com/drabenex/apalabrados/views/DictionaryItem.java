package com.drabenex.apalabrados.views;

/**
 * A row of the played-words list of the dictionary extra: a word, or a section title.
 */
public class DictionaryItem {

    private final String text;
    private final boolean section;

    public DictionaryItem(String text, boolean section) {
        this.text = text;
        this.section = section;
    }

    public String getText() {
        return text;
    }

    public boolean isSection() {
        return section;
    }
}
