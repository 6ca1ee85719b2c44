package com.drabenex.apalabrados.datasource.dto;

/**
 * Reply of the skin calls.
 */
public class ResultDTO {

    private boolean result;

    public boolean getResult() {
        return result;
    }
}
