/*
 * Holds a downloaded dictionary's words and accepts its version and letter size under either
 * snake_case or camelCase keys; the snake_case value wins when both are set.
 */
package com.drabenex.apalabrados.datasource.dto;

public class DictionaryDTO {

    String dictionary_version;
    String dictionaryVersion;
    String words;
    Integer letters_size;
    Integer lettersSize;

    public String getDictionaryVersion() {
        return dictionary_version != null ? dictionary_version : dictionaryVersion;
    }

    public String getWords() {
        return words;
    }

    public Integer getLettersSize() {
        return letters_size != null ? letters_size : lettersSize;
    }
}
