package com.drabenex.apalabrados.datasource.dto;

import java.util.List;

/**
 * Body of an extras request: the extra's key and, for definitions, the words.
 */
public class ExtraDTO {

    private String extra;
    private List<String> words;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }
}
