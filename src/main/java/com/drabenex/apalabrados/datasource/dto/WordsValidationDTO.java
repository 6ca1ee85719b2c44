package com.drabenex.apalabrados.datasource.dto;

import java.util.List;

/**
 * Result of a word check: the valid and the invalid words.
 */
public class WordsValidationDTO {

    private List<String> ok;
    private List<String> wrong;

    public List<String> getOk() {
        return ok;
    }

    public void setOk(List<String> ok) {
        this.ok = ok;
    }

    public List<String> getWrong() {
        return wrong;
    }

    public void setWrong(List<String> wrong) {
        this.wrong = wrong;
    }
}
