/*
 * Trims a word and changes its case. Turkish rules apply when the language code is "tr" in any
 * letter case, and English rules apply to every other code.
 */
package com.drabenex.apalabrados;

import java.util.Locale;

public class WordUtils {
    public static String getLocalizedUpperCaseWord(String word, String languageCode) {
        Locale locale;
        // Turkish needs its own locale because it maps dotted and dotless i differently: "i"
        // upper-cases to "İ" under Turkish rules but to "I" under English. A null languageCode
        // throws here.
        if (languageCode.toUpperCase(Locale.ENGLISH).equals("TR")) {
            locale = new Locale("tr");
        } else {
            locale = Locale.ENGLISH;
        }

        word = word.trim();
        word = word.toUpperCase(locale);

        return word;
    }

    public static String getLocalizedLowerCaseWord(String word, String languageCode) {
        Locale locale;
        if (languageCode.toUpperCase(Locale.ENGLISH).equals("TR")) {
            locale = new Locale("tr");
        } else {
            locale = Locale.ENGLISH;
        }

        word = word.trim();
        word = word.toLowerCase(locale);

        return word;
    }
}
