/*
 * Maps letter keys to counts in a sorted TreeMap and adds a lookup that tolerates case differences
 * under a language's casing rules.
 */
package com.drabenex.apalabrados.datasource.dto;

import com.drabenex.apalabrados.WordUtils;

import java.util.Map;
import java.util.TreeMap;

public class ExtraStockPileDTO extends TreeMap<String, Integer> {


    private static final long serialVersionUID = -6007125686450171575L;

    public ExtraStockPileDTO() {
    }

    public ExtraStockPileDTO(Map<String, Integer> map) {
        super(map);
    }

    /**
     * The lookup tries the key as given, then its localized upper case, then its lower case, and
     * returns the first hit or null. For example, if only "A" is stored, get("a", lang) returns
     * the count for "A".
     */
    public Integer get(String letter, String language) {
        Integer value = super.get(letter);

        if(value == null) {
            value = super.get(WordUtils.getLocalizedUpperCaseWord(letter, language));
        }
        if(value == null) {
            value = super.get(WordUtils.getLocalizedLowerCaseWord(letter, language));
        }

        return value;
    }

}
